/*
 * Holds one permission group: its name, a permission list, a default flag, and a prefix and
 * suffix. The prefix and suffix come from the config file or from SQLGroupManager, depending on
 * FileMode. The permission list includes inherited entries when the group is built by
 * GroupManager.loadGroups. Building a Group registers it in GroupManager and, when def is true,
 * makes it GroupManager's default group. Permission edits made here change only the in-memory
 * list, not storage.
 */
package de.sydetra.permissions.bungee.manager;

import de.sydetra.permissions.bukkit.utils.FileMode;
import de.sydetra.permissions.bungee.Permissions;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

public class Group
{
  private ArrayList<String> permissions = new ArrayList<>();

  private String name = "";
  private boolean def = false;
  private String prefix = "";
  private String suffix = "";

  /**
   * The given list is kept as is, not copied, so later changes the caller makes to it show up in
   * this group. def is unboxed, so it must not be null.
   */
  public Group(String name, ArrayList<String> permissions, Boolean def)
  {
    this.permissions = permissions;
    this.name = name;
    this.def = def;
    if (FileMode.getMode() == FileMode.Mode.File)
    {
      if (Permissions.getInstance().perm.getString("Groups." + name + ".Prefix") != null) {
        this.prefix = Permissions.getInstance().perm.getString("Groups." + name + ".Prefix");
      }
      if (Permissions.getInstance().perm.getString("Groups." + name + ".Suffix") != null) {
        this.suffix = Permissions.getInstance().perm.getString("Groups." + name + ".Suffix");
      }
    }
    else if (FileMode.getMode() == FileMode.Mode.SQL)
    {
      this.prefix = SQLGroupManager.getPrefix(name);
      this.suffix = SQLGroupManager.getSuffix(name);
    }
    GroupManager.addGroup(this);
    if (def) {
      GroupManager.setDefaultGroup(this);
    }
  }

  public String getName()
  {
    return this.name;
  }

  public ArrayList<String> getPermissions()
  {
    return this.permissions;
  }

  /**
   * Matches the stored strings exactly and case-sensitively, with no wildcard expansion.
   */
  public boolean hasPermission(String permission)
  {
    if (this.permissions.contains(permission)) {
      return true;
    }
    return false;
  }

  public void addPermission(String permission)
  {
    this.permissions.add(permission);
  }

  public void removePermission(String permission)
  {
    if (hasPermission(permission)) {
      this.permissions.remove(permission);
    }
  }

  public boolean isDefault()
  {
    return this.def;
  }

  /**
   * Turns & color codes into the section-sign form; if the translation throws, the raw prefix is
   * returned instead.
   */
  public String getPrefix()
  {
    try
    {
      return ChatColor.translateAlternateColorCodes('&', this.prefix);
    }
    catch (Exception ex) {}
    return this.prefix;
  }

  public String getSuffix()
  {
    try
    {
      return ChatColor.translateAlternateColorCodes('&', this.suffix);
    }
    catch (Exception ex) {}
    return this.suffix;
  }

  /**
   * Removes the group only from the in-memory registry; storage is untouched, and GroupManager's
   * default group may still point at this object.
   */
  public void delete()
  {
    if (GroupManager.getGroups().contains(this)) {
      GroupManager.removeGroup(this);
    }
  }
}
