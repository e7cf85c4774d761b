/*
 * Handles a proxy command by choosing a handler first from the number of arguments and then from
 * the first word, compared ignoring case. It passes the sender and the full argument array on
 * unchanged. One word selects help, groups or reload; two select group or player info; three
 * create or delete a group; four edit a group or a player. Any other count or unknown word gets
 * the same wrong-usage message built on Permissions.r_prefix, which the handlers also use for
 * their errors.
 */
package de.sydetra.permissions.bungee.commands;

import de.sydetra.permissions.bukkit.utils.UUIDFetcher;
import de.sydetra.permissions.bungee.Permissions;
import de.sydetra.permissions.bungee.manager.GroupManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

public class PermissionsCommand extends Command {
	
	
	
	public PermissionsCommand(String name) {
		super(name);
	}
	
	/**
	 * Each handler reads fixed positions, so a value holding spaces splits into more arguments:
	 * "group admin setPrefix &c Admin" has five and falls to the wrong-usage message.
	 */
	@Override
	public void execute(CommandSender cs, String[] args) {
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("help")) {
				PermissionsHelp.sendHelp(cs, args);
			} else if (args[0].equalsIgnoreCase("groups")) {
				PermissionsGroups.sendGroups(cs, args);
			} else if (args[0].equalsIgnoreCase("reload")) {
				PermissionsReload.reload(cs, args);
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page."));
			}
		} else if (args.length == 2) {
			if (args[0].equalsIgnoreCase("group")) {
				PermissionsGroupInfo.sendInfo(cs, args);
			} else if (args[0].equalsIgnoreCase("player")) {
				PermissionsPlayerInfo.sendInfo(cs, args);
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page."));
			}
		} else if (args.length == 3) {
			if (args[0].equalsIgnoreCase("create")) {
				// Three-word forms need the literal second word group, as in "create group vip",
				// where args[2] is the name.
				if (args[1].equalsIgnoreCase("group")) {
					PermissionsCreateGroup.createGroup(cs, args);
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page."));
				}
			} else if (args[0].equalsIgnoreCase("delete")) {
				if (args[1].equalsIgnoreCase("group")) {
					PermissionsDeleteGroup.deleteGroup(cs, args);
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page."));
				}
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page."));
			}
		} else if (args.length == 4) {
			if (args[0].equalsIgnoreCase("group")) {
				// The group must already appear in GroupManager.getGroupsString() before any edit
				// word is looked at, so a missing group is reported as missing even when the edit
				// word is also wrong.
				if (GroupManager.getGroupsString().contains(args[1])) {
					if (args[2].equalsIgnoreCase("setPrefix")) {
						PermissionsEditGroup.setPrefix(cs, args);
					} else if (args[2].equalsIgnoreCase("setSuffix")) {
						PermissionsEditGroup.setSuffix(cs, args);
					} else if (args[2].equalsIgnoreCase("setDefault")) {
						PermissionsEditGroup.setDefault(cs, args);
					} else if (args[2].equalsIgnoreCase("addInheritance") || args[2].equalsIgnoreCase("addInheri")) {
						PermissionsEditGroup.addInheritance(cs, args);
					} else if (args[2].equalsIgnoreCase("removeInheritance") || args[2].equalsIgnoreCase("removeInheri")) {
						PermissionsEditGroup.removeInheritance(cs, args);
					} else if (args[2].equalsIgnoreCase("addPermission") || args[2].equalsIgnoreCase("addPerm")) {
						PermissionsEditGroup.addPermission(cs, args);
					} else if (args[2].equalsIgnoreCase("removePermission") || args[2].equalsIgnoreCase("removePerm")) {
						PermissionsEditGroup.removePermission(cs, args);
					} else if (args[2].equalsIgnoreCase("setRank")) {
						PermissionsEditGroup.setRank(cs, args);
					} else {
						cs.sendMessage(new TextComponent(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page."));
					}
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[1] + " does not exists!"));
				}
			} else if (args[0].equalsIgnoreCase("player")) {
				// The try covers the lookup and every handler call below, so an exception thrown
				// by any of them lands in the same catch and is reported as a player not found.
				try {
					// Throws if the player can't be resolved
					UUIDFetcher.getUUID(args[1]);
					
					if (args[2].equalsIgnoreCase("setPrefix")) {
						PermissionsEditPlayer.setPrefix(cs, args);
					} else if (args[2].equalsIgnoreCase("setSuffix")) {
						PermissionsEditPlayer.setSuffix(cs, args);
					} else if (args[2].equalsIgnoreCase("addGroup")) {
						PermissionsEditPlayer.addGroup(cs, args);
					} else if (args[2].equalsIgnoreCase("removeGroup")) {
						PermissionsEditPlayer.removeGroup(cs, args);
					} else if (args[2].equalsIgnoreCase("addPermission") || args[2].equalsIgnoreCase("addPerm")) {
						PermissionsEditPlayer.addPermission(cs, args);
					} else if (args[2].equalsIgnoreCase("removePermission") || args[2].equalsIgnoreCase("removePerm")) {
						PermissionsEditPlayer.removePermission(cs, args);
					} else {
						cs.sendMessage(new TextComponent(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page."));
					}
				} catch (Exception ex) {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + args[1] + "couldn't be found on the Mojang Servers!"));
				}
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page."));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page."));
		}
	}
}
