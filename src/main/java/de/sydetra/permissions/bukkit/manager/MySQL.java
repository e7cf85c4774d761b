package de.sydetra.permissions.bukkit.manager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The one database connection of both SQL managers, to jdbc:mysql://host:port/database. The fields
 * are set from config.yml before connect(). Failures are printed, like the managers' own, and a
 * failed Query returns null.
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

	public static void Update(String qry) {
		try (Statement st = con.createStatement()) {
			st.executeUpdate(qry);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
	}

	public static ResultSet Query(String qry) {
		try {
			return con.createStatement().executeQuery(qry);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return null;
	}

}
