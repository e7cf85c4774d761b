/*
 * Keeps per-player permission lists in memory and resolves each player's groups, prefix and suffix
 * from either a config file or an SQL store, picked on every call by FileMode. loadPermissions
 * merges the permissions of all the player's groups with the player's own, expands a few wildcards
 * into fixed lists and caches the result by uuid. hasPermission only reads these caches, so a
 * player must be loaded first. Write methods update the selected store, and in File mode each one
 * saves the file and calls reload. Group lookups fall back to the default group when a player has
 * none.
 */
package de.sydetra.permissions.bungee.manager;

import de.sydetra.permissions.bukkit.utils.FileMode;
import de.sydetra.permissions.bungee.Permissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

public class PlayerManager {

	/**
	 * Effective permissions per uuid, built by loadPermissions: group permissions plus the
	 * player's own, with wildcards expanded.
	 */
	private static HashMap<String, ArrayList<String>> permissions = new HashMap<>();
	/**
	 * The player's own permissions per uuid, built by loadExtraPermissions, with no group entries
	 * and no wildcard expansion.
	 */
	private static HashMap<String, ArrayList<String>> extra_permissions = new HashMap<>();

	/**
	 * Looks up the rank of getHighestGroup's result. Any exception during the lookup is swallowed,
	 * and the method returns 0.
	 */
	public static int getHighestRank(String uuid) {
		int output = 0;
		try {
			output = GroupManager.getRank(getHighestGroup(uuid));
		} catch (Exception ex) {

		}
		return output;
	}

	/**
	 * "Highest" means the earliest entry in GroupManager's rank order list that the player belongs
	 * to. For example, with order [admin, mod, user] and groups {user, mod}, index 0 misses and
	 * index 1 hits, giving "mod". If nothing matches, the default group's name is returned.
	 */
	public static String getHighestGroup(String uuid) {
		ArrayList<String> groups = new ArrayList<>();
		ArrayList<String> order = GroupManager.getRankOrder();

		String output = GroupManager.getDefaultGroup().getName();

		if (!PlayerManager.getGroups(uuid).isEmpty()) {
			for (Group group : PlayerManager.getGroups(uuid)) {
				if (!groups.contains(group.getName())) {
					groups.add(group.getName());
				}
			}

			// First group in rank order that the player belongs to
			boolean ready = false;
			// count walks the order list. ready stops the loop on the first match.
			int count = 0;
			while (!ready) {
				if (count < order.size()) {

					if (groups.contains(order.get(count))) {
						output = order.get(count);
						ready = true;
					} else {
						count += 1;
					}
				} else {
					// The order list is exhausted without a match, so output keeps the default
					// group's name.
					break;
				}
			}
		}
		return output;
	}

	/**
	 * Rebuilds and replaces the cached effective list for this uuid. Call it before hasPermission
	 * gives meaningful answers.
	 */
	public static void loadPermissions(String uuid) {
		ArrayList<String> output = new ArrayList<>();

		// Null groups are skipped. Group permissions are added without a duplicate check, so a
		// node shared by two groups appears twice.
		for (Group group : PlayerManager.getGroups(uuid)) {
			if (group != null) {
				output.addAll(group.getPermissions());
			}
		}

		// Only the player's own nodes that are not already present are appended. If the mode is
		// neither File nor SQL, only group permissions are kept.
		if (FileMode.getMode() == FileMode.Mode.File) {
			if (Permissions.getInstance().perm.getStringList("Players." + uuid + ".Permissions") != null) {
				for (String permission : Permissions.getInstance().perm.getStringList("Players." + uuid + ".Permissions")) {
					if (!output.contains(permission)) {
						output.add(permission);
					}
				}
			}
		} else if (FileMode.getMode() == FileMode.Mode.SQL) {
			for (String permission : SQLPlayerManager.getPerms(uuid)) {
				if (!output.contains(permission)) {
					output.add(permission);
				}
			}
		}

		// A wildcard entry is replaced by a fixed list of nodes. The entries still ending in ".*"
		// are kept as literal strings, because hasPermission compares exact strings only.
		if (output.contains("permissions.*")) {
			output.remove("permissions.*");
			output.add("permissions.group.info");
			output.add("permissions.player.info");
			output.add("permissions.group.create");
			output.add("permissions.group.delete");
			output.add("permissions.group.setprefix");
			output.add("permissions.group.setsuffix");
			output.add("permissions.group.setdefault");
			output.add("permissions.group.addinheritance");
			output.add("permissions.group.removeinheritance");
			output.add("permissions.group.addpermission");
			output.add("permissions.group.removepermission");
			output.add("permissions.group.setrank");
			output.add("permissions.player.setprefix");
			output.add("permissions.player.setsuffix");
			output.add("permissions.player.addgroup.*");
			output.add("permissions.player.removegroup.*");
			output.add("permissions.player.addpermission");
			output.add("permissions.player.removepermission");
			output.add("permissions.groups");
			output.add("permissions.help");
			output.add("permissions.reload");
		}

		if (output.contains("permissions.group.*")) {
			output.remove("permissions.group.*");
			output.add("permissions.group.info");
			output.add("permissions.group.create");
			output.add("permissions.group.delete");
			output.add("permissions.group.setprefix");
			output.add("permissions.group.setsuffix");
			output.add("permissions.group.setdefault");
			output.add("permissions.group.addinheritance");
			output.add("permissions.group.removeinheritance");
			output.add("permissions.group.addpermission");
			output.add("permissions.group.removepermission");
			output.add("permissions.group.setrank");
		}

		if (output.contains("permissions.player.*")) {
			output.remove("permissions.player.*");
			output.add("permissions.player.info");
			output.add("permissions.player.setprefix");
			output.add("permissions.player.setsuffix");
			output.add("permissions.player.addgroup.*");
			output.add("permissions.player.removegroup.*");
			output.add("permissions.player.addpermission");
			output.add("permissions.player.removepermission");
		}

		// put stores the new list for this uuid, so a reload replaces the old entry rather than
		// merging with it.
		if (permissions.containsKey(uuid)) {
			permissions.remove(uuid);
		}
		permissions.put(uuid, output);
	}

	/**
	 * Exact string match against both caches. An unloaded uuid has empty lists and always gets
	 * false.
	 */
	public static boolean hasPermission(String uuid, String permission) {
		if (getPermissions(uuid).contains(permission) || getExtraPermissions(uuid).contains(permission)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the cached list itself, so a caller that changes it changes the cache. A missing
	 * uuid gets a fresh empty list that is not stored.
	 */
	public static ArrayList<String> getPermissions(String uuid) {
		if (permissions.containsKey(uuid)) {
			return permissions.get(uuid);
		} else {
			return new ArrayList<>();
		}
	}

	public static ArrayList<String> getExtraPermissions(String uuid) {
		if (extra_permissions.containsKey(uuid)) {
			return extra_permissions.get(uuid);
		} else {
			return new ArrayList<>();
		}
	}

	/**
	 * Reads the same player-specific nodes as loadPermissions, deduplicated, and caches them
	 * separately from group permissions.
	 */
	public static void loadExtraPermissions(String uuid) {
		ArrayList<String> output = new ArrayList<>();

		if (FileMode.getMode() == FileMode.Mode.File) {
			if (Permissions.getInstance().perm.getStringList("Players." + uuid + ".Permissions") != null) {
				for (String permission : Permissions.getInstance().perm.getStringList("Players." + uuid + ".Permissions")) {
					if (!output.contains(permission)) {
						output.add(permission);
					}
				}
			}
		} else if (FileMode.getMode() == FileMode.Mode.SQL) {
			for (String permission : SQLPlayerManager.getPerms(uuid)) {
				if (!output.contains(permission)) {
					output.add(permission);
				}
			}
		}

		if (extra_permissions.containsKey(uuid)) {
			extra_permissions.remove(uuid);
		}
		extra_permissions.put(uuid, output);
	}

	public static String getPrefix(String uuid) {
		String prefix = "";

		// The player's own prefix wins. If there is none, the highest group's prefix is used, then
		// the first group's. '&' colour codes come translated, the group's by Group.getPrefix.
		if (FileMode.getMode() == FileMode.Mode.File) {
			if (Permissions.getInstance().perm.contains("Players." + uuid + ".Prefix")) {
				try {
					prefix = ChatColor.translateAlternateColorCodes('&', Permissions.getInstance().perm.getString("Players." + uuid + ".Prefix"));
				} catch (Exception ex) {
					prefix = Permissions.getInstance().perm.getString("Players." + uuid + ".Prefix");
				}
			} else {
				// The highest group's name is checked against the known group names. If it is
				// absent, the prefix comes from the first group returned by getGroups.
				if (GroupManager.getGroupsString().contains(getHighestGroup(uuid))) {
					prefix = GroupManager.getGroupFromString(getHighestGroup(uuid)).getPrefix();
				} else {
					prefix = PlayerManager.getGroups(uuid).get(0).getPrefix();
				}
			}
		} else if (FileMode.getMode() == FileMode.Mode.SQL) {
			// A stored prefix that reads back as null is treated like no prefix, so the group
			// fallback applies.
			if (SQLPlayerManager.hasPrefix(uuid)) {
				String playerPrefix = SQLPlayerManager.getPrefix(uuid);
				if (playerPrefix != null) {
					try {
						prefix = ChatColor.translateAlternateColorCodes('&', playerPrefix);
					} catch (Exception ex) {
						prefix = playerPrefix;
					}
				} else {
					if (GroupManager.getGroupsString().contains(getHighestGroup(uuid))) {
						prefix = GroupManager.getGroupFromString(getHighestGroup(uuid)).getPrefix();
					} else {
						prefix = PlayerManager.getGroups(uuid).get(0).getPrefix();
					}
				}
			} else {
				if (GroupManager.getGroupsString().contains(getHighestGroup(uuid))) {
					prefix = GroupManager.getGroupFromString(getHighestGroup(uuid)).getPrefix();
				} else if (!PlayerManager.getGroups(uuid).isEmpty()) {
					prefix = PlayerManager.getGroups(uuid).get(0).getPrefix();
				}
			}
		} else {
			prefix = "";
		}

		// Group prefixes or config values can be null, so null is normalised to "" for callers.
		if (prefix == null) {
			prefix = "";
		}

		return prefix;
	}

	/**
	 * Follows the same order as getPrefix: the player's own '&'-translated suffix, then the
	 * highest group's suffix, then the first group's. Null or an unknown mode gives "".
	 */
	public static String getSuffix(String uuid) {
		String output = "";
		if (FileMode.getMode() == FileMode.Mode.File) {
			if (Permissions.getInstance().perm.contains("Players." + uuid + ".Suffix")) {
				try {
					output = ChatColor.translateAlternateColorCodes('&', Permissions.getInstance().perm.getString("Players." + uuid + ".Suffix"));
				} catch (Exception ex) {
					output = Permissions.getInstance().perm.getString("Players." + uuid + ".Suffix");
				}
			} else {
				if (GroupManager.getGroupsString().contains(getHighestGroup(uuid))) {
					output = GroupManager.getGroupFromString(getHighestGroup(uuid)).getSuffix();
				} else if (!PlayerManager.getGroups(uuid).isEmpty()) {
					output = PlayerManager.getGroups(uuid).get(0).getSuffix();
				}
			}
		} else if (FileMode.getMode() == FileMode.Mode.SQL) {
			if (SQLPlayerManager.hasSuffix(uuid)) {
				String suffix = SQLPlayerManager.getSuffix(uuid);
				if (suffix != null) {
					try {
						output = ChatColor.translateAlternateColorCodes('&', suffix);
					} catch (Exception ex) {
						output = suffix;
					}
				} else {
					if (GroupManager.getGroupsString().contains(getHighestGroup(uuid))) {
						output = GroupManager.getGroupFromString(getHighestGroup(uuid)).getSuffix();
					} else {
						output = PlayerManager.getGroups(uuid).get(0).getSuffix();
					}
				}
			} else {
				if (GroupManager.getGroupsString().contains(getHighestGroup(uuid))) {
					output = GroupManager.getGroupFromString(getHighestGroup(uuid)).getSuffix();
				} else {
					output = PlayerManager.getGroups(uuid).get(0).getSuffix();
				}
			}
		} else {
			output = "";
		}

		if (output == null)
			output = "";

		return output;
	}

	/**
	 * Drops both caches for the uuid. Afterwards hasPermission returns false until the player's
	 * permissions are loaded again.
	 */
	public static void unloadPermissions(String uuid) {
		if (permissions.containsKey(uuid)) {
			permissions.remove(uuid);
		}
		if (extra_permissions.containsKey(uuid)) {
			extra_permissions.remove(uuid);
		}
	}

	/**
	 * In File mode, a missing or empty group list yields only the default group. Reading has a
	 * side effect here: a stored group name that GroupManager does not know is removed through
	 * removeGroup, which saves and reloads. In any other mode the list stays empty.
	 */
	public static ArrayList<Group> getGroups(String uuid) {
		ArrayList<Group> output = new ArrayList<>();

		if (FileMode.getMode() == FileMode.Mode.File) {
			if (Permissions.getInstance().perm.getStringList("Players." + uuid + ".Groups") != null && !Permissions.getInstance().perm.getStringList("Players." + uuid + ".Groups").isEmpty()) {
				for (String s : Permissions.getInstance().perm.getStringList("Players." + uuid + ".Groups")) {
					if (GroupManager.getGroupFromString(s) != null) {
						Group group = GroupManager.getGroupFromString(s);
						output.add(group);
					} else {
						// Drop references to groups that no longer exist
						PlayerManager.removeGroup(uuid, s);
					}
				}
			} else {
				output.add(GroupManager.getDefaultGroup());
			}
		} else if (FileMode.getMode() == FileMode.Mode.SQL) {
			// In SQL mode, unknown group names are skipped without being removed. If none remain,
			// the default group is used.
			for (String s : SQLPlayerManager.getGroups(uuid)) {
				if (GroupManager.getGroupFromString(s) != null) {
					Group group = GroupManager.getGroupFromString(s);
					output.add(group);
				}
			}
			if (output.isEmpty()) {
				output.add(GroupManager.getDefaultGroup());
			}
		}
		return output;
	}

	/**
	 * In File mode the value is written, the file saved, then reload is called. Cached permission
	 * lists are not touched here.
	 */
	public static void setPrefix(String uuid, String prefix) {
		if (FileMode.getMode() == FileMode.Mode.File) {
			Permissions.getInstance().perm.set("Players." + uuid + ".Prefix", prefix);
			Permissions.getInstance().savePerms();
			Permissions.getInstance().reload();
		} else if (FileMode.getMode() == FileMode.Mode.SQL) {
			SQLPlayerManager.setPrefix(uuid, prefix);
		}
	}

	public static void setSuffix(String uuid, String suffix) {
		if (FileMode.getMode() == FileMode.Mode.File) {
			Permissions.getInstance().perm.set("Players." + uuid + ".Suffix", suffix);
			Permissions.getInstance().savePerms();
			Permissions.getInstance().reload();
		} else if (FileMode.getMode() == FileMode.Mode.SQL) {
			SQLPlayerManager.setSuffix(uuid, suffix);
		}
	}

	/**
	 * Only names already known to GroupManager are accepted; anything else is silently ignored.
	 * The stored list is copied, the group appended if absent, and written back as an array.
	 */
	public static void addGroup(String uuid, String group) {
		if (GroupManager.getGroupsString().contains(group)) {
			if (FileMode.getMode() == FileMode.Mode.File) {
				List<String> list = new ArrayList<>();
				for (String s : Permissions.getInstance().perm.getStringList("Players." + uuid + ".Groups")) {
					list.add(s);
				}
				if (!list.contains(group)) {
					list.add(group);
				}
				Permissions.getInstance().perm.set("Players." + uuid + ".Groups", list.toArray(new String[list.size()]));
				Permissions.getInstance().savePerms();
				Permissions.getInstance().reload();
			} else if (FileMode.getMode() == FileMode.Mode.SQL) {
				SQLPlayerManager.addGroup(uuid, group);
			}
		}
	}

	/**
	 * No existence check is made on the group name. List.remove drops the first matching entry,
	 * and the file is rewritten and reloaded even when nothing was removed.
	 */
	public static void removeGroup(String uuid, String group) {
		if (FileMode.getMode() == FileMode.Mode.File) {
			List<String> list = new ArrayList<>();
			for (String s : Permissions.getInstance().perm.getStringList("Players." + uuid + ".Groups")) {
				list.add(s);
			}
			if (list.contains(group)) {
				list.remove(group);
			}
			Permissions.getInstance().perm.set("Players." + uuid + ".Groups", list.toArray(new String[list.size()]));
			Permissions.getInstance().savePerms();
			Permissions.getInstance().reload();
		} else if (FileMode.getMode() == FileMode.Mode.SQL) {
			SQLPlayerManager.removeGroup(uuid, group);
		}
	}

	/**
	 * The player's permission list is copied and the node appended only if absent, so adding twice
	 * stores it once. Then the list is saved and reloaded.
	 */
	public static void addPermission(String uuid, String perm) {
		if (FileMode.getMode() == FileMode.Mode.File) {
			List<String> list = new ArrayList<>();
			for (String s : Permissions.getInstance().perm.getStringList("Players." + uuid + ".Permissions")) {
				list.add(s);
			}
			if (!list.contains(perm)) {
				list.add(perm);
			}
			Permissions.getInstance().perm.set("Players." + uuid + ".Permissions", list.toArray(new String[list.size()]));
			Permissions.getInstance().savePerms();
			Permissions.getInstance().reload();
		} else if (FileMode.getMode() == FileMode.Mode.SQL) {
			SQLPlayerManager.addPerm(uuid, perm);
		}
	}

	/**
	 * Removes one occurrence of the node from the player's stored list. The file is saved and
	 * reloaded even when the node was not present.
	 */
	public static void removePermission(String uuid, String perm) {
		if (FileMode.getMode() == FileMode.Mode.File) {
			List<String> list = new ArrayList<>();
			for (String s : Permissions.getInstance().perm.getStringList("Players." + uuid + ".Permissions")) {
				list.add(s);
			}
			if (list.contains(perm)) {
				list.remove(perm);
			}
			Permissions.getInstance().perm.set("Players." + uuid + ".Permissions", list.toArray(new String[list.size()]));
			Permissions.getInstance().savePerms();
			Permissions.getInstance().reload();
		} else if (FileMode.getMode() == FileMode.Mode.SQL) {
			SQLPlayerManager.removePerm(uuid, perm);
		}
	}

}
