/*
 * Static facade for other plugins, taking player UUIDs as strings and forwarding each call to
 * PlayerManager, or to GroupManager for the rank order. Only getGroups reshapes a result, turning
 * Group objects into their names.
 */
package de.sydetra.permissions.bukkit.api;

import de.sydetra.permissions.bukkit.manager.Group;
import de.sydetra.permissions.bukkit.manager.GroupManager;
import de.sydetra.permissions.bukkit.manager.PlayerManager;

import java.util.ArrayList;

public class BukkitAPI {
	
	/**
	 * Names keep the order in which PlayerManager.getGroups returns the groups.
	 */
	public static ArrayList<String> getGroups(String uuid) {
		ArrayList<String> output = new ArrayList<String>();
		for(Group group: PlayerManager.getGroups(uuid)) output.add(group.getName());
		return output;
	}
	
	public static String getPrefix(String uuid) {
		return PlayerManager.getPrefix(uuid);
	}
	
	public static String getSuffix(String uuid) {
		return PlayerManager.getSuffix(uuid);
	}
	
	public static ArrayList<String> getRankOrder() {
		return GroupManager.getRankOrder();
	}
	
	public static ArrayList<String> getPermissions(String uuid) {
		return PlayerManager.getPermissions(uuid);
	}
	
	public static String getHighestGroup(String uuid) {
		return PlayerManager.getHighestGroup(uuid);
	}
	
	public static int getHighestRank(String uuid) {
		return PlayerManager.getHighestRank(uuid);
	}
	
	/**
	 * Changes pass straight to PlayerManager with the group given by name.
	 */
	public static void addGroup(String uuid, String group) {
		PlayerManager.addGroup(uuid, group);
	}
	
	public static void removeGroup(String uuid, String group) {
		PlayerManager.removeGroup(uuid, group);
	}

}
