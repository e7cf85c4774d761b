/*
 * Handles /permissions delete group <name>: with permissions.group.delete it deletes the group if
 * GroupManager lists that name and confirms; otherwise it sends the matching error.
 */
package de.sydetra.permissions.bukkit.commands;

import de.sydetra.permissions.bukkit.Permissions;
import de.sydetra.permissions.bukkit.manager.GroupManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class PermissionsDeleteGroup {
	
	public static void deleteGroup(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.group.delete")) {
			if(GroupManager.getGroupsString().contains(args[2])) {
				// The name is kept in a local so the confirmation shows the name that was deleted.
				String group = args[2];
				GroupManager.deleteGroup(group);
				cs.sendMessage(Permissions.prefix + "You success deleted the Group " + group + ".");
			} else cs.sendMessage(Permissions.r_prefix + "The Group " + args[2] + " does not exists!");
		} else cs.sendMessage(Permissions.r_prefix + "You don't have enough Permissions!");
	}

}
