/*
 * Reads and writes per-player data keyed by a UUID string: prefix and suffix in Player_Info, group
 * memberships in Player_Groups and direct permissions in Permissions_Player. Every method is
 * static, and each query goes through MySQL.Query or MySQL.Update with values bound as parameters.
 * Every method catches any Exception, prints its message to standard error and returns false, an
 * empty string or the list built so far. A failed query therefore looks the same as missing data.
 * The write methods call reload on the bukkit Permissions instance after their update, except
 * createInfo.
 */
package de.sydetra.permissions.bukkit.manager;

import de.sydetra.permissions.bukkit.Permissions;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SQLPlayerManager {

	/**
	 * True when any Player_Info row exists for the UUID, whatever its prefix and suffix hold.
	 */
	public static boolean hasInfo(String uuid) {
		try {
			ResultSet rs = MySQL.Query("SELECT Prefix FROM Player_Info WHERE Player=?;", uuid);
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return false;
	}
	
	public static void createInfo(String uuid, String prefix, String suffix) {
		try {
			// At most one info row is inserted per player through this method; if a row already
			// exists, the given prefix and suffix are not written.
			if (!hasInfo(uuid)) {
				MySQL.Update("INSERT INTO Player_Info (Player, Prefix, Suffix) values (?, ?, ?);", uuid, prefix, suffix);			
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	public static boolean hasGroups(String uuid) {
		try {
			ResultSet rs = MySQL.Query("SELECT GroupName FROM Player_Groups WHERE Player=?;", uuid);
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return false;
	}
	
	public static boolean hasGroup(String uuid, String group) {
		try {
			ResultSet rs = MySQL.Query("SELECT GroupName FROM Player_Groups WHERE Player=? AND GroupName=?;", uuid, group);
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return false;
	}
	
	public static void addGroup(String uuid, String group) {
		try {
			// Reload runs only when a row was actually inserted, so adding a group the player
			// already has changes nothing.
			if (!hasGroup(uuid, group)) {
				MySQL.Update("INSERT INTO Player_Groups (Player, GroupName) values (?, ?);", uuid, group);
				Permissions.getInstance().reload();
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	public static void removeGroup(String uuid, String group) {
		try {
			// Deletes every matching row and reloads even when nothing matched.
			MySQL.Update("DELETE FROM Player_Groups WHERE Player=? AND GroupName=?;", uuid, group);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	public static ArrayList<String> getGroups(String uuid) {
		ArrayList<String> output = new ArrayList<String>();
		try {
			ResultSet rs = MySQL.Query("SELECT GroupName FROM Player_Groups WHERE Player=?;", uuid);
			while (rs.next()) {
				// Duplicate membership rows collapse to one entry in first-seen order.
				if (!output.contains(rs.getString(1))) {
					output.add(rs.getString(1));
				}
			}	
			return output;
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return output;
	}
	
	public static String getPrefix(String uuid) {
		try {
			ResultSet rs = MySQL.Query("SELECT Prefix FROM Player_Info WHERE Player=?;", uuid);
			// No info row gives an empty string; a SQL NULL prefix comes back as null.
			if (!rs.next()) {
				return "";
			} else {
				return rs.getString(1);
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return "";
	}
	
	public static boolean hasPrefix(String uuid) {
		try {
			ResultSet rs = MySQL.Query("SELECT Prefix FROM Player_Info WHERE Player=?;", uuid);
			if (rs.next()) {
				// Only a non-empty prefix counts; a NULL prefix throws on isEmpty, and the catch
				// turns that into false.
				return !rs.getString(1).isEmpty();
			} else {
				return false;
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return false;
	}
	
	public static void setPrefix(String uuid, String prefix) {
		// createInfo ensures a row exists for the UPDATE to hit: a new player gets (uuid, prefix,
		// "") and the update rewrites the same prefix, while an existing player keeps the stored
		// suffix and only Prefix changes.
		createInfo(uuid, prefix, "");
		try {
			MySQL.Update("UPDATE Player_Info SET Prefix=? WHERE Player=?;", prefix, uuid);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	public static String getSuffix(String uuid) {
		try {
			ResultSet rs = MySQL.Query("SELECT Suffix FROM Player_Info WHERE Player=?;", uuid);
			if (!rs.next()) {
				return "";
			} else {
				return rs.getString(1);
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return "";
	}
	
	public static boolean hasSuffix(String uuid) {
		try {
			ResultSet rs = MySQL.Query("SELECT Suffix FROM Player_Info WHERE Player=?;", uuid);
			if (rs.next()) {
				return !rs.getString(1).isEmpty();
			} else {
				return false;
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return false;
	}
	
	public static void setSuffix(String uuid, String suffix) {
		// A new row gets an empty prefix; an existing row keeps its prefix.
		createInfo(uuid, "", suffix);
		try {
			MySQL.Update("UPDATE Player_Info SET Suffix=? WHERE Player=?;", suffix, uuid);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	public static void addPerm(String uuid, String perm) {
		try {
			// With no existence check, adding the same permission twice stores two rows, and
			// removePerm later deletes both.
			MySQL.Update("INSERT INTO Permissions_Player (Player, Permission) values (?, ?);", uuid, perm);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	public static void removePerm(String uuid, String perm) {
		try {
			MySQL.Update("DELETE FROM Permissions_Player WHERE Player=? AND Permission=?;", uuid, perm);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	public static void removePerms(String uuid) {
		try {
			MySQL.Update("DELETE FROM Permissions_Player WHERE Player=?;", uuid);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	public static ArrayList<String> getPerms(String uuid) {
		ArrayList<String> output = new ArrayList<String>();
		try {
			ResultSet rs = MySQL.Query("SELECT Permission FROM Permissions_Player WHERE Player=?;", uuid);
			// Unlike getGroups, rows are not de-duplicated, so a permission stored twice appears
			// twice.
			while (rs.next()) {
				output.add(rs.getString(1));
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return output;
	}
}
