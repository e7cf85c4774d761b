/*
 * Handles /permissions create group <name>: with permissions.group.create it creates the group
 * unless GroupManager already lists that name, then confirms; otherwise it reports why it did
 * nothing.
 */
package de.sydetra.permissions.bukkit.commands;

import de.sydetra.permissions.bukkit.Permissions;
import de.sydetra.permissions.bukkit.manager.GroupManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class PermissionsCreateGroup {
	
	public static void createGroup(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.group.create")) {
			// args[2] is the name as typed; the dispatcher guarantees exactly three arguments.
			if(!GroupManager.getGroupsString().contains(args[2])) {
				GroupManager.createGroup(args[2]);
				cs.sendMessage(Permissions.prefix + "You success created the Group " + args[2] + ".");
			} else cs.sendMessage(Permissions.r_prefix + "The Group " + args[2] + " already exists!");
		} else cs.sendMessage(Permissions.r_prefix + "You don't have enough Permissions!");
	}

}
