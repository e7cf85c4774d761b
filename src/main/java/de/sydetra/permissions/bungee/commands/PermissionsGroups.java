/*
 * Sends one line naming every group from GroupManager.getGroups, each in gold and separated by
 * gray commas.
 */
package de.sydetra.permissions.bungee.commands;

import de.sydetra.permissions.bungee.Permissions;
import de.sydetra.permissions.bungee.manager.Group;
import de.sydetra.permissions.bungee.manager.GroupManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;

public class PermissionsGroups {

	public static void sendGroups(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.groups")) {
			String output = "";
			for (Group group : GroupManager.getGroups()) {
				// Each entry adds "§6Name§7, ", so groups A and B give "§6A§7, §6B§7, ", and
				// cutting the last two characters leaves "§6A§7, §6B§7".
				output += "§6" + group.getName() + "§7, ";
			}
			// strip the trailing separator; with no groups the empty string is kept
			try {
				output = output.substring(0, output.length() - 2);
			} catch (Exception ex) {
			}
			cs.sendMessage(new TextComponent(Permissions.prefix + "Groups: " + output));
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
}
