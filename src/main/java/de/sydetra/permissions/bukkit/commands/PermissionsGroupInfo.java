/*
 * Prints a read-only summary of one group between two separator lines: default flag, prefix,
 * suffix, rank, inherited groups and permissions. Some values come from the Group object returned
 * by getGroupFromString, and others from GroupManager lookups by the group's name.
 */
package de.sydetra.permissions.bukkit.commands;

import de.sydetra.permissions.bukkit.Permissions;
import de.sydetra.permissions.bukkit.manager.Group;
import de.sydetra.permissions.bukkit.manager.GroupManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class PermissionsGroupInfo {

	public static void sendInfo(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.group.info")) {
			if(GroupManager.getGroupsString().contains(args[1])) {
				Group group = GroupManager.getGroupFromString(args[1]);
				
				cs.sendMessage(Permissions.prefix+"-------------------------------");
				
				cs.sendMessage(Permissions.prefix+"Group Info for §6"+group.getName());
				
				cs.sendMessage(Permissions.prefix+"Default: §6"+group.isDefault());
				
				cs.sendMessage(Permissions.prefix+"Prefix: §f"+group.getPrefix());
				
				cs.sendMessage(Permissions.prefix+"Suffix: §f"+group.getSuffix());
				
				cs.sendMessage(Permissions.prefix+"Rank: §6"+GroupManager.getRank(group.getName()));
				
				cs.sendMessage(Permissions.prefix+"Inheritance:");
				// Prints one line per inherited name; an empty collection prints only the heading.
				for(String s : GroupManager.getInheritance(group.getName())) {
					cs.sendMessage(Permissions.prefix+"- §6"+s);
				}
				
				cs.sendMessage(Permissions.prefix+"Permissions:");
				// Permissions are read from the Group object itself, whereas the edit handlers
				// read them through GroupManager.getPermissions.
				for(String s : group.getPermissions()) {
					cs.sendMessage(Permissions.prefix+"- §6"+s);
				}
				
				
				cs.sendMessage(Permissions.prefix+"-------------------------------");
				
			}else {
				cs.sendMessage(Permissions.r_prefix+"The Group "+args[1]+" does not exists!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	
}
