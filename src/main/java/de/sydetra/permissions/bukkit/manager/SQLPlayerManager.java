package de.sydetra.permissions.bukkit.manager;

import de.sydetra.permissions.bukkit.Permissions;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SQLPlayerManager {

	public static boolean hasInfo(String p) {
		try {
			ResultSet rs = MySQL.Query("SELECT Prefix FROM Player_Info WHERE Player=?;", p);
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
	
	public static void createInfo(String p, String prefix, String suffix) {
		try {
			if (!hasInfo(p)) {
				MySQL.Update("INSERT INTO Player_Info (Player, Prefix, Suffix) values (?, ?, ?);", p, prefix, suffix);			
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	public static boolean hasGroups(String p) {
		try {
			ResultSet rs = MySQL.Query("SELECT GroupName FROM Player_Groups WHERE Player=?;", p);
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
	
	public static boolean hasGroup(String p, String group) {
		try {
			ResultSet rs = MySQL.Query("SELECT GroupName FROM Player_Groups WHERE Player=? AND GroupName=?;", p, group);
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
	
	public static void addGroup(String p, String group) {
		try {
			if (!hasGroup(p, group)) {
				MySQL.Update("INSERT INTO Player_Groups (Player, GroupName) values (?, ?);", p, group);
				Permissions.getInstance().reload();
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	public static void removeGroup(String p, String group) {
		try {
			MySQL.Update("DELETE FROM Player_Groups WHERE Player=? AND GroupName=?;", p, group);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	public static ArrayList<String> getGroups(String p) {
		ArrayList<String> output = new ArrayList<String>();
		try {
			ResultSet rs = MySQL.Query("SELECT GroupName FROM Player_Groups WHERE Player=?;", p);
			while (rs.next()) {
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
	
	public static String getPrefix(String p) {
		try {
			ResultSet rs = MySQL.Query("SELECT Prefix FROM Player_Info WHERE Player=?;", p);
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
	
	public static boolean hasPrefix(String p) {
		try {
			ResultSet rs = MySQL.Query("SELECT Prefix FROM Player_Info WHERE Player=?;", p);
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
	
	public static void setPrefix(String p, String prefix) {
		createInfo(p, prefix, "");
		try {
			MySQL.Update("UPDATE Player_Info SET Prefix=? WHERE Player=?;", prefix, p);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	public static String getSuffix(String p) {
		try {
			ResultSet rs = MySQL.Query("SELECT Suffix FROM Player_Info WHERE Player=?;", p);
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
	
	public static boolean hasSuffix(String p) {
		try {
			ResultSet rs = MySQL.Query("SELECT Suffix FROM Player_Info WHERE Player=?;", p);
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
	
	public static void setSuffix(String p, String suffix) {
		createInfo(p, "", suffix);
		try {
			MySQL.Update("UPDATE Player_Info SET Suffix=? WHERE Player=?;", suffix, p);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	public static void addPerm(String p, String perm) {
		try {
			MySQL.Update("INSERT INTO Permissions_Player (Player, Permission) values (?, ?);", p, perm);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	public static void removePerm(String p, String perm) {
		try {
			MySQL.Update("DELETE FROM Permissions_Player WHERE Player=? AND Permission=?;", p, perm);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	public static void removePerms(String p) {
		try {
			MySQL.Update("DELETE FROM Permissions_Player WHERE Player=?;", p);
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	public static ArrayList<String> getPerms(String p) {
		ArrayList<String> output = new ArrayList<String>();
		try {
			ResultSet rs = MySQL.Query("SELECT Permission FROM Permissions_Player WHERE Player=?;", p);
			while (rs.next()) {
				output.add(rs.getString(1));
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return output;
	}
}
