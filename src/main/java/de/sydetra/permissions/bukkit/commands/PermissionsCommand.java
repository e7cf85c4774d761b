/*
 * Executes /permissions by branching first on the number of arguments and then on the words in
 * them, compared ignoring case, and hands each match to a static handler class. Every input with
 * no match gets the same usage message with r_prefix. Group edits run only for a name found in
 * GroupManager's list, and player edits only after a UUID lookup succeeds; permission checks are
 * left to the handlers. The method always returns true.
 */
package de.sydetra.permissions.bukkit.commands;

import de.sydetra.permissions.bukkit.Permissions;
import de.sydetra.permissions.bukkit.manager.GroupManager;
import de.sydetra.permissions.bukkit.utils.UUIDFetcher;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PermissionsCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		// One argument: help, groups or reload.
		if(args.length == 1) { 
			if(args[0].equalsIgnoreCase("help")) PermissionsHelp.sendHelp(cs, cmd, label, args);
			else if(args[0].equalsIgnoreCase("groups")) PermissionsGroups.sendGroups(cs, cmd, label, args);
			else if(args[0].equalsIgnoreCase("reload")) PermissionsReload.reload(cs, cmd, label, args);
			else cs.sendMessage(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page.");
		} else if(args.length == 2) {
			// Two arguments: group <name> or player <name> shows info.
			if(args[0].equalsIgnoreCase("group")) PermissionsGroupInfo.sendInfo(cs, cmd, label, args);
			else if(args[0].equalsIgnoreCase("player")) PermissionsPlayerInfo.sendInfo(cs, cmd, label, args);
			else cs.sendMessage(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page.");
		} else if(args.length == 3) {
			// Three arguments: create group <name> or delete group <name>; args[1] must be the
			// word group, and args[2] is the name.
			if(args[0].equalsIgnoreCase("create")) {
				if(args[1].equalsIgnoreCase("group")) PermissionsCreateGroup.createGroup(cs, cmd, label, args);
				else cs.sendMessage(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page.");
			} else if(args[0].equalsIgnoreCase("delete")) {
				if(args[1].equalsIgnoreCase("group")) PermissionsDeleteGroup.deleteGroup(cs, cmd, label, args);
				else cs.sendMessage(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page.");
			} else cs.sendMessage(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page.");
		} else if(args.length == 4) {
			if(args[0].equalsIgnoreCase("group")) {
				// The group must appear in getGroupsString before any edit. The action word that
				// follows is matched ignoring case and accepts long and short forms, so
				// addPermission and addPerm both reach the same handler.
				if(GroupManager.getGroupsString().contains(args[1])) {
					if(args[2].equalsIgnoreCase("setPrefix")) PermissionsEditGroup.setPrefix(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("setSuffix")) PermissionsEditGroup.setSuffix(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("setDefault")) PermissionsEditGroup.setDefault(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("addInheritance") || args[2].equalsIgnoreCase("addInheri")) PermissionsEditGroup.addInheritance(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("removeInheritance") || args[2].equalsIgnoreCase("removeInheri")) PermissionsEditGroup.removeInheritance(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("addPermission") || args[2].equalsIgnoreCase("addPerm")) PermissionsEditGroup.addPermission(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("removePermission") || args[2].equalsIgnoreCase("removePerm")) PermissionsEditGroup.removePermission(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("setRank")) PermissionsEditGroup.setRank(cs, cmd, label, args);
					else cs.sendMessage(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page.");
				} else cs.sendMessage(Permissions.r_prefix + "The Group " + args[1] + " does not exists!");
			} else if(args[0].equalsIgnoreCase("player")) {
				// The catch also covers the handler calls, so an exception thrown by any edit
				// below also produces the not-found message.
				try {
					// Only checks that the player exists; throws if the lookup fails
					UUIDFetcher.getUUID(args[1]);
					if(args[2].equalsIgnoreCase("setPrefix")) PermissionsEditPlayer.setPrefix(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("setSuffix")) PermissionsEditPlayer.setSuffix(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("addGroup")) PermissionsEditPlayer.addGroup(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("removeGroup")) PermissionsEditPlayer.removeGroup(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("addPermission") || args[2].equalsIgnoreCase("addPerm")) PermissionsEditPlayer.addPermission(cs, cmd, label, args);
					else if(args[2].equalsIgnoreCase("removePermission") || args[2].equalsIgnoreCase("removePerm")) PermissionsEditPlayer.removePermission(cs, cmd, label, args);
					else cs.sendMessage(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page.");
				} catch (Exception ex) { cs.sendMessage(Permissions.r_prefix + "The Player " + args[1] + " couldn't be found on the Mojang Servers!"); }
			} else cs.sendMessage(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page.");
		} else cs.sendMessage(Permissions.r_prefix + "Wrong Usage! Type \"/permissions help\" to get the Help page.");
		// Returning true keeps Bukkit from printing the usage text from plugin.yml, even after an
		// error message.
		return true;
	}

}
