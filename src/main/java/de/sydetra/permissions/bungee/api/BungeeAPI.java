/*
 * Static facade that gives other code player and group lookups and group membership changes by
 * delegating to PlayerManager and GroupManager. Only getGroups does work of its own, turning Group
 * objects into their names.
 */
package de.sydetra.permissions.bungee.api;

import de.sydetra.permissions.bungee.manager.Group;
import de.sydetra.permissions.bungee.manager.GroupManager;
import de.sydetra.permissions.bungee.manager.PlayerManager;

import java.util.ArrayList;

public class BungeeAPI {
	
	/**
	 * Builds a new list of names in the order PlayerManager.getGroups iterates the groups, so
	 * callers get plain strings instead of the Group objects.
	 */
	public static ArrayList<String> getGroups(final String uuid) {
		ArrayList<String> output = new ArrayList<>();
		
		for(Group group : PlayerManager.getGroups(uuid)) {
			output.add(group.getName());
		}
		
		return output;
	}
	
	public static String getPrefix(final String uuid) {
		return PlayerManager.getPrefix(uuid);
	}
	
	public static String getSuffix(final String uuid) {
		return PlayerManager.getSuffix(uuid);
	}
	
	public static ArrayList<String> getRankOrder() {
		return GroupManager.getRankOrder();
	}
	
	public static ArrayList<String> getPermissions(final String uuid) {
		return PlayerManager.getPermissions(uuid);
	}
	
	public static String getHighestGroup(final String uuid) {
		return PlayerManager.getHighestGroup(uuid);
	}
	
	public static int getHighestRank(final String uuid) {
		return PlayerManager.getHighestRank(uuid);
	}
	
	public static void addGroup(final String uuid, final String group) {
		PlayerManager.addGroup(uuid, group);
	}
	
	public static void removeGroup(final String uuid, final String group) {
		PlayerManager.removeGroup(uuid, group);
	}
}
