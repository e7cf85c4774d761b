/*
 * Static helpers that read and write group data in three SQL tables: Permissions_Groups for
 * permission strings, Groups_Inheritance for inherited group names, and Groups_Info for a
 * per-group row holding the default flag, prefix, suffix and rank. Each method passes SQL with ?
 * placeholders, plus its arguments, to MySQL.Update or MySQL.Query. It catches any exception and
 * prints only the message to standard error, so callers get a fallback value instead of a failure.
 * Most writers call Permissions.getInstance().reload() after a successful statement, but
 * createInfo and removeInfo do not. The Groups_Info setters call createInfo first so their UPDATE
 * has a row to change.
 */
package de.sydetra.permissions.bungee.manager;

import de.sydetra.permissions.bukkit.manager.MySQL;
import de.sydetra.permissions.bungee.Permissions;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SQLGroupManager {

    /**
     * Inserts one row per call with no existence check, so adding the same pair twice depends on
     * the table's constraints. The reload runs only when the insert did not throw, because both
     * calls share the try block.
     */
    public static void addGroupPerm(final String group, final String permission) {
        try {
            MySQL.Update("INSERT INTO Permissions_Groups (GroupName, Permission) values (?, ?);", group, permission);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Deletes every row matching both group and permission, so duplicate rows are removed
     * together.
     */
    public static void removeGroupPerm(final String group, final String permission) {
        try {
            MySQL.Update("DELETE FROM Permissions_Groups WHERE GroupName=? AND Permission=?;", group, permission);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Clears all permission rows of the group but leaves its inheritance and Groups_Info rows in
     * place.
     */
    public static void removeGroupPerms(final String group) {
        try {
            MySQL.Update("DELETE FROM Permissions_Groups WHERE GroupName=?;", group);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Returns permissions in the order the database yields them, with duplicates included. An
     * unknown group gives an empty list, and a failure partway through the read returns the rows
     * already added.
     */
    public static ArrayList<String> getGroupPerms(final String group) {
        final ArrayList<String> output = new ArrayList<>();
        try {
            final ResultSet rs = MySQL.Query("SELECT Permission FROM Permissions_Groups WHERE GroupName=?;", group);
            while(rs.next()) {
                output.add(rs.getString(1));
            }
            return output;
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return output;
    }

    /**
     * Records that group inherits from in; like addGroupPerm, it does not check for an existing
     * pair.
     */
    public static void addGroupInheritance(final String group, final String in) {
        try {
            MySQL.Update("INSERT INTO Groups_Inheritance (GroupName, Inheritance) values (?, ?);", group, in);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    public static void removeGroupInheritance(final String group, final String in) {
        try {
            MySQL.Update("DELETE FROM Groups_Inheritance WHERE GroupName=? AND Inheritance=?;", group, in);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Removes only rows where the group is the inheriting side; rows that name it in the
     * Inheritance column stay.
     */
    public static void removeGroupInheritances(final String group) {
        try {
            MySQL.Update("DELETE FROM Groups_Inheritance WHERE GroupName=?;", group);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Same result rules as getGroupPerms: database order, duplicates kept, and a partial or empty
     * list on failure.
     */
    public static ArrayList<String> getGroupInheritances(final String group) {
        final ArrayList<String> output = new ArrayList<>();
        try {
            final ResultSet rs = MySQL.Query("SELECT Inheritance FROM Groups_Inheritance WHERE GroupName=?;", group);
            while(rs.next()) {
                output.add(rs.getString(1));
            }
            return output;
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return output;
    }

    /**
     * Inserts a Groups_Info row only when none exists, so for an existing group every argument is
     * ignored. def is unboxed before the try, so a null def throws NullPointerException out of
     * this method rather than being caught. No reload runs here; the setters that call it reload
     * after their own UPDATE.
     */
    public static void createInfo(final String group, final Boolean def, final String prefix, final String suffix, final Integer rank) {
        // The Def column uses 1 for true and 0 for false, the same encoding getDefault reads back.
        int def_int = 0;
        if(def) def_int = 1;
        try {
            if(!hasInfo(group)) {
                MySQL.Update("INSERT INTO Groups_Info (GroupName, Def, Prefix, Suffix, Rank) values (?, ?, ?, ?, ?);", group, def_int, prefix, suffix, rank);
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Only the presence of a row matters; the selected Prefix value is never read.
     */
    public static boolean hasInfo(final String group) {
        try {
            final ResultSet rs = MySQL.Query("SELECT Prefix FROM Groups_Info WHERE GroupName=?", group);
            if(rs.next()){
                return true;
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return false;
    }

    /**
     * Deletes the info row without reloading, unlike the permission and inheritance removers.
     */
    public static void removeInfo(final String group) {
        try {
            MySQL.Update("DELETE FROM Groups_Info WHERE GroupName=?;", group);
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Returns 0 both for a group with no info row and when the query fails, so a result of 0
     * cannot be told apart from a stored rank of 0.
     */
    public static int getRank(final String group) {
        try {
            final ResultSet rs = MySQL.Query("SELECT Rank FROM Groups_Info WHERE GroupName=?;", group);
            if(rs.next()){
                return rs.getInt(1);
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return 0;
    }

    /**
     * For a missing group, setRank("vip", 5) makes createInfo insert ("vip", 0, "", "", 5), and
     * the UPDATE rewrites the same rank. For an existing group, createInfo does nothing and the
     * UPDATE changes only Rank.
     */
    public static void setRank(final String group, final Integer rank) {
        createInfo(group,false,"","",rank);
        try {
            MySQL.Update("UPDATE Groups_Info SET Rank=? WHERE GroupName=?;", rank, group);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Sorted by rank descending, so ranks 10, 5 and 0 put the rank-10 group first. Groups with
     * equal rank come in whatever order the database returns.
     */
    public static ArrayList<String> getRankOrder() {
        final ArrayList<String> output = new ArrayList<>();
        try {
            final ResultSet rs = MySQL.Query("SELECT GroupName FROM Groups_Info ORDER BY Rank DESC;");
            while(rs.next()) {
                output.add(rs.getString(1));
            }
            return output;
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return output;
    }

    /**
     * Falls back to an empty string when the group has no info row or the query fails; a stored
     * NULL prefix comes back as null.
     */
    public static String getPrefix(final String group) {
        try {
            final ResultSet rs = MySQL.Query("SELECT Prefix FROM Groups_Info WHERE GroupName=?;", group);
            if(rs.next()){
                return rs.getString(1);
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return "";
    }

    /**
     * A new group gets Def 0, an empty suffix and rank 0 from createInfo before the UPDATE sets
     * its prefix.
     */
    public static void setPrefix(final String group, final String prefix) {
        createInfo(group, false, prefix, "", 0);
        try {
            MySQL.Update("UPDATE Groups_Info SET Prefix=? WHERE GroupName=?;", prefix, group);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Same fallback rules as getPrefix, applied to the Suffix column.
     */
    public static String getSuffix(final String group) {
        try {
            final ResultSet rs = MySQL.Query("SELECT Suffix FROM Groups_Info WHERE GroupName=?;", group);
            if(rs.next()){
                return rs.getString(1);
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return "";
    }

    /**
     * As in setPrefix, a missing row is created with Def 0, an empty prefix and rank 0.
     */
    public static void setSuffix(final String group, final String suffix) {
        createInfo(group, false, "", suffix, 0);
        try {
            MySQL.Update("UPDATE Groups_Info SET Suffix=? WHERE GroupName=?;", suffix, group);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Only a Def value of exactly 1 yields true; any other value, a missing row or a failed query
     * yields false.
     */
    public static boolean getDefault(final String group) {
        try {
            final ResultSet rs = MySQL.Query("SELECT Def FROM Groups_Info WHERE GroupName=?;", group);
            if(rs.next()){
                if(rs.getInt(1) == 1)
                    return true;
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return false;
    }

    /**
     * Here createInfo receives def itself, so a new row is inserted with the wanted flag, and the
     * UPDATE sets it for an existing row. A null def throws inside createInfo before any query
     * runs.
     */
    public static void setDefault(final String group, final Boolean def) {
        createInfo(group, def, "", "", 0);
        int def_int = 0;
        if(def) def_int = 1;
        try {
            MySQL.Update("UPDATE Groups_Info SET Def=? WHERE GroupName=?;", def_int, group);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Skips repeated names with a linear contains check, keeping first-seen order. Only groups
     * with a Groups_Info row appear, so a group that has permissions but no info row is left out.
     */
    public static ArrayList<String> getGroups() {
        final ArrayList<String> output = new ArrayList<>();
        try {
            final ResultSet rs = MySQL.Query("SELECT GroupName FROM Groups_Info;");
            while(rs.next()) {
                if(!output.contains(rs.getString(1))) output.add(rs.getString(1));
            }
            return output;
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return output;
    }
}
