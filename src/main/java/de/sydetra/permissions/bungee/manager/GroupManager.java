/*
 * Keeps a static in-memory registry of Group objects plus one default group. Group edits go to the
 * plugin's config file in File mode or to SQLGroupManager in SQL mode, chosen by
 * FileMode.getMode(). File-mode edits write under "Groups.<name>.…", then call savePerms and
 * reload; most SQL-mode edits call only SQLGroupManager. loadGroups rebuilds the registry from
 * storage, and each Group it constructs adds itself through addGroup and, if it is a default
 * group, through setDefaultGroup. Most setters first look the name up in getGroupsString, so a
 * group must be in the registry before it can be edited.
 */
package de.sydetra.permissions.bungee.manager;

import de.sydetra.permissions.bukkit.utils.FileMode;
import de.sydetra.permissions.bungee.Permissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class GroupManager
{
  /**
   * This is the live registry that Group's constructor adds to. getGroups hands out this same
   * list, so callers see it and can change it.
   */
  private static ArrayList<Group> groups = new ArrayList<>();
  /**
   * Group's constructor sets this for each group built with def true, so when several groups are
   * default the last one constructed wins. It stays null until such a group is built.
   */
  private static Group default_Group = null;

  /**
   * Group does not override equals, so this duplicate check compares object identity; two Group
   * objects with the same name can both be added.
   */
  public static void addGroup(Group g)
  {
    if (!groups.contains(g)) {
      groups.add(g);
    }
  }

  public static void removeGroup(Group g)
  {
    if (groups.contains(g)) {
      groups.remove(g);
    }
  }

  /**
   * There is no existence check. In File mode, an existing group's Default, Prefix, Suffix,
   * Inheritance and Permissions entries are overwritten with these blank values. Both branches
   * call reload afterwards.
   */
  public static void createGroup(String group)
  {
    if (FileMode.getMode() == FileMode.Mode.File)
    {
      Permissions.getInstance().perm.set("Groups." + group + ".Default", false);
      Permissions.getInstance().perm.set("Groups." + group + ".Prefix", "");
      Permissions.getInstance().perm.set("Groups." + group + ".Suffix", "");
      Permissions.getInstance().perm.set("Groups." + group + ".Inheritance", "");
      Permissions.getInstance().perm.set("Groups." + group + ".Permissions", "");
      Permissions.getInstance().savePerms();
      Permissions.getInstance().reload();
    }
    else if (FileMode.getMode() == FileMode.Mode.SQL)
    {
      SQLGroupManager.createInfo(group, false, "", "", 0);
      Permissions.getInstance().reload();
    }
  }

  public static void setRank(String group, Integer rank)
  {
    // The lookup is case-sensitive, because getGroupsString holds names exactly as loaded, while
    // getGroupFromString ignores case. An unknown or differently cased name is skipped without any
    // message. Unlike the File branch, the SQL branch does not call reload; the same holds for the
    // setters below.
    if (getGroupsString().contains(group)) {
      if (FileMode.getMode() == FileMode.Mode.File)
      {
        Permissions.getInstance().perm.set("Groups." + group + ".Rank", rank);
        Permissions.getInstance().savePerms();
        Permissions.getInstance().reload();
      }
      else if (FileMode.getMode() == FileMode.Mode.SQL)
      {
        SQLGroupManager.setRank(group, rank);
      }
    }
  }

  /**
   * Returns 0 for an unknown group, for a group with no Rank key in File mode, and when the mode
   * is neither File nor SQL, so 0 cannot be told apart from an unset rank.
   */
  public static int getRank(String group)
  {
    if (getGroupsString().contains(group)) {
      if (FileMode.getMode() == FileMode.Mode.File)
      {
        // The null test from getString detects a missing key; getInt alone would return 0 for both
        // a missing key and a stored 0.
        if (Permissions.getInstance().perm.getString("Groups." + group + ".Rank") != null) {
          return Permissions.getInstance().perm.getInt("Groups." + group + ".Rank");
        }
        return 0;
      }
      if (FileMode.getMode() == FileMode.Mode.SQL) {
        return SQLGroupManager.getRank(group);
      }
    }
    return 0;
  }

  /**
   * Only File mode sorts here; SQL mode delegates to SQLGroupManager, and any other mode returns
   * null, which callers must handle.
   */
  public static ArrayList<String> getRankOrder()
  {
    if (FileMode.getMode() == FileMode.Mode.File)
    {
      ArrayList<String> output = new ArrayList<>();
      HashMap<String, Integer> ranks = new HashMap<>();
      for (String group : getGroupsString())
      {
        int rank = getRank(group);
        ranks.put(group, rank);
      }
      // The TreeMap gives name order, and the stable sort keeps it among equal ranks: highest rank
      // first, e.g. Admin=5, Guest=0, Mod=0 gives [Admin, Guest, Mod].
      TreeMap<String, Integer> map = new TreeMap<>();
      map.putAll(ranks);
      for (String s : map.keySet()) {
        output.add(s);
      }
      output.sort((a, b) -> Integer.compare(ranks.get(b), ranks.get(a)));
      return output;
    }
    if (FileMode.getMode() == FileMode.Mode.SQL) {
      return SQLGroupManager.getRankOrder();
    }
    return null;
  }

  public static void setPrefix(String group, String prefix)
  {
    if (getGroupsString().contains(group)) {
      if (FileMode.getMode() == FileMode.Mode.File)
      {
        Permissions.getInstance().perm.set("Groups." + group + ".Prefix", prefix);
        Permissions.getInstance().savePerms();
        Permissions.getInstance().reload();
      }
      else if (FileMode.getMode() == FileMode.Mode.SQL)
      {
        SQLGroupManager.setPrefix(group, prefix);
      }
    }
  }

  public static void setSuffix(String group, String suffix)
  {
    if (getGroupsString().contains(group)) {
      if (FileMode.getMode() == FileMode.Mode.File)
      {
        Permissions.getInstance().perm.set("Groups." + group + ".Suffix", suffix);
        Permissions.getInstance().savePerms();
        Permissions.getInstance().reload();
      }
      else if (FileMode.getMode() == FileMode.Mode.SQL)
      {
        SQLGroupManager.setSuffix(group, suffix);
      }
    }
  }

  /**
   * Only the stored flag is written; default_Group is not touched here. Marking a second group as
   * default does not clear the first group's flag.
   */
  public static void setDefault(String group, Boolean def)
  {
    if (getGroupsString().contains(group)) {
      if (FileMode.getMode() == FileMode.Mode.File)
      {
        Permissions.getInstance().perm.set("Groups." + group + ".Default", def);
        Permissions.getInstance().savePerms();
        Permissions.getInstance().reload();
      }
      else if (FileMode.getMode() == FileMode.Mode.SQL)
      {
        SQLGroupManager.setDefault(group, def);
      }
    }
  }

  /**
   * Both names must be registered groups, whereas removeInheritance checks only the first name.
   * The stored list is copied, inheri is added only if absent, and the list is written back as a
   * String array.
   */
  public static void addInheritance(String group, String inheri)
  {
    if ((getGroupsString().contains(group)) && (getGroupsString().contains(inheri))) {
      if (FileMode.getMode() == FileMode.Mode.File)
      {
        List<String> list = new ArrayList<>();
        for (String s : Permissions.getInstance().perm.getStringList("Groups." + group + ".Inheritance")) {
          list.add(s);
        }
        if (!list.contains(inheri)) {
          list.add(inheri);
        }
        Permissions.getInstance().perm.set("Groups." + group + ".Inheritance", list.toArray(new String[list.size()]));
        Permissions.getInstance().savePerms();
        Permissions.getInstance().reload();
      }
      else if (FileMode.getMode() == FileMode.Mode.SQL)
      {
        SQLGroupManager.addGroupInheritance(group, inheri);
      }
    }
  }

  public static void removeInheritance(String group, String inheri)
  {
    if (getGroupsString().contains(group)) {
      if (FileMode.getMode() == FileMode.Mode.File)
      {
        List<String> list = new ArrayList<>();
        for (String s : Permissions.getInstance().perm.getStringList("Groups." + group + ".Inheritance")) {
          list.add(s);
        }
        if (list.contains(inheri)) {
          list.remove(inheri);
        }
        Permissions.getInstance().perm.set("Groups." + group + ".Inheritance", list.toArray(new String[list.size()]));
        Permissions.getInstance().savePerms();
        Permissions.getInstance().reload();
      }
      else if (FileMode.getMode() == FileMode.Mode.SQL)
      {
        SQLGroupManager.removeGroupInheritance(group, inheri);
      }
    }
  }

  /**
   * In File mode the permission is added only if absent, so repeated calls leave a single entry;
   * in SQL mode, handling of duplicates is left to SQLGroupManager.
   */
  public static void addPermission(String group, String perm)
  {
    if (getGroupsString().contains(group)) {
      if (FileMode.getMode() == FileMode.Mode.File)
      {
        List<String> list = new ArrayList<>();
        for (String s : Permissions.getInstance().perm.getStringList("Groups." + group + ".Permissions")) {
          list.add(s);
        }
        if (!list.contains(perm)) {
          list.add(perm);
        }
        Permissions.getInstance().perm.set("Groups." + group + ".Permissions", list.toArray(new String[list.size()]));
        Permissions.getInstance().savePerms();
        Permissions.getInstance().reload();
      }
      else if (FileMode.getMode() == FileMode.Mode.SQL)
      {
        SQLGroupManager.addGroupPerm(group, perm);
      }
    }
  }

  /**
   * List.remove(Object) drops only the first match, so one call leaves any further copies of the
   * same string in the stored list.
   */
  public static void removePermission(String group, String perm)
  {
    if (getGroupsString().contains(group)) {
      if (FileMode.getMode() == FileMode.Mode.File)
      {
        List<String> list = new ArrayList<>();
        for (String s : Permissions.getInstance().perm.getStringList("Groups." + group + ".Permissions")) {
          list.add(s);
        }
        if (list.contains(perm)) {
          list.remove(perm);
        }
        Permissions.getInstance().perm.set("Groups." + group + ".Permissions", list.toArray(new String[list.size()]));
        Permissions.getInstance().savePerms();
        Permissions.getInstance().reload();
      }
      else if (FileMode.getMode() == FileMode.Mode.SQL)
      {
        SQLGroupManager.removeGroupPerm(group, perm);
      }
    }
  }

  public static ArrayList<Group> getGroups()
  {
    return groups;
  }

  public static void setDefaultGroup(Group g)
  {
    default_Group = g;
  }

  public static Group getDefaultGroup()
  {
    return default_Group;
  }

  /**
   * Clears the registry but not default_Group, so if no rebuilt group is default, the previous
   * default object is kept. Each group gets its own permissions first, then those of each group it
   * names directly under Inheritance, skipping duplicates. Inheritance goes only one level: if A
   * inherits B and B inherits C, A receives B's own permissions but not C's.
   */
  public static void loadGroups()
  {
    groups.clear();
    if (FileMode.getMode() == FileMode.Mode.File)
    {
      // Assumes a "Groups" section exists. Its keys are the group names.
      for (String group : Permissions.getInstance().perm.getSection("Groups").getKeys())
      {
        ArrayList<String> permissions = new ArrayList<>();
        for (String permission : Permissions.getInstance().perm.getStringList("Groups." + group + ".Permissions")) {
          if (!permissions.contains(permission)) {
            permissions.add(permission);
          }
        }
        boolean default_G = Permissions.getInstance().perm.getBoolean("Groups." + group + ".Default");
        for (String inheritance_G : Permissions.getInstance().perm.getStringList("Groups." + group + ".Inheritance")) {
          for (String inheritance_P : Permissions.getInstance().perm.getStringList("Groups." + inheritance_G + ".Permissions")) {
            if (!permissions.contains(inheritance_P)) {
              permissions.add(inheritance_P);
            }
          }
        }
        // The new object is not stored here because the constructor registers it and, if it is a
        // default group, makes it the default.
        new Group(group, permissions, default_G);
        System.out.println("[Permissions] Loaded Group " + group + ".");
      }
    }
    else if (FileMode.getMode() == FileMode.Mode.SQL)
    {
      // Builds each group the same way as File mode, with SQLGroupManager as the source.
      for (String group : SQLGroupManager.getGroups())
      {
        ArrayList<String> permissions = new ArrayList<>();
        for (String permission : SQLGroupManager.getGroupPerms(group)) {
          if (!permissions.contains(permission)) {
            permissions.add(permission);
          }
        }
        boolean default_G = SQLGroupManager.getDefault(group);
        for (String inheritance_G : SQLGroupManager.getGroupInheritances(group)) {
          for (String inheritance_P : SQLGroupManager.getGroupPerms(inheritance_G)) {
            if (!permissions.contains(inheritance_P)) {
              permissions.add(inheritance_P);
            }
          }
        }
        new Group(group, permissions, default_G);
        System.out.println("[Permissions] Loaded Group " + group);
      }
    }
  }

  /**
   * Matches names ignoring case and returns the first registered group that fits, or null when
   * none does.
   */
  public static Group getGroupFromString(String name)
  {
    for (Group g : getGroups()) {
      if (g.getName().equalsIgnoreCase(name)) {
        return g;
      }
    }
    return null;
  }

  /**
   * Builds a fresh list of names in registry order on every call; the setters use it for a
   * case-sensitive membership test.
   */
  public static ArrayList<String> getGroupsString()
  {
    ArrayList<String> output = new ArrayList<>();

    for (Group group : getGroups()) {
      output.add(group.getName());
    }
    return output;
  }

  /**
   * Reads storage directly rather than the registry; in File mode it reflects edits to the config
   * as soon as they are set, and it removes duplicates. The SQL list is added exactly as returned.
   */
  public static ArrayList<String> getInheritance(String group)
  {
    ArrayList<String> output = new ArrayList<>();
    if (FileMode.getMode() == FileMode.Mode.File)
    {
      for (String s : Permissions.getInstance().perm.getStringList("Groups." + group + ".Inheritance")) {
        if (!output.contains(s)) {
          output.add(s);
        }
      }
    }
    else if (FileMode.getMode() == FileMode.Mode.SQL)
    {
      output.addAll(SQLGroupManager.getGroupInheritances(group));
    }
    return output;
  }

  /**
   * Returns only the group's own stored permissions, without the inherited ones that
   * Group.getPermissions holds. An unknown group gives an empty list, and so does any mode other
   * than File or SQL.
   */
  public static ArrayList<String> getPermissions(String group)
  {
    ArrayList<String> output = new ArrayList<>();
    if (FileMode.getMode() == FileMode.Mode.File)
    {
      for (String perm : Permissions.getInstance().perm.getStringList("Groups." + group + ".Permissions")) {
        if (!output.contains(perm)) {
          output.add(perm);
        }
      }
      return output;
    }
    if (FileMode.getMode() == FileMode.Mode.SQL)
    {
      for (String perm : SQLGroupManager.getGroupPerms(group)) {
        if (!output.contains(perm)) {
          output.add(perm);
        }
      }
      return output;
    }
    return output;
  }

  /**
   * In File mode, setting the path to null removes the whole Groups.<group> section, but other
   * groups that name this one under Inheritance keep that entry. The SQL branch removes
   * permissions, info and inheritances without calling reload.
   */
  public static void deleteGroup(String group)
  {
    if (getGroupsString().contains(group)) {
      if (FileMode.getMode() == FileMode.Mode.File)
      {
        Permissions.getInstance().perm.set("Groups." + group, null);
        Permissions.getInstance().savePerms();
        Permissions.getInstance().reload();
      }
      else if (FileMode.getMode() == FileMode.Mode.SQL)
      {
        SQLGroupManager.removeGroupPerms(group);
        SQLGroupManager.removeInfo(group);
        SQLGroupManager.removeGroupInheritances(group);
      }
    }
  }
}
