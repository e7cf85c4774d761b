/*
 * Keeps the in-memory list of loaded groups and sends each group edit either to the `perm`
 * configuration or to the SQL tables, depending on what `FileMode.getMode()` returns at the time
 * of the call. Most editing methods first check the name against `getGroupsString()`, which is
 * built from that in-memory list, so a group must already be loaded by `loadGroups` before it can
 * be changed. In File mode each edit writes keys under "Groups.<name>", then saves and reloads. In
 * SQL mode the work goes to `SQLGroupManager`, most of whose writes reload on their own.
 * `loadGroups` clears the list and rebuilds each group from its own permissions plus those of the
 * groups it directly inherits.
 */
package de.sydetra.permissions.bukkit.manager;

import de.sydetra.permissions.bukkit.Permissions;
import de.sydetra.permissions.bukkit.utils.FileMode;
import de.sydetra.permissions.bukkit.utils.FileMode.Mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class GroupManager {

	// Group Saving
	private static ArrayList<Group> groups = new ArrayList<Group>();
	/**
	 * Stays null until `setDefaultGroup` is called; nothing else in this class assigns it.
	 */
	private static Group default_Group = null;

	/**
	 * Uses `equals` on `Group`, so adding a group that is already present changes nothing.
	 */
	public static void addGroup(Group g) {
		if (!groups.contains(g))
			groups.add(g);
	}

	public static void removeGroup(Group g) {
		if (groups.contains(g))
			groups.remove(g);
	}

	// Managing Groups
	public static void createGroup(String group) {
		// There is no existence check here, so in File mode calling this for an existing group
		// overwrites its keys with the defaults: not default, empty prefix and suffix, rank 0, and
		// no inheritances or permissions.
		if (FileMode.getMode() == Mode.File) {
			Permissions.getInstance().perm.set("Groups." + group + ".Default", false);
			Permissions.getInstance().perm.set("Groups." + group + ".Prefix", "");
			Permissions.getInstance().perm.set("Groups." + group + ".Suffix", "");
			Permissions.getInstance().perm.set("Groups." + group + ".Inheritance", "");
			Permissions.getInstance().perm.set("Groups." + group + ".Rank", 0);
			Permissions.getInstance().perm.set("Groups." + group + ".Permissions", "");
			Permissions.getInstance().savePerms();
			Permissions.getInstance().reload();
		} else if (FileMode.getMode() == Mode.SQL) {
			// `createInfo` skips the insert when a `Groups_Info` row already exists, so in SQL
			// mode an existing group keeps its settings; only the reload happens.
			SQLGroupManager.createInfo(group, false, "", "", 0);
			Permissions.getInstance().reload();
		}
	}

	public static void setRank(String group, Integer rank) {
		// The match is case-sensitive and unknown names are silently ignored, unlike
		// `getGroupFromString`, which ignores case.
		if (getGroupsString().contains(group)) {
			if (FileMode.getMode() == Mode.File) {
				Permissions.getInstance().perm.set("Groups." + group + ".Rank", rank);
				Permissions.getInstance().savePerms();
				Permissions.getInstance().reload();
			} else if (FileMode.getMode() == Mode.SQL) {
				SQLGroupManager.setRank(group, rank);
			}
		}
	}

	public static int getRank(String group) {
		if (getGroupsString().contains(group)) {
			if (FileMode.getMode() == Mode.File) {
				// Returns 0 when the group is not loaded, when the Rank key is missing, or when
				// the mode is neither File nor SQL.
				if (Permissions.getInstance().perm.contains("Groups." + group + ".Rank"))
					return Permissions.getInstance().perm.getInt("Groups." + group + ".Rank");
			} else if (FileMode.getMode() == Mode.SQL) {
				return SQLGroupManager.getRank(group);
			}
		}
		return 0;

	}

	public static ArrayList<String> getRankOrder() {
		if (FileMode.getMode() == Mode.File) {
			ArrayList<String> output = new ArrayList<String>();
			HashMap<String, Integer> ranks = new HashMap<>();

			for (String group : getGroupsString()) {
				int rank = getRank(group);
				ranks.put(group, rank);
			}
			// The `TreeMap` orders names alphabetically before the stable sort by rank. For
			// example, {vip:5, admin:10, mod:5} becomes admin, then mod, then vip.
			TreeMap<String, Integer> map = new TreeMap<>();
			map.putAll(ranks);
			for (String s : map.keySet()) {
				output.add(s);
			}
			// Highest rank first; equal ranks keep name order
			output.sort((a, b) -> Integer.compare(ranks.get(b), ranks.get(a)));
			return output;
		} else if (FileMode.getMode() == Mode.SQL) {
			// Ordering comes from the query's `ORDER BY Rank DESC`, which does not fix the order
			// of groups with equal rank.
			return SQLGroupManager.getRankOrder();
		}

		// Callers get null rather than an empty list when the mode matches neither branch.
		return null;

	}

	public static void setPrefix(String group, String prefix) {
		if (getGroupsString().contains(group)) {
			if (FileMode.getMode() == Mode.File) {
				Permissions.getInstance().perm.set("Groups." + group + ".Prefix", prefix);
				Permissions.getInstance().savePerms();
				Permissions.getInstance().reload();
			} else if (FileMode.getMode() == Mode.SQL) {
				SQLGroupManager.setPrefix(group, prefix);
			}
		}
	}

	public static void setSuffix(String group, String suffix) {
		if (getGroupsString().contains(group)) {
			if (FileMode.getMode() == Mode.File) {
				Permissions.getInstance().perm.set("Groups." + group + ".Suffix", suffix);
				Permissions.getInstance().savePerms();
				Permissions.getInstance().reload();
			} else if (FileMode.getMode() == Mode.SQL) {
				SQLGroupManager.setSuffix(group, suffix);
			}
		}
	}

	public static void setDefault(String group, Boolean def) {
		if (getGroupsString().contains(group)) {
			if (FileMode.getMode() == Mode.File) {
				Permissions.getInstance().perm.set("Groups." + group + ".Default", def);
				Permissions.getInstance().savePerms();
				Permissions.getInstance().reload();
			} else if (FileMode.getMode() == Mode.SQL) {
				SQLGroupManager.setDefault(group, def);
			}
		}
	}

	public static void addInheritance(String group, String inheri) {
		if (getGroupsString().contains(group)) {
			// Both the group and the group it inherits from must be loaded; otherwise nothing is
			// written.
			if (getGroupsString().contains(inheri)) {
				if (FileMode.getMode() == Mode.File) {
					List<String> list = new ArrayList<>();
					// Copies the stored entries into a mutable list, so the existing value is
					// read, extended and written back as a whole.
					for (String s : Permissions.getInstance().perm.getStringList("Groups." + group + ".Inheritance")) {
						list.add(s);
					}
					// Skips a duplicate, so repeated calls with the same parent store it only
					// once.
					if (!list.contains(inheri))
						list.add(inheri);

					Permissions.getInstance().perm.set("Groups." + group + ".Inheritance",
							list.toArray(new String[list.size()]));

					Permissions.getInstance().savePerms();
					Permissions.getInstance().reload();
				} else if (FileMode.getMode() == Mode.SQL) {
					SQLGroupManager.addGroupInheritance(group, inheri);
				}
			}
		}
	}

	public static void removeInheritance(String group, String inheri) {
		// Unlike `addInheritance`, the removed name need not be a loaded group, so stale entries
		// can still be removed.
		if (getGroupsString().contains(group)) {

			if (FileMode.getMode() == Mode.File) {
				List<String> list = new ArrayList<>();
				for (String s : Permissions.getInstance().perm.getStringList("Groups." + group + ".Inheritance")) {
					list.add(s);
				}
				// A name that is not in the list leaves the list unchanged, but the file is still
				// saved and reloaded.
				if (list.contains(inheri))
					list.remove(inheri);

				Permissions.getInstance().perm.set("Groups." + group + ".Inheritance",
						list.toArray(new String[list.size()]));

				Permissions.getInstance().savePerms();
				Permissions.getInstance().reload();
			} else if (FileMode.getMode() == Mode.SQL) {
				SQLGroupManager.removeGroupInheritance(group, inheri);
			}

		}
	}

	public static void addPermission(String group, String perm) {
		if (getGroupsString().contains(group)) {
			if (FileMode.getMode() == Mode.File) {
				List<String> list = new ArrayList<>();
				for (String s : Permissions.getInstance().perm.getStringList("Groups." + group + ".Permissions")) {
					list.add(s);
				}
				// Adding a permission the group already has writes the same list back.
				if (!list.contains(perm))
					list.add(perm);

				Permissions.getInstance().perm.set("Groups." + group + ".Permissions",
						list.toArray(new String[list.size()]));

				Permissions.getInstance().savePerms();
				Permissions.getInstance().reload();
			} else if (FileMode.getMode() == Mode.SQL) {
				SQLGroupManager.addGroupPerm(group, perm);
			}
		}
	}

	public static void removePermission(String group, String perm) {
		if (getGroupsString().contains(group)) {
			if (FileMode.getMode() == Mode.File) {
				List<String> list = new ArrayList<>();
				for (String s : Permissions.getInstance().perm.getStringList("Groups." + group + ".Permissions")) {
					list.add(s);
				}
				if (list.contains(perm))
					list.remove(perm);

				Permissions.getInstance().perm.set("Groups." + group + ".Permissions",
						list.toArray(new String[list.size()]));

				Permissions.getInstance().savePerms();
				Permissions.getInstance().reload();
			} else if (FileMode.getMode() == Mode.SQL) {
				SQLGroupManager.removeGroupPerm(group, perm);
			}

		}
	}

	// Getting Groups
	public static ArrayList<Group> getGroups() {
		// Returns the field itself rather than a copy, so callers see later `clear` and `add`
		// calls.
		return groups;
	}

	public static void setDefaultGroup(Group g) {
		default_Group = g;
	}

	public static Group getDefaultGroup() {
		return default_Group;
	}

	// Loading Groups
	public static void loadGroups() {
		// Clearing first means a repeated load rebuilds the list instead of adding to it.
		groups.clear();
		if (FileMode.getMode() == Mode.File) {
			for (String group : Permissions.getInstance().perm.getConfigurationSection("Groups").getKeys(false)) {
				ArrayList<String> permissions = new ArrayList<>();
				// Drops duplicate entries so each permission string appears once.
				for (String permission : Permissions.getInstance().perm.getStringList("Groups." + group + ".Permissions")) {
					if (!permissions.contains(permission))
						permissions.add(permission);
				}

				boolean default_G = Permissions.getInstance().perm
						.getBoolean("Groups." + group + ".Default");

				// Only the permissions that directly listed parent groups store themselves are
				// merged. A parent's own inheritances are not followed, so A→B→C gives A the
				// permissions of B but not those of C.
				for (String inheritance_G : Permissions.getInstance().perm
						.getStringList("Groups." + group + ".Inheritance")) {
					for (String inheritance_P : Permissions.getInstance().perm
							.getStringList("Groups." + inheritance_G + ".Permissions")) {

						if (!permissions.contains(inheritance_P))
							permissions.add(inheritance_P);
					}
				}

				// The constructed `Group` is not stored by this method.
				new Group(group, permissions, default_G);
				System.out.println("[Permissions] Loaded Group " + group + ".");
			}
		} else if (FileMode.getMode() == Mode.SQL) {

			for (String group : SQLGroupManager.getGroups()) {
				ArrayList<String> permissions = new ArrayList<>();
				for (String permission : SQLGroupManager.getGroupPerms(group)) {
					if (!permissions.contains(permission))
						permissions.add(permission);
				}

				boolean default_G = SQLGroupManager.getDefault(group);

				for (String inheritance_G : SQLGroupManager.getGroupInheritances(group)) {
					for (String inheritance_P : SQLGroupManager.getGroupPerms(inheritance_G)) {

						if (!permissions.contains(inheritance_P))
							permissions.add(inheritance_P);
					}
				}

				new Group(group, permissions, default_G);
				System.out.println("[Permissions] Loaded Group " + group);
			}

		}

	}

	// Other
	public static Group getGroupFromString(String name) {
		// Case-insensitive match; the first group found in list order wins, and null means no
		// match.
		for (Group g : getGroups()) {
			if (g.getName().equalsIgnoreCase(name))
				return g;
		}
		return null;
	}

	public static ArrayList<String> getGroupsString() {
		ArrayList<String> output = new ArrayList<>();
		for (Group group : getGroups()) {
			output.add(group.getName());
		}
		return output;
	}

	/**
	 * Reads storage directly rather than the loaded groups, so it works for any name and returns
	 * an empty list for unknown ones.
	 */
	public static ArrayList<String> getInheritance(String group) {
		ArrayList<String> output = new ArrayList<>(); 
		if (FileMode.getMode() == Mode.File) {
			for (String s : Permissions.getInstance().perm.getStringList("Groups." + group + ".Inheritance")) {
				if (!output.contains(s))
					output.add(s);
			}
		} else if (FileMode.getMode() == Mode.SQL) {
			output.addAll(SQLGroupManager.getGroupInheritances(group));
		}
		
		
		return output;
	}

	/**
	 * Returns only the group's own stored permissions, without the inherited ones that
	 * `loadGroups` merges in.
	 */
	public static ArrayList<String> getPermissions(String group) {
		ArrayList<String> output = new ArrayList<>();
		if (FileMode.getMode() == Mode.File) {
			for (String perm : Permissions.getInstance().perm.getStringList("Groups." + group + ".Permissions")) {
				if (!output.contains(perm))
					output.add(perm);
			}
		} else if (FileMode.getMode() == Mode.SQL) {
			for (String perm : SQLGroupManager.getGroupPerms(group)) {
				if(!output.contains(perm))
					output.add(perm);
			}
		}
		if(output.contains("*")) {
			
		}
		return output;
	}

	public static void deleteGroup(String group) {
		if (getGroupsString().contains(group)) {
			if (FileMode.getMode() == Mode.File) {
				// Setting the section to null removes the group's whole subtree, including its
				// prefix, rank and lists.
				Permissions.getInstance().perm.set("Groups." + group, null);
				Permissions.getInstance().savePerms();
				Permissions.getInstance().reload();
			} else if (FileMode.getMode() == Mode.SQL) {
				// All three tables are cleared by group name, so no permission, info or
				// inheritance rows for the group remain.
				SQLGroupManager.removeGroupPerms(group);
				SQLGroupManager.removeInfo(group);
				SQLGroupManager.removeGroupInheritances(group);
			}
		}
	}

}
