/*
 * Reloads the plugin's data through the shared plugin instance when the sender holds
 * permissions.reload.
 */
package de.sydetra.permissions.bukkit.commands;

import de.sydetra.permissions.bukkit.Permissions;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class PermissionsReload {	
	public static void reload(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.reload")) {
			// The confirmation is sent only after load() returns, so an exception thrown during
			// loading means no success message is shown.
			Permissions.getInstance().load();
			cs.sendMessage(Permissions.prefix + "You success reloaded Permissions!");
		} else {
			cs.sendMessage(Permissions.r_prefix + "You don't have enough Permissions!");
		}
	}
}
