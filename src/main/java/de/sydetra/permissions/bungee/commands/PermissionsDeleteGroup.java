/*
 * Deletes the group named in args[2] once the sender holds the delete permission and the name is
 * listed by GroupManager.getGroupsString(); otherwise it only sends the reason.
 */
package de.sydetra.permissions.bungee.commands;

import de.sydetra.permissions.bungee.Permissions;
import de.sydetra.permissions.bungee.manager.GroupManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;

public class PermissionsDeleteGroup {
	
	public static void deleteGroup(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.group.delete")) {
			if (GroupManager.getGroupsString().contains(args[2])) {
				// The name is kept in a local so the confirmation names the group just removed.
				final String group = args[2];
				GroupManager.deleteGroup(group);
				cs.sendMessage(new TextComponent(Permissions.prefix + "You success deleted the Group " + group + "."));
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[2] + " does not exists!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
}
