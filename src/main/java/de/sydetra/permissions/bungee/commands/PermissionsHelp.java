/*
 * Sends a fixed help page listing the /permissions subcommands and their syntax, framed by divider
 * lines, to any sender holding permissions.help; args is not read.
 */
package de.sydetra.permissions.bungee.commands;

import de.sydetra.permissions.bungee.Permissions;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;

public class PermissionsHelp {

	/**
	 * Each line goes out as its own TextComponent with Permissions.prefix in front, so the page
	 * arrives as separate chat messages in the order written.
	 */
	public static void sendHelp(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.help")) {
			cs.sendMessage(new TextComponent(Permissions.prefix + "-------------------------------"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "Permissions Help Page"));
			// The alias named here is only text; this method registers nothing.
			cs.sendMessage(new TextComponent(Permissions.prefix + "Aliases for /permissions: /perms"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions reload | Reloads the Plugin"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions groups | Shows all Groups"));
			// In the player and group forms, <Name> sits at argument index 1 and the value at
			// index 3, the same positions as args[1] and args[3] in PermissionsEditPlayer and
			// args[1] in PermissionsGroupInfo.
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions group <Name> | Shows Information of the Group"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions group <Name> setPrefix <Prefix> | Set a new Prefix"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions group <Name> setSuffix <Suffix> | Set a new Suffix"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions group <Name> setDefault <true|false> | Set Default"));
			// Bracketed pairs such as [addPermission|addPerm] present two spellings of one
			// subcommand; this page only prints them.
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions group <Name> [addPermission|addPerm] <Permission> | Add a new Permission"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions group <Name> [removePermission|removePerm] <Permission> | Remove a Permission"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions group <Name> [addInheritance|addInheri] <InheriGroup> | Add a new Inheritance"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions group <Name> [removeInheritance|removeInheri] <InheriGroup> | Remove a Inheritance"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions group <Name> setRank <Rank> | Re/Set a Rank"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions player <Name> | Shows Information of the Player"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions player <Name> setPrefix <Prefix> | Set a new Prefix"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions player <Name> setSuffix <Suffix> | Set a new Suffix"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions player <Name> [addPermission|addPerm] <Permission> | Add a new Permission"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions player <Name> [removePermission|removePerm] <Permission> | Remove a Permission"));
			// The addGroup and removeGroup methods in PermissionsEditPlayer also require a
			// per-group node such as permissions.player.addgroup.<group>, which this page does not
			// mention.
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions player <Name> addGroup <Group> | Add a Group"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions player <Name> removeGroup <Group> | Remove a Group"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions create group <Name> | Creates a new Group"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "/permissions delete group <Name> | Deletes a Group"));
			cs.sendMessage(new TextComponent(Permissions.prefix + "-------------------------------"));
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
}
