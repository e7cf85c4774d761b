// Stand-in for Bukkit's org.bukkit.permissions.Permission (no registry here serves Bukkit): a node that a plugin.yml declares.
package org.bukkit.permissions;

public class Permission {

	private final String name;

	public Permission(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
