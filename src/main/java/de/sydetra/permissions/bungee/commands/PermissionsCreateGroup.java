/*
 * Creates a group from "create group <name>" once the sender holds the create permission and the
 * name in args[2] is not yet in GroupManager.getGroupsString().
 */
package de.sydetra.permissions.bungee.commands;

import de.sydetra.permissions.bungee.Permissions;
import de.sydetra.permissions.bungee.manager.GroupManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;

public class PermissionsCreateGroup {
	
	public static void createGroup(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.group.create")) {
			// A name already listed is refused before createGroup is reached, so an existing group
			// is left as it is.
			if (!GroupManager.getGroupsString().contains(args[2])) {
				GroupManager.createGroup(args[2]);
				cs.sendMessage(new TextComponent(Permissions.prefix + "You success created the Group " + args[2] + "."));
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[2] + " already exists!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
}
