/*
 * Static helpers for per-player data keyed by a uuid string across three tables: Player_Info for a
 * prefix and suffix row, Player_Groups for group membership, and Permissions_Player for direct
 * permission strings. Each method passes SQL with ? placeholders, plus its arguments, to
 * MySQL.Update or MySQL.Query. It catches any exception and prints the message to standard error,
 * returning an empty string, false or the list built so far instead of throwing. Writers call
 * Permissions.getInstance().reload() after a successful statement, except createInfo; the prefix
 * and suffix setters call createInfo first so their UPDATE finds a row.
 */
package de.sydetra.permissions.bungee.manager;

import de.sydetra.permissions.bukkit.manager.MySQL;
import de.sydetra.permissions.bungee.Permissions;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SQLPlayerManager {

    /**
     * Tests only whether a Player_Info row exists; the selected Prefix is not read, so a row with
     * an empty prefix still counts.
     */
    public static boolean hasInfo(final String uuid) {
        try {
            final ResultSet rs = MySQL.Query("SELECT Prefix FROM Player_Info WHERE Player=?;", uuid);
            if(rs.next()){
                return true;
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return false;
    }

    /**
     * Inserts only when no row exists, so later calls ignore their arguments. It does not reload;
     * setPrefix and setSuffix do that after their UPDATE.
     */
    public static void createInfo(final String uuid, final String prefix, final String suffix) {
        try {
            if(!hasInfo(uuid)) {
                MySQL.Update("INSERT INTO Player_Info (Player, Prefix, Suffix) values (?, ?, ?);", uuid, prefix, suffix);
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * True when the player has at least one membership row, whatever the group.
     */
    public static boolean hasGroups(final String uuid) {
        try {
            final ResultSet rs = MySQL.Query("SELECT GroupName FROM Player_Groups WHERE Player=?;", uuid);
            if(rs.next()) {
                return true;
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return false;
    }

    /**
     * True only when a single row matches both the player and the group.
     */
    public static boolean hasGroup(final String uuid, final String group) {
        try {
            final ResultSet rs = MySQL.Query("SELECT GroupName FROM Player_Groups WHERE Player=? AND GroupName=?;", uuid, group);
            if(rs.next()) {
                return true;
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return false;

    }

    /**
     * Unlike addPerm, this checks membership first, so repeated calls insert one row and reload
     * only when a row was actually added.
     */
    public static void addGroup(final String uuid, final String group) {
        try {
            if(!hasGroup(uuid, group)) {
                MySQL.Update("INSERT INTO Player_Groups (Player, GroupName) values (?, ?);", uuid, group);
                Permissions.getInstance().reload();
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Reloads after the DELETE even when no row matched.
     */
    public static void removeGroup(final String uuid, final String group) {
        try {
            MySQL.Update("DELETE FROM Player_Groups WHERE Player=? AND GroupName=?;", uuid, group);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Duplicate membership rows are collapsed with a contains check, keeping the first
     * occurrence's position.
     */
    public static ArrayList<String> getGroups(final String uuid) {
        final ArrayList<String> output = new ArrayList<>();
        try {
            final ResultSet rs = MySQL.Query("SELECT GroupName FROM Player_Groups WHERE Player=?;", uuid);
            while(rs.next()) {
                if(!output.contains(rs.getString(1)))
                    output.add(rs.getString(1));
            }
            return output;
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return output;
    }

    /**
     * Returns an empty string when there is no row or the query fails; otherwise the column value
     * is returned as stored.
     */
    public static String getPrefix(final String uuid) {
        try {
            final ResultSet rs = MySQL.Query("SELECT Prefix FROM Player_Info WHERE Player=?;", uuid);
            if(rs.next()){
                return rs.getString(1);
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return "";
    }

    /**
     * False for a missing row, an empty prefix or a failed query. A NULL Prefix makes isEmpty
     * throw NullPointerException, which the catch prints and turns into false.
     */
    public static boolean hasPrefix(final String uuid) {
        try {
            final ResultSet rs = MySQL.Query("SELECT Prefix FROM Player_Info WHERE Player=?;", uuid);
            if(rs.next()){
                return !rs.getString(1).isEmpty();
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return false;

    }

    /**
     * For a new player, createInfo inserts this prefix with an empty suffix and the UPDATE writes
     * the same prefix again. For an existing player, only Prefix changes.
     */
    public static void setPrefix(final String uuid, final String prefix) {
        createInfo(uuid, prefix, "");
        try {
            MySQL.Update("UPDATE Player_Info SET Prefix=? WHERE Player=?;", prefix, uuid);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    public static String getSuffix(final String uuid) {
        try {
            final ResultSet rs = MySQL.Query("SELECT Suffix FROM Player_Info WHERE Player=?;", uuid);
            if(rs.next()){
                return rs.getString(1);
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return "";
    }

    /**
     * Same rules as hasPrefix, applied to the Suffix column.
     */
    public static boolean hasSuffix(final String uuid) {
        try {
            final ResultSet rs = MySQL.Query("SELECT Suffix FROM Player_Info WHERE Player=?;", uuid);
            if(rs.next()){
                return !rs.getString(1).isEmpty();
            }
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return false;
    }

    /**
     * Mirror of setPrefix: a new row gets an empty prefix, and an existing row has only Suffix
     * changed.
     */
    public static void setSuffix(final String uuid, final String suffix) {
        createInfo(uuid, "", suffix);
        try {
            MySQL.Update("UPDATE Player_Info SET Suffix=? WHERE Player=?;", suffix, uuid);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * No duplicate check, so the same permission can be inserted twice if the table allows it.
     */
    public static void addPerm(final String uuid, final String permission) {
        try {
            MySQL.Update("INSERT INTO Permissions_Player (Player, Permission) values (?, ?);", uuid, permission);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    public static void removePerm(final String uuid, final String permission) {
        try {
            MySQL.Update("DELETE FROM Permissions_Player WHERE Player=? AND Permission=?;", uuid, permission);
            Permissions.getInstance().reload();
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Removes all direct permissions of the player but keeps group memberships and the Player_Info
     * row.
     */
    public static void removePerms(final String uuid) {
        try {
            MySQL.Update("DELETE FROM Permissions_Player WHERE Player=?;", uuid);
            Permissions.getInstance().reload();
        }  catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Rows come back in database order with duplicates kept, unlike getGroups; a failure partway
     * through returns the rows read so far.
     */
    public static ArrayList<String> getPerms(final String uuid) {
        final ArrayList<String> output = new ArrayList<>();
        try {
            final ResultSet rs = MySQL.Query("SELECT Permission FROM Permissions_Player WHERE Player=?;", uuid);
            while(rs.next()) {
                output.add(rs.getString(1));
            }
            return output;
        } catch(final Exception ex) {
            System.err.println(ex.getMessage());
        }
        return output;
    }
}
