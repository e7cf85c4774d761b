/*
 * Prints a fixed usage list for every /permissions subcommand to the sender, each line carrying
 * Permissions.prefix and framed by divider lines. Only the permissions.help node is checked, and
 * the listing never depends on cmd, label or args. Senders without the node get a single refusal
 * line instead.
 */
package de.sydetra.permissions.bukkit.commands;

import de.sydetra.permissions.bukkit.Permissions;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class PermissionsHelp {
	/**
	 * The parameters are unused here; the signature matches the other command handlers, such as
	 * PermissionsPlayerInfo.sendInfo and PermissionsReload.reload, so the command dispatcher can
	 * pass the same values to each of them.
	 */
	public static void sendHelp(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.help")) {
			cs.sendMessage(Permissions.prefix + "-------------------------------");
			cs.sendMessage(Permissions.prefix + "Permissions Help Page");
			// The text is static, so any change to the subcommands, their arguments or the aliases
			// has to be copied into these lines by hand.
			cs.sendMessage(Permissions.prefix + "Aliases for /permissions: /perms");
			cs.sendMessage(Permissions.prefix + "/permissions reload | Reloads the Plugin");
			cs.sendMessage(Permissions.prefix + "/permissions groups | Shows all Groups");
			cs.sendMessage(Permissions.prefix + "/permissions group <Name> | Shows Information of the Group");
			cs.sendMessage(Permissions.prefix + "/permissions group <Name> setPrefix <Prefix> | Set a new Prefix");
			cs.sendMessage(Permissions.prefix + "/permissions group <Name> setSuffix <Suffix> | Set a new Suffix");
			// Arguments shown in square brackets list interchangeable spellings of one subcommand,
			// for example addPermission or addPerm.
			cs.sendMessage(Permissions.prefix + "/permissions group <Name> setDefault <true|false> | Set Default");
			cs.sendMessage(Permissions.prefix + "/permissions group <Name> [addPermission|addPerm] <Permission> | Add a new Permission");
			cs.sendMessage(Permissions.prefix + "/permissions group <Name> [removePermission|removePerm] <Permission> | Remove a Permission");
			cs.sendMessage(Permissions.prefix + "/permissions group <Name> [addInheritance|addInheri] <InheriGroup> | Add a new Inheritance");
			cs.sendMessage(Permissions.prefix + "/permissions group <Name> [removeInheritance|removeInheri] <InheriGroup> | Remove a Inheritance");
			cs.sendMessage(Permissions.prefix + "/permissions group <Name> setRank <Rank> | Re/Set a Rank");
			cs.sendMessage(Permissions.prefix + "/permissions player <Name> | Shows Information of the Player");
			cs.sendMessage(Permissions.prefix + "/permissions player <Name> setPrefix <Prefix> | Set a new Prefix");
			cs.sendMessage(Permissions.prefix + "/permissions player <Name> setSuffix <Suffix> | Set a new Suffix");
			cs.sendMessage(Permissions.prefix + "/permissions player <Name> [addPermission|addPerm] <Permission> | Add a new Permission");
			cs.sendMessage(Permissions.prefix + "/permissions player <Name> [removePermission|removePerm] <Permission> | Remove a Permission");
			cs.sendMessage(Permissions.prefix + "/permissions player <Name> addGroup <Group> | Add a Group");
			cs.sendMessage(Permissions.prefix + "/permissions player <Name> removeGroup <Group> | Remove a Group");
			cs.sendMessage(Permissions.prefix + "/permissions create group <Name> | Creates a new Group");
			cs.sendMessage(Permissions.prefix + "/permissions delete group <Name> | Deletes a Group");
			cs.sendMessage(Permissions.prefix + "-------------------------------");
		} else {
			// Refusals and errors use Permissions.r_prefix, while normal output uses
			// Permissions.prefix, as in the other command handlers.
			cs.sendMessage(Permissions.r_prefix + "You don't have enough Permissions!");
		}
	}
}
