/*
 * Handles the player-editing subcommands: each static method checks a permission node on the
 * sender, resolves the player name in args[1] to a UUID through UUIDFetcher, then changes that
 * UUID's data through PlayerManager using the value in args[3], and answers with one chat line.
 * Success replies start with Permissions.prefix and failures with Permissions.r_prefix. Group
 * edits also consult GroupManager so that only existing groups are assigned, and they add a
 * per-group permission check on top of the base node. The class keeps no state of its own; all
 * data lives in the manager classes.
 */
package de.sydetra.permissions.bungee.commands;

import de.sydetra.permissions.bukkit.utils.UUIDFetcher;
import de.sydetra.permissions.bungee.Permissions;
import de.sydetra.permissions.bungee.manager.GroupManager;
import de.sydetra.permissions.bungee.manager.PlayerManager;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;

public class PermissionsEditPlayer {

	/**
	 * Stores the prefix exactly as typed, with its '&' codes untranslated, and translates only the
	 * copy shown in the reply; "&cAdmin" is saved as "&cAdmin" while the sender sees it in red,
	 * followed by §7 so that the closing quote turns gray again.
	 */
	public static void setPrefix(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.player.setprefix")) {
			// Any exception inside this block, whether from the UUID lookup, a short args array or
			// PlayerManager, ends in the same not-found reply.
			try {
				String player = args[1];
				String uuid = UUIDFetcher.getUUID(player).toString();
				String prefix = args[3];
				PlayerManager.setPrefix(uuid, prefix);
				// If translation throws, the untranslated prefix is echoed instead; the stored
				// value is the same either way.
				try {
					prefix = ChatColor.translateAlternateColorCodes('&', prefix);
				} catch (Exception ex) {
				}
				cs.sendMessage(new TextComponent(Permissions.prefix + "You success set the Prefix of the Player " + player + " to \"" + prefix + "§7\"."));
			} catch (Exception ex) {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + args[1] + " couldn't be found on the Mojang Servers!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}

	/**
	 * Works like setPrefix: the raw suffix is saved first, and only the echoed copy gets its '&'
	 * codes translated.
	 */
	public static void setSuffix(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.player.setsuffix")) {
			try {
				String player = args[1];
				String uuid = UUIDFetcher.getUUID(player).toString();
				String suffix = args[3];
				PlayerManager.setSuffix(uuid, suffix);
				try {
					suffix = ChatColor.translateAlternateColorCodes('&', suffix);
				} catch (Exception ex) {
				}
				cs.sendMessage(new TextComponent(Permissions.prefix + "You success set the Suffix of the Player " + player + " to \"" + suffix + "§7\"."));
			} catch (Exception ex) {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + args[1] + " couldn't be found on the Mojang Servers!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}

	public static void addGroup(CommandSender cs, String[] args) {
		// Either the base node or the wildcard node lets the sender in here; the check on the
		// specific group follows once the group is known to exist.
		if (cs.hasPermission("permissions.player.addgroup") || cs.hasPermission("permissions.player.addgroup.*")) {
			try {
				String player = args[1];
				String uuid = UUIDFetcher.getUUID(player).toString();
				// The name is tested as typed, while the node built below uses its lowercase form,
				// so adding "Admin" needs permissions.player.addgroup.admin or
				// permissions.player.addgroup.*.
				if (GroupManager.getGroupsString().contains(args[3])) {
					if (!cs.hasPermission("permissions.player.addgroup." + args[3].toLowerCase()) && !cs.hasPermission("permissions.player.addgroup.*")) {
						cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions to add this Group!"));
						return;
					}
					String group = args[3];
					// Group names are compared with equals, so the match is case-sensitive; a
					// group the player already holds is refused rather than written again.
					if (!PlayerManager.getGroups(uuid).stream().anyMatch(g -> g.getName().equals(group))) {
						PlayerManager.addGroup(uuid, group);
						cs.sendMessage(new TextComponent(Permissions.prefix + "You success added the Group " + group + " to the Player " + player + "."));
					} else {
						cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + player + " has already the Group " + group));
					}
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[3] + " does not exists!"));
				}
			} catch (Exception ex) {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + args[1] + " couldn't be found on the Mojang Servers!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}

	public static void removeGroup(CommandSender cs, String[] args) {
		// Same two-stage check as addGroup: the base or wildcard node first, then a lowercase
		// per-group node such as permissions.player.removegroup.admin.
		if (cs.hasPermission("permissions.player.removegroup") || cs.hasPermission("permissions.player.removegroup.*")) {
			try {
				String player = args[1];
				String uuid = UUIDFetcher.getUUID(player).toString();
				if (GroupManager.getGroupsString().contains(args[3])) {
					if (!cs.hasPermission("permissions.player.removegroup." + args[3].toLowerCase()) && !cs.hasPermission("permissions.player.removegroup.*")) {
						cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions to remove this Group!"));
						return;
					}
					String group = args[3];
					// The group is removed only when the player holds it under exactly this name;
					// otherwise the sender is told the player lacks it and nothing changes.
					if (PlayerManager.getGroups(uuid).stream().anyMatch(g -> g.getName().equals(group))) {
						PlayerManager.removeGroup(uuid, group);
						cs.sendMessage(new TextComponent(Permissions.prefix + "You success removed the Group " + group + " from the Player " + player + "."));
					} else {
						cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + player + " don't have the Group " + group));
					}
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Group " + args[3] + " does not exists!"));
				}
			} catch (Exception ex) {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + args[1] + " couldn't be found on the Mojang Servers!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}

	public static void addPermission(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.player.addpermission")) {
			try {
				String player = args[1];
				String uuid = UUIDFetcher.getUUID(player).toString();
				String perm = args[3];
				// A node that getPermissions already reports for the player is not added a second
				// time.
				if (!PlayerManager.getPermissions(uuid).contains(perm)) {
					PlayerManager.addPermission(uuid, perm);
					cs.sendMessage(new TextComponent(Permissions.prefix + "You success added the Permission " + perm + " to the Player " + player + "."));
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + player + " has already the Permission " + perm));
				}
			} catch (Exception ex) {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + args[1] + " couldn't be found on the Mojang Servers!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}

	public static void removePermission(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.player.removepermission")) {
			try {
				String player = args[1];
				String uuid = UUIDFetcher.getUUID(player).toString();
				String perm = args[3];
				// Removal happens only when getPermissions(uuid).contains reports the node;
				// otherwise the data is left as it is.
				if (PlayerManager.getPermissions(uuid).contains(perm)) {
					PlayerManager.removePermission(uuid, perm);
					cs.sendMessage(new TextComponent(Permissions.prefix + "You success removed the Permission " + perm + " from the Player " + player + "."));
				} else {
					cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + player + " don't have the Permission " + perm));
				}
			} catch (Exception ex) {
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + args[1] + " couldn't be found on the Mojang Servers!"));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
}
