/*
 * Applies single edits to an existing group for commands shaped "group <name> <action> <value>",
 * so args[1] is the group and args[3] the value. Each method first checks its own permission node,
 * then that the group is listed by GroupManager.getGroupsString(), then any rule on the value.
 * Only after that does it call the GroupManager setter and confirm with Permissions.prefix;
 * failures send a reason with Permissions.r_prefix and change nothing. The existence check repeats
 * the dispatcher's, so a direct call meets the same precondition.
 */
package de.sydetra.permissions.bungee.commands;

import de.sydetra.permissions.bungee.Permissions;
import de.sydetra.permissions.bungee.manager.GroupManager;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;

public class PermissionsEditGroup {
	
	/**
	 * The raw value, with its & codes, is what gets stored; translation only affects the echoed
	 * text, so "&cAdmin" is stored as is and shown as §cAdmin.
	 */
	public static void setPrefix(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.group.setprefix")) {
			if (GroupManager.getGroupsString().contains(args[1])) {
				final String group = args[1];
				String prefix = args[3];
				GroupManager.setPrefix(group, prefix);
				try {
					// A failure here is swallowed and the message falls back to the untranslated
					// value; the stored prefix is already set by then.
					prefix = ChatColor.translateAlternateColorCodes('&', prefix);
				} catch (Exception ex) {
					
				}
				// The trailing §7 switches back to gray so the value's colour does not run into
				// the closing quote.
				cs.sendMessage(new TextComponent(Permissions.prefix + "You success set the Prefix of the Group " + group + " to \"" + prefix + "§7\"."));
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[1] + " does not exists!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
	
	/**
	 * Same steps as setPrefix: the suffix is stored raw and translated only for the confirmation.
	 */
	public static void setSuffix(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.group.setsuffix")) {
			if (GroupManager.getGroupsString().contains(args[1])) {
				final String group = args[1];
				String suffix = args[3];
				GroupManager.setSuffix(group, suffix);
				try {
					suffix = ChatColor.translateAlternateColorCodes('&', suffix);
				} catch (Exception ex) {
					
				}
				cs.sendMessage(new TextComponent(Permissions.prefix + "You success set the Suffix of the Group " + group + " to \"" + suffix + "§7\"."));
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[1] + " does not exists!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
	
	/**
	 * Accepts true or yes and false or no, ignoring case; any other word, such as "1", sends an
	 * error and returns before setDefault is called.
	 */
	public static void setDefault(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.group.setdefault")) {
			if (GroupManager.getGroupsString().contains(args[1])) {
				final String group = args[1];
				// This initial false is always replaced or never used, since the else branch
				// returns.
				boolean def = false;
				if (args[3].equalsIgnoreCase("true") || args[3].equalsIgnoreCase("yes")) {
					def = true;
				} else if (args[3].equalsIgnoreCase("false") || args[3].equalsIgnoreCase("no")) {
					def = false;
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + args[3] + " is not a Boolean! (true|false)"));
					return;
				}
				GroupManager.setDefault(group, def);
				cs.sendMessage(new TextComponent(Permissions.prefix + "You success set Default of Group " + group + " to " + def + "."));
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[1] + " does not exists!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
	
	/**
	 * Refuses a name already in getInheritance(group), so addInheritance is only called for a name
	 * not yet listed.
	 */
	public static void addInheritance(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.group.addinheritance")) {
			if (GroupManager.getGroupsString().contains(args[1])) {
				final String group = args[1];
				final String inheri = args[3];
				if (!GroupManager.getInheritance(group).contains(inheri)) {
					GroupManager.addInheritance(group, inheri);
					cs.sendMessage(new TextComponent(Permissions.prefix + "You success added the Inheritance " + inheri + " to the Group " + group + "."));
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + group + " has already the Inheritance " + inheri));
				}
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[1] + " does not exists!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
	
	/**
	 * Mirror of addInheritance: the name must already be in the list, otherwise the sender is told
	 * the group does not have it and nothing is removed.
	 */
	public static void removeInheritance(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.group.removeinheritance")) {
			if (GroupManager.getGroupsString().contains(args[1])) {
				final String group = args[1];
				final String inheri = args[3];
				if (GroupManager.getInheritance(group).contains(inheri)) {
					GroupManager.removeInheritance(group, inheri);
					cs.sendMessage(new TextComponent(Permissions.prefix + "You success removed the Inheritance " + inheri + " from the Group " + group + "."));
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + group + " don't have the Inheritance " + inheri));
				}
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[1] + " does not exists!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
	
	/**
	 * Checks getPermissions(group) with contains before adding, so a second attempt to add "a.b"
	 * is refused and addPermission is not called again.
	 */
	public static void addPermission(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.group.addpermission")) {
			if (GroupManager.getGroupsString().contains(args[1])) {
				final String group = args[1];
				final String perm = args[3];
				if (!GroupManager.getPermissions(group).contains(perm)) {
					GroupManager.addPermission(group, perm);
					cs.sendMessage(new TextComponent(Permissions.prefix + "You success added the Permission " + perm + " to the Group " + group + "."));
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + group + " has already the Permission " + perm));
				}
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[1] + " does not exists!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
	
	/**
	 * Only removes a node found by contains on getPermissions(group); otherwise it reports that
	 * the group lacks it.
	 */
	public static void removePermission(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.group.removepermission")) {
			if (GroupManager.getGroupsString().contains(args[1])) {
				final String group = args[1];
				final String perm = args[3];
				if (GroupManager.getPermissions(group).contains(perm)) {
					GroupManager.removePermission(group, perm);
					cs.sendMessage(new TextComponent(Permissions.prefix + "You success removed the Permission " + perm + " from the Group " + group + "."));
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + group + " don't have the Permission " + perm));
				}
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[1] + " does not exists!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
	
	/**
	 * Unlike the other methods it reads args[1] before the existence check, and it validates the
	 * value by parsing rather than against a word list.
	 */
	public static void setRank(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.group.setrank")) {
			final String group = args[1];
			if (GroupManager.getGroupsString().contains(group)) {
				// Non-numeric input and values outside int range, such as "2147483648", throw here
				// and are reported as not an integer. Negative values like "-1" parse and are
				// stored.
				try {
					final int rank = Integer.parseInt(args[3]);
					// setRank runs only after parsing succeeds, so a rejected value leaves the old
					// rank in place.
					GroupManager.setRank(group, rank);
					cs.sendMessage(new TextComponent(Permissions.prefix + "You success setted the Rank of " + group + " to " + rank + "."));
				} catch (NumberFormatException ex) {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + args[3] + " is not a Integer!"));
				}
			} else {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + group + " does not exists!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
}
