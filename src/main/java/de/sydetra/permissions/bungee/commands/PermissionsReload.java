/*
 * Reloads the plugin through Permissions.getInstance().load() for senders holding
 * permissions.reload, then confirms.
 */
package de.sydetra.permissions.bungee.commands;

import de.sydetra.permissions.bungee.Permissions;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;

public class PermissionsReload {

	public static void reload(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.reload")) {
			// load runs on the calling thread before the confirmation is sent; if it throws, no
			// confirmation is sent and the exception leaves this method.
			Permissions.getInstance().load();
			cs.sendMessage(new TextComponent(Permissions.prefix + "You success reloaded Permissions!"));
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
}
