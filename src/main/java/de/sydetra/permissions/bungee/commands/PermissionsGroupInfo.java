/*
 * Prints a framed summary of one group: after the permission check and a lookup of args[1] in
 * GroupManager, it lists the group's name, default flag, prefix, suffix, rank, inherited groups
 * and permissions, one chat line per item.
 */
package de.sydetra.permissions.bungee.commands;

import de.sydetra.permissions.bungee.Permissions;
import de.sydetra.permissions.bungee.manager.Group;
import de.sydetra.permissions.bungee.manager.GroupManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;

public class PermissionsGroupInfo {

	public static void sendInfo(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.group.info")) {
			// The existence check runs before getGroupFromString, so the lookup is made only for a
			// name GroupManager already reports; with no try block here, any exception goes to the
			// caller.
			if (GroupManager.getGroupsString().contains(args[1])) {
				Group group = GroupManager.getGroupFromString(args[1]);
				cs.sendMessage(new TextComponent(Permissions.prefix + "-------------------------------"));
				cs.sendMessage(new TextComponent(Permissions.prefix + "Group Info for §6" + group.getName()));
				cs.sendMessage(new TextComponent(Permissions.prefix + "Default: §6" + group.isDefault()));
				cs.sendMessage(new TextComponent(Permissions.prefix + "Prefix: §f" + group.getPrefix()));
				cs.sendMessage(new TextComponent(Permissions.prefix + "Suffix: §f" + group.getSuffix()));
				cs.sendMessage(new TextComponent(Permissions.prefix + "Rank: §6" + GroupManager.getRank(group.getName())));
				cs.sendMessage(new TextComponent(Permissions.prefix + "Inheritance:"));
				// Rank and inheritance are fetched by the group's stored name rather than by
				// args[1]; when there are no inherited groups, only the heading line is printed.
				for (String s : GroupManager.getInheritance(group.getName())) {
					cs.sendMessage(new TextComponent(Permissions.prefix + "- §6" + s));
				}
				cs.sendMessage(new TextComponent(Permissions.prefix + "Permissions:"));
				for (String s : group.getPermissions()) {
					cs.sendMessage(new TextComponent(Permissions.prefix + "- §6" + s));
				}
				cs.sendMessage(new TextComponent(Permissions.prefix + "-------------------------------"));
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[1] + " does not exists!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
}
