// Stand-in for Bukkit's org.bukkit.permissions.PermissionAttachment (no registry here serves Bukkit): nodes a plugin sets on a player.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.Map;

public class PermissionAttachment {

	private final Map<String, Boolean> permissions = new HashMap<>();

	public void setPermission(String name, boolean value) {
		permissions.put(name.toLowerCase(), value);
	}

	public Map<String, Boolean> getPermissions() {
		return permissions;
	}
}
