/*
 * Sends one line listing every group from GroupManager.getGroups(), each name in gold with gray
 * comma separators, to senders holding permissions.groups.
 */
package de.sydetra.permissions.bukkit.commands;

import de.sydetra.permissions.bukkit.Permissions;
import de.sydetra.permissions.bukkit.manager.Group;
import de.sydetra.permissions.bukkit.manager.GroupManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class PermissionsGroups {

	public static void sendGroups(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.groups")) {
			
			String output = "";
			for(Group group : GroupManager.getGroups()) {
				output = output+"§6"+group.getName()+"§7, ";
			}
			// strip the trailing ", " separator
			try {
				// For groups A and B the loop builds "§6A§7, §6B§7, " and this cuts off the last
				// two characters. With no groups the string is empty, substring(0, -2) throws, and
				// the caught exception leaves "Groups: " with nothing after it.
				output = output.substring(0, (output.length()-2));
			}catch(Exception ex) {
			}
			
			cs.sendMessage(Permissions.prefix+"Groups: "+output);
			
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	
}
