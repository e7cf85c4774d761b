/*
 * Holds one group's name, permission list, default flag, prefix and suffix. The constructor reads
 * the prefix and suffix from the YAML file or from SQLGroupManager, depending on FileMode. It then
 * registers the group with GroupManager, and as the default group when def is true. Creating a
 * Group therefore changes the shared registry.
 */
package de.sydetra.permissions.bukkit.manager;

import de.sydetra.permissions.bukkit.Permissions;
import de.sydetra.permissions.bukkit.utils.FileMode;

import java.util.ArrayList;

import org.bukkit.ChatColor;

public class Group {
	private ArrayList<String> permissions = new ArrayList<String>();
	private String name = "";
	private boolean def = false;
	private String prefix = "";
	private String suffix = "";
	
	public Group(String name, ArrayList<String> permissions, Boolean def) {
		// The list is assigned, not copied, so the caller's list, this field and the list returned
		// by getPermissions are the same object.
		this.permissions = permissions;
		this.name = name;
		// Unboxing the Boolean throws a NullPointerException if null is passed.
		this.def = def;
		if(FileMode.getMode() == FileMode.Mode.File) {
			// The keys are read as "Groups.<name>.Prefix" and "Groups.<name>.Suffix". If a key is
			// missing, the field keeps its empty-string default.
			if (Permissions.getInstance().perm.contains("Groups." + name + ".Prefix")) {
				prefix = Permissions.getInstance().perm.getString("Groups." + name + ".Prefix");
			}
			if (Permissions.getInstance().perm.contains("Groups." + name + ".Suffix")) {
				suffix = Permissions.getInstance().perm.getString("Groups." + name + ".Suffix");
			}
		} else if (FileMode.getMode() == FileMode.Mode.SQL) {
			prefix = SQLGroupManager.getPrefix(name);
			suffix = SQLGroupManager.getSuffix(name);
		}
		// Registration happens only after the prefix and suffix are loaded, so the group is
		// complete when GroupManager first sees it.
		GroupManager.addGroup(this);
		if(def) {
			GroupManager.setDefaultGroup(this);
		}
	}
	
	public String getName() {
		return name;
	}
	
	public ArrayList<String> getPermissions() {
		return permissions;
	}
	
	public boolean hasPermission(String permission) {
		if (permissions.contains(permission)) {
			return true;
		} else
			return false;
		
	}
	
	public void addPermission(String permission) {
		this.permissions.add(permission);
	}
	
	public void removePermission(String permission) {
		// ArrayList.remove(Object) removes only the first match. Since addPermission does not
		// reject duplicates, a permission added twice is still present after one removal.
		if(hasPermission(permission)) this.permissions.remove(permission);
	}

	public boolean isDefault() {
		return this.def;
	}
	
	public String getPrefix() {
		try{
			// Converts '&' colour codes to Minecraft section-sign codes, for example "&6Admin"
			// becomes "§6Admin".
			return ChatColor.translateAlternateColorCodes('&', prefix);
		} catch (Exception ex) {
			return prefix;
		}
	}
	
	public String getSuffix() {
		try {
			return ChatColor.translateAlternateColorCodes('&', suffix); 
		} catch (Exception ex) {
			return suffix;
		}
	}
	
	/**
	 * Only unregisters the group from GroupManager. The file or SQL storage is not touched here.
	 */
	public void delete() {
		if(GroupManager.getGroups().contains(this)) {
			GroupManager.removeGroup(this);
		}
	}
	
}
