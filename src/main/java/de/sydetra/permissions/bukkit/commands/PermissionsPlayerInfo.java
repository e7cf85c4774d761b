/*
 * Resolves the player name in args[1] to a UUID through UUIDFetcher, then sends the groups,
 * prefix, suffix and extra permissions that PlayerManager holds for that UUID string. The whole
 * lookup and listing share one try block, so any exception ends the output with a "not found"
 * message.
 */
package de.sydetra.permissions.bukkit.commands;

import de.sydetra.permissions.bukkit.Permissions;
import de.sydetra.permissions.bukkit.manager.Group;
import de.sydetra.permissions.bukkit.manager.PlayerManager;
import de.sydetra.permissions.bukkit.utils.UUIDFetcher;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class PermissionsPlayerInfo {
	public static void sendInfo(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.player.info")) {
			try{
			// PlayerManager is keyed by the UUID's string form, so it is converted once here and
			// reused for every lookup below.
			String uuid = UUIDFetcher.getUUID(args[1]).toString();
			cs.sendMessage(Permissions.prefix + "-------------------------------");
			cs.sendMessage(Permissions.prefix + "Player Info for §6" + args[1]);
			cs.sendMessage(Permissions.prefix + "Groups: ");
			for(Group g : PlayerManager.getGroups(uuid)) {
				cs.sendMessage(Permissions.prefix + "- §6" + g.getName());
			}
			cs.sendMessage(Permissions.prefix + "Prefix: §f" + PlayerManager.getPrefix(uuid));
			cs.sendMessage(Permissions.prefix + "Suffix: §f" + PlayerManager.getSuffix(uuid));
			cs.sendMessage(Permissions.prefix + "Extra Permissions:");
			for(String s : PlayerManager.getExtraPermissions(uuid)) {
				cs.sendMessage(Permissions.prefix + "- §6" + s);
			}
			cs.sendMessage(Permissions.prefix + "-------------------------------");
			
		} catch (Exception ex) {
			ex.printStackTrace();
			cs.sendMessage(Permissions.r_prefix + "The Player " + args[1] + " couldn't be found on the Mojang Servers.");
		}
		} else {
			cs.sendMessage(Permissions.r_prefix + "You don't have enough Permissions!");
		}
	}
}
