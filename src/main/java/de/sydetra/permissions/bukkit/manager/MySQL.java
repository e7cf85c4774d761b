package de.sydetra.permissions.bukkit.manager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * The one database connection of both SQL managers, to jdbc:mysql://host:port/database. The fields
 * are set from config.yml before connect(). Each ? in a statement takes the next value as a
 * parameter. Query returns a copy of the rows, so its statement is closed at once. Failures are
 * printed, like the managers' own, and a failed Query returns null.
 */
public class MySQL {

	public static String host;
	public static int port;
	public static String database;
	public static String username;
	public static String password;

	private static Connection con;

	public static void connect() {
		if (!isConnected()) {
			try {
				con = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
				System.out.println("[Permissions] Connected to MySQL.");
			} catch (Exception ex) {
				System.err.println(ex.getMessage());
			}
		}
	}

	public static void disconnect() {
		try {
			con.close();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		con = null;
	}

	public static boolean isConnected() {
		return con != null;
	}

	private static PreparedStatement prepare(String qry, Object... values) throws SQLException {
		PreparedStatement st = con.prepareStatement(qry);
		for (int i = 0; i < values.length; i++) {
			st.setObject(i + 1, values[i]);
		}
		return st;
	}

	public static void Update(String qry, Object... values) {
		try (PreparedStatement st = prepare(qry, values)) {
			st.executeUpdate();
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	public static ResultSet Query(String qry, Object... values) {
		try (PreparedStatement st = prepare(qry, values); ResultSet rs = st.executeQuery()) {
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(rs);
			return rows;
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return null;
	}

}
