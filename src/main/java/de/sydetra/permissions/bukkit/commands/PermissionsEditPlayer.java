/*
 * Handlers for the player-editing subcommands; they mirror the group handlers but are keyed by
 * UUID. Each checks a permission node, resolves the player name in args[1] to a UUID string
 * through UUIDFetcher, and passes that string plus args[3] to PlayerManager. Group additions and
 * removals also consult GroupManager to confirm the named group exists. Everything after the
 * permission check sits in one try, so any exception there is reported as the player not being
 * found on the Mojang servers. That includes a lookup that throws, or one that returns null, whose
 * toString then throws.
 */
package de.sydetra.permissions.bukkit.commands;

import de.sydetra.permissions.bukkit.Permissions;
import de.sydetra.permissions.bukkit.manager.GroupManager;
import de.sydetra.permissions.bukkit.manager.PlayerManager;
import de.sydetra.permissions.bukkit.utils.UUIDFetcher;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class PermissionsEditPlayer {

	public static void setPrefix(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.player.setprefix")) {
			try {
				String player = args[1];
				// The name is resolved before anything is stored, so an unresolvable name leaves
				// PlayerManager untouched.
				String uuid = UUIDFetcher.getUUID(player).toString();
				String prefix = args[3];
				// Stored with '&' codes intact; only the copy echoed below is colour-translated.
				PlayerManager.setPrefix(uuid, prefix);
				try{
					prefix = ChatColor.translateAlternateColorCodes('&', prefix);
				}catch(Exception ex) {
				}
				cs.sendMessage(Permissions.prefix+"You success set the Prefix of the Player "+player+" to \""+prefix+"§7\".");
			}catch(Exception ex) {
				cs.sendMessage(Permissions.r_prefix+"The Player "+args[1]+" couldn't be found on the Mojang Servers!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	/**
	 * Same order as setPrefix: the raw suffix is stored under the UUID, then a translated copy is
	 * echoed, ending in §7 to return to gray.
	 */
	public static void setSuffix(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.player.setsuffix")) {
			try {
				String player = args[1];
				String uuid = UUIDFetcher.getUUID(player).toString();
				String suffix = args[3];
				PlayerManager.setSuffix(uuid, suffix);
				try{
					suffix = ChatColor.translateAlternateColorCodes('&', suffix);
				}catch(Exception ex) {
				}
				cs.sendMessage(Permissions.prefix+"You success set the Suffix of the Player "+player+" to \""+suffix+"§7\".");
			}catch(Exception ex) {
				cs.sendMessage(Permissions.r_prefix+"The Player "+args[1]+" couldn't be found on the Mojang Servers!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	public static void addGroup(CommandSender cs, Command cmd, String label, String[] args) {
		// Entry needs either the general addgroup node or the wildcard node; which specific groups
		// may be added is decided per group further down.
		if(cs.hasPermission("permissions.player.addgroup") || cs.hasPermission("permissions.player.addgroup.*")) {
			try {
				String player = args[1];
				String uuid = UUIDFetcher.getUUID(player).toString();
				if(GroupManager.getGroupsString().contains(args[3])) {
					// The per-group node is built from the lowercased group name, so adding
					// "Admin" needs permissions.player.addgroup.admin unless the sender holds the
					// wildcard. Group existence is checked first, so an unknown group is reported
					// even to senders who lack that node.
					if(cs.hasPermission("permissions.player.addgroup."+args[3].toLowerCase()) || cs.hasPermission("permissions.player.addgroup.*")){
						String group = args[3];
						// Membership compares each assigned group's getName() with args[3] using
						// exact, case-sensitive equals, so "admin" does not match an assigned
						// "Admin".
						if(!PlayerManager.getGroups(uuid).stream().anyMatch(g -> g.getName().equals(group))) {
							PlayerManager.addGroup(uuid, group);
							cs.sendMessage(Permissions.prefix+"You success added the Group "+group+" to the Player "+player+".");
						}else {
							cs.sendMessage(Permissions.r_prefix+"The Player "+player+" has already the Group "+group);
						}
					}else {
						cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions to add this Group!");
					}
				}else{
					cs.sendMessage(Permissions.r_prefix+"The Group "+args[3]+" does not exists!");
				}
			}catch(Exception ex) {
				cs.sendMessage(Permissions.r_prefix+"The Player "+args[1]+" couldn't be found on the Mojang Servers!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	/**
	 * Same two-level permission check as addGroup, using the removegroup nodes; removal proceeds
	 * only when the player currently has the group.
	 */
	public static void removeGroup(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.player.removegroup") || cs.hasPermission("permissions.player.removegroup.*")) {
			try {
				String player = args[1];
				String uuid = UUIDFetcher.getUUID(player).toString();
				if(GroupManager.getGroupsString().contains(args[3])) {
					if(cs.hasPermission("permissions.player.removegroup."+args[3].toLowerCase()) || cs.hasPermission("permissions.player.removegroup.*")){
						String group = args[3];
						if(PlayerManager.getGroups(uuid).stream().anyMatch(g -> g.getName().equals(group))) {
							PlayerManager.removeGroup(uuid, group);
							cs.sendMessage(Permissions.prefix+"You success removed the Group "+group+" from the Player "+player+".");
						}else {
							cs.sendMessage(Permissions.r_prefix+"The Player "+player+" don't have the Group "+group);
						}
					}else {
						cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions to remove this Group!");
					}
				}else{
					cs.sendMessage(Permissions.r_prefix+"The Group "+args[3]+" does not exists!");
				}
			}catch(Exception ex) {
				cs.sendMessage(Permissions.r_prefix+"The Player "+args[1]+" couldn't be found on the Mojang Servers!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	/**
	 * The permission is added only when PlayerManager.getPermissions(uuid) doesn't contain it yet;
	 * unlike group assignment, there is no per-permission node, only the general one.
	 */
	public static void addPermission(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.player.addpermission")) {
			try {
				String player = args[1];
				String uuid = UUIDFetcher.getUUID(player).toString();
				String perm = args[3];
				if(!PlayerManager.getPermissions(uuid).contains(perm)) {
					PlayerManager.addPermission(uuid, perm);
					cs.sendMessage(Permissions.prefix+"You success added the Permission "+perm+" to the Player "+player+".");
				}else {
					cs.sendMessage(Permissions.r_prefix+"The Player "+player+" has already the Permission "+perm);
				}
			}catch(Exception ex) {
				cs.sendMessage(Permissions.r_prefix+"The Player "+args[1]+" couldn't be found on the Mojang Servers!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	/**
	 * Removes only an existing entry; a missing one is reported without any write.
	 */
	public static void removePermission(CommandSender cs, Command cmd, String label, String[] args) {
		if(cs.hasPermission("permissions.player.removepermission")) {
			try {
				String player = args[1];
				String uuid = UUIDFetcher.getUUID(player).toString();
				String perm = args[3];
				if(PlayerManager.getPermissions(uuid).contains(perm)) {
					PlayerManager.removePermission(uuid, perm);
					cs.sendMessage(Permissions.prefix+"You success removed the Permission "+perm+" from the Player "+player+".");
				}else {
					cs.sendMessage(Permissions.r_prefix+"The Player "+player+" don't have the Permission "+perm);
				}
			}catch(Exception ex) {
				cs.sendMessage(Permissions.r_prefix+"The Player "+args[1]+" couldn't be found on the Mojang Servers!");
			}
		}else {
			cs.sendMessage(Permissions.r_prefix+"You don't have enough Permissions!");
		}
	}
	
}
