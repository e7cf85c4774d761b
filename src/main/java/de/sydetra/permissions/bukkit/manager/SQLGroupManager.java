/*
 * Builds SQL statements as strings for three tables and runs them through `MySQL.Update` and
 * `MySQL.Query`. The tables are `Permissions_Groups`, with permission rows per group;
 * `Groups_Inheritance`, with group-to-parent rows; and `Groups_Info`, with a default flag, prefix,
 * suffix and rank per group. Every string value passes through `escape` before it is placed
 * between single quotes. Each database method catches any exception, prints its message to
 * standard error and returns an empty or default result instead of throwing. The setters call
 * `createInfo` first, so the following UPDATE has a row to change.
 */
package de.sydetra.permissions.bukkit.manager;

import de.sydetra.permissions.bukkit.Permissions;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SQLGroupManager {

	// Escapes a value for use inside a single-quoted SQL string literal
	private static String escape(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so that a backslash in the input cannot escape the closing
		// quote. For example, `O'Neil` becomes `O''Neil` and `a\b` becomes `a\\b`.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	// Inheritances & Permissions
	public static void addGroupPerm(String group, String permission) {
		try {
			// Inserts without checking for an existing row. The `GroupManager` methods that read
			// these rows drop duplicates.
			MySQL.Update("INSERT INTO Permissions_Groups (GroupName, Permission) values ('" + escape(group) + "', '" + escape(permission) + "');");
			Permissions.getInstance().reload();
		} catch (Exception ex) { 
			System.err.println(ex.getMessage());
		}
	}

	public static void removeGroupPerm(String group, String permission) {
		try {
			// Deletes every row with this group and permission, so duplicates go in one call.
			MySQL.Update("DELETE FROM Permissions_Groups WHERE GroupName='" + escape(group) + "' AND Permission='" + escape(permission) + "';");
			Permissions.getInstance().reload();
		} catch (Exception ex) { 
			System.err.println(ex.getMessage());
		}
	}
	
	public static void removeGroupPerms(String group) {
		try {
			MySQL.Update("DELETE FROM Permissions_Groups WHERE GroupName='" + escape(group) + "';");
			Permissions.getInstance().reload();
		} catch (Exception ex) { 
			System.err.println(ex.getMessage());
		}
	}
	
	public static ArrayList<String> getGroupPerms(String group) {
		ArrayList<String> output = new ArrayList<>();
		try {
			// An empty list results both when there are no rows and when the query fails.
			ResultSet rs = MySQL.Query("SELECT Permission FROM Permissions_Groups WHERE GroupName='" + escape(group) + "';");
			while (rs.next()) {
				output.add(rs.getString(1));
			}
			return output;
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return output;
	}

	public static void addGroupInheritance(String group, String in) {
		try {
			MySQL.Update("INSERT INTO Groups_Inheritance (GroupName, Inheritance) values ('" + escape(group) + "', '" + escape(in)
					+ "');");
			Permissions.getInstance().reload();
		} catch (Exception ex) { 
			System.err.println(ex.getMessage());
		}
	}

	public static void removeGroupInheritance(String group, String in) {
		try {
			MySQL.Update("DELETE FROM Groups_Inheritance WHERE GroupName='" + escape(group) + "' AND Inheritance='" + escape(in) + "';");
			Permissions.getInstance().reload();
		} catch (Exception ex) { 
			System.err.println(ex.getMessage());
		}
	}
	
	public static void removeGroupInheritances(String group) {
		try {
			MySQL.Update("DELETE FROM Groups_Inheritance WHERE GroupName='" + escape(group) + "';");
			Permissions.getInstance().reload();
		} catch (Exception ex) { 
			System.err.println(ex.getMessage());
		}
	}
	
	
	public static ArrayList<String> getGroupInheritances(String group) {
		ArrayList<String> output = new ArrayList<>();
		try {
			ResultSet rs = MySQL.Query("SELECT Inheritance FROM Groups_Inheritance WHERE GroupName='" + escape(group) + "';");
			while (rs.next()) {
				output.add(rs.getString(1));
			}
			return output;
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return output;
	}
	
	
	
	
	
	// Groups & Infos
	
		// Create Info
	public static void createInfo(String group, Boolean def, String prefix, String suffix, Integer rank) {
		// `def` is unboxed here, outside the try block, so a null value throws instead of being
		// logged; true is stored as 1, false as 0.
		int def_int = 0;
		if (def)
			def_int = 1;
		try {
			// An existing row is left untouched, so the values passed in apply only when the row
			// is created.
			if (!hasInfo(group)) {
				MySQL.Update("INSERT INTO Groups_Info (GroupName, Def, Prefix, Suffix, Rank) values ('" + escape(group) + "', "
						+ def_int + ", '" + escape(prefix) + "', '" + escape(suffix) + "', " + rank + ");");
			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}
	
	public static boolean hasInfo(String group) {
		try {
			// A query failure also yields false, which makes `createInfo` attempt an insert.
			ResultSet rs = MySQL.Query("SELECT Prefix FROM Groups_Info WHERE GroupName='" + escape(group) + "'");

			if (rs.next()) {
				return true;
			}
			
			return false;
		} catch (Exception ex) { 
			System.err.println(ex.getMessage());
		}
		
		return false;
	}
	
	public static void removeInfo(String group) {
		try {
			// Unlike the other delete methods, this one does not reload afterwards.
			MySQL.Update("DELETE FROM Groups_Info WHERE GroupName='" + escape(group) + "';");
		} catch (Exception ex) { 
			System.err.println(ex.getMessage());
		}
	}
	

		// Prefix & Suffix

	public static String getPrefix(String group) {
		try {
			ResultSet rs = MySQL.Query("SELECT Prefix FROM Groups_Info WHERE GroupName='" + escape(group) + "';");
			// A missing row gives an empty string rather than null.
			if (rs.next()) {
				return rs.getString(1);
			}
			return "";
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return "";
	}

	public static void setPrefix(String group, String prefix) {
		// Ensures a row exists, then updates it. For `setPrefix("vip", "[VIP]")` with no row, it
		// inserts ('vip', 0, '[VIP]', '', 0), and the UPDATE then sets the same prefix. With an
		// existing row, only Prefix changes.
		createInfo(group, false, prefix, "", 0);
		try {
			MySQL.Update("UPDATE Groups_Info SET Prefix='" + escape(prefix) + "' WHERE GroupName='" + escape(group) + "';");
			Permissions.getInstance().reload();
		} catch (Exception ex) { 
			System.err.println(ex.getMessage());
		}
	}

	public static String getSuffix(String group) {
		try {
			ResultSet rs = MySQL.Query("SELECT Suffix FROM Groups_Info WHERE GroupName='" + escape(group) + "';");
			if (rs.next()) {
				return rs.getString(1);
			}
			return "";
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}

		return "";

	}

	public static void setSuffix(String group, String suffix) {
		// Same create-then-update pattern as `setPrefix`; a newly created row gets an empty prefix
		// and rank 0.
		createInfo(group, false, "", suffix, 0);
		try {
			MySQL.Update("UPDATE Groups_Info SET Suffix='" + escape(suffix) + "' WHERE GroupName='" + escape(group) + "';");
			Permissions.getInstance().reload();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	// Groups
		
		// Rank
	public static int getRank(String group) {
		try {
			ResultSet rs = MySQL.Query("SELECT Rank FROM Groups_Info WHERE GroupName='" + escape(group) + "';");
			if (rs.next()) {
				// Groups without a row rank 0, matching the File-mode default.
				return rs.getInt(1);
			}
			return 0;
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return 0;
	}

	public static void setRank(String group, Integer rank) {
		// A new row is created with the requested rank, and the UPDATE changes an existing row to
		// it.
		createInfo(group, false, "", "", rank);
		try {
			MySQL.Update("UPDATE Groups_Info SET Rank=" + rank + " WHERE GroupName='" + escape(group) + "';");
			Permissions.getInstance().reload();
		} catch (Exception ex) { 
			System.err.println(ex.getMessage());
		}
	}

	public static ArrayList<String> getRankOrder() {
		ArrayList<String> output = new ArrayList<>();
		try {
			ResultSet rs = MySQL.Query("SELECT GroupName FROM Groups_Info ORDER BY Rank DESC;");

			while (rs.next()) {
				output.add(rs.getString(1));
			}
			return output;
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return output;
	}

		// Default
		public static boolean getDefault(String group) {
			try {
				ResultSet rs = MySQL.Query("SELECT Def FROM Groups_Info WHERE GroupName='" + escape(group) + "';");
				if (rs.next()) {
					// Only a stored value of 1 counts as default; any other value or a missing row
					// gives false.
					if (rs.getInt(1) == 1)
						return true;
				}
				return false;
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
			return false;

		}

		public static void setDefault(String group, Boolean def) {
			// A new row already gets `def`, and the UPDATE then sets Def on an existing row; `def`
			// must not be null, since `createInfo` unboxes it.
			createInfo(group, def, "", "", 0);
			int def_int = 0;
			if (def)
				def_int = 1;
			try {
				MySQL.Update("UPDATE Groups_Info SET Def=" + def_int + " WHERE GroupName='" + escape(group) + "';");
				Permissions.getInstance().reload();
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
		}

	public static ArrayList<String> getGroups() {
		ArrayList<String> output = new ArrayList<>();
		try {
			ResultSet rs = MySQL.Query("SELECT GroupName FROM Groups_Info;");

			while (rs.next()) {
				// Drops repeated group names in case several info rows share one.
				if (!output.contains(rs.getString(1)))
					output.add(rs.getString(1));
			}
			return output;
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return output;
	}

}
