/*
 * Handlers for the group-editing subcommands, each a static method that takes the sender, command,
 * label and raw argument array. Every handler follows the same path: check its own permission
 * node, confirm that args[1] names a group listed by GroupManager.getGroupsString(), take the new
 * value from args[3], write it through GroupManager, then report to the sender. Success messages
 * start with Permissions.prefix and failures with Permissions.r_prefix. The class holds no state,
 * and all persistence sits behind GroupManager. Callers must pass at least four arguments, because
 * args[1] and args[3] are read without a length check and a shorter array throws
 * ArrayIndexOutOfBoundsException.
 */
package de.sydetra.permissions.bukkit.commands;

import de.sydetra.permissions.bukkit.Permissions;
import de.sydetra.permissions.bukkit.manager.GroupManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class PermissionsEditGroup {

	/**
	 * The raw value is stored with its '&' codes intact, and only the copy echoed back is
	 * translated, so "&cAdmin" is saved as typed but shown in red.
	 */
	public static void setPrefix(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.group.setprefix")) {
			if(GroupManager.getGroupsString().contains(args[1])) {
				String group = args[1];
				String prefix = args[3];
				GroupManager.setPrefix(group, prefix);
				try{
					// Any failure during translation is ignored, and the untranslated text is
					// echoed instead.
					prefix = ChatColor.translateAlternateColorCodes('&', prefix);
				}catch(Exception ex) {
				}
				// The trailing §7 switches back to gray, so colour codes inside the prefix don't
				// bleed into the closing quote and full stop.
				cs.sendMessage(Permissions.prefix+"You success set the Prefix of the Group "+group+" to \""+prefix+"§7\".");
			}else{
				cs.sendMessage(Permissions.r_prefix+"The Group "+args[1]+" does not exists!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	/**
	 * Same order as setPrefix: the raw suffix is stored first, then only the displayed copy is
	 * translated.
	 */
	public static void setSuffix(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.group.setsuffix")) {
			if(GroupManager.getGroupsString().contains(args[1])) {
				String group = args[1];
				String suffix = args[3];
				GroupManager.setSuffix(group, suffix);
				try{
					suffix = ChatColor.translateAlternateColorCodes('&', suffix);
				}catch(Exception ex) {
				}
				cs.sendMessage(Permissions.prefix+"You success set the Suffix of the Group "+group+" to \""+suffix+"§7\".");
			}else{
				cs.sendMessage(Permissions.r_prefix+"The Group "+args[1]+" does not exists!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	/**
	 * Accepts true/yes or false/no in any case, so "YES" sets true and "No" sets false; any other
	 * word is reported, and the method returns before GroupManager is touched.
	 */
	public static void setDefault(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.group.setdefault")) {
			if(GroupManager.getGroupsString().contains(args[1])) {
				String group = args[1];
				boolean def = false;
				if(args[3].equalsIgnoreCase("true") || args[3].equalsIgnoreCase("yes")) {
					def = true;
				}else if(args[3].equalsIgnoreCase("false") || args[3].equalsIgnoreCase("no")) {
					def = false;
				}else {
					cs.sendMessage(Permissions.r_prefix+args[3]+" is not a Boolean! (true|false)");
					return;
				}
				GroupManager.setDefault(group, def);
				cs.sendMessage(Permissions.prefix+"You success set Default of Group "+group+" to "+def+".");
			}else{
				cs.sendMessage(Permissions.r_prefix+"The Group "+args[1]+" does not exists!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	/**
	 * Writes only when getInheritance(group) doesn't already contain args[3], so repeating the
	 * command reports the duplicate instead of adding it twice.
	 */
	public static void addInheritance(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.group.addinheritance")) {
			if(GroupManager.getGroupsString().contains(args[1])) {
				String group = args[1];
				String inheri = args[3];
				if(!GroupManager.getInheritance(group).contains(inheri)) {
					GroupManager.addInheritance(group, inheri);
					cs.sendMessage(Permissions.prefix+"You success added the Inheritance "+inheri+" to the Group "+group+".");
				}else {
					cs.sendMessage(Permissions.r_prefix+"The Group "+group+" has already the Inheritance "+inheri);
				}
			}else{
				cs.sendMessage(Permissions.r_prefix+"The Group "+args[1]+" does not exists!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	/**
	 * Mirror of addInheritance: removal happens only when the name is present, otherwise the
	 * sender is told the group lacks it.
	 */
	public static void removeInheritance(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.group.removeinheritance")) {
			if(GroupManager.getGroupsString().contains(args[1])) {
				String group = args[1];
				String inheri = args[3];
				if(GroupManager.getInheritance(group).contains(inheri)) {
					GroupManager.removeInheritance(group, inheri);
					cs.sendMessage(Permissions.prefix+"You success removed the Inheritance "+inheri+" from the Group "+group+".");
				}else {
					cs.sendMessage(Permissions.r_prefix+"The Group "+group+" don't have the Inheritance "+inheri);
				}
			}else{
				cs.sendMessage(Permissions.r_prefix+"The Group "+args[1]+" does not exists!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	/**
	 * Adds the permission only when GroupManager.getPermissions(group) doesn't already contain it,
	 * so a repeat reports a duplicate and writes nothing.
	 */
	public static void addPermission(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.group.addpermission")) {
			if(GroupManager.getGroupsString().contains(args[1])) {
				String group = args[1];
				String perm = args[3];
				if(!GroupManager.getPermissions(group).contains(perm)) {
					GroupManager.addPermission(group, perm);
					cs.sendMessage(Permissions.prefix+"You success added the Permission "+perm+" to the Group "+group+".");
				}else {
					cs.sendMessage(Permissions.r_prefix+"The Group "+group+" has already the Permission "+perm);
				}
			}else{
				cs.sendMessage(Permissions.r_prefix+"The Group "+args[1]+" does not exists!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	/**
	 * Removes only an entry that is present; a missing one is reported without writing.
	 */
	public static void removePermission(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.group.removepermission")) {
			if(GroupManager.getGroupsString().contains(args[1])) {
				String group = args[1];
				String perm = args[3];
				if(GroupManager.getPermissions(group).contains(perm)) {
					GroupManager.removePermission(group, perm);
					cs.sendMessage(Permissions.prefix+"You success removed the Permission "+perm+" from the Group "+group+".");
				}else {
					cs.sendMessage(Permissions.r_prefix+"The Group "+group+" don't have the Permission "+perm);
				}
			}else{
				cs.sendMessage(Permissions.r_prefix+"The Group "+args[1]+" does not exists!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	/**
	 * parseInt and setRank share one try, so a value that isn't a valid int never reaches setRank:
	 * "5" sets rank 5, while "abc" or "3000000000" (beyond int range) throw NumberFormatException
	 * and only the error message is sent.
	 */
	public static void setRank(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.group.setrank")) {
			String group = args[1];
			if(GroupManager.getGroupsString().contains(group)) {
				try {
					int rank = Integer.parseInt(args[3]);
					GroupManager.setRank(group, rank);
					cs.sendMessage(Permissions.prefix+"You success setted the Rank of "+group+" to "+rank+".");
				}catch(NumberFormatException ex) {
					cs.sendMessage(Permissions.r_prefix+args[3]+" is not a Integer!");
				}
			}else {
				cs.sendMessage(Permissions.r_prefix+"The Group "+args[1]+" does not exists!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
}
