package de.sydetra.permissions;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

import standin.MojangProfileApi;

/**
 * What the tests share: a plugins folder holding the packaged jar, the profile API stand-in, a
 * console that returns what a host printed, calls into the plugin's own classes as another plugin
 * makes them, and the stored data (permissions.yml, the MariaDB tables).
 */
final class Hosts {

	static final String ALICE = "0b5a1a55-0000-4000-8000-00000000a11c";
	static final String BOB = "0b5a1a55-0000-4000-8000-000000000b0b";
	static final String CAROL = "0b5a1a55-0000-4000-8000-0000000ca201";

	private static HttpServer profiles;
	private static File accounts;

	/**
	 * A host's console: run returns what the host printed since the last run, its lines included.
	 */
	static final class Console {
		private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final PrintStream out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
		Predicate<String> host;

		String run(String... lines) {
			for (String line : lines) {
				host.test(line);
			}
			String printed = buffer.toString(StandardCharsets.UTF_8);
			buffer.reset();
			return printed;
		}
	}

	/**
	 * The Mojang profile API stand-in knows exactly these accounts ("Name uuid") from now on.
	 */
	static void accounts(String... lines) throws IOException {
		if (profiles == null) {
			accounts = File.createTempFile("accounts", ".txt");
			profiles = MojangProfileApi.start(0, accounts);
			System.setProperty("permissions.mojangApi", "http://127.0.0.1:" + profiles.getAddress().getPort());
		}
		Files.write(accounts.toPath(), List.of(lines));
	}

	/**
	 * A new plugins folder with the plugin jar; with sql, a config.yml for the test MariaDB.
	 */
	static File plugins(boolean sql, boolean bungeeMode) throws IOException {
		Path plugins = Files.createTempDirectory("server").resolve("plugins");
		Files.createDirectories(plugins.resolve("Permissions"));
		Files.copy(Path.of(System.getProperty("plugin.jar")), plugins.resolve("Permissions.jar"));
		Files.writeString(plugins.resolve("Permissions/config.yml"), "UseSQL: " + sql + "\nBungeeMode: " + bungeeMode
				+ "\nCommands:\n  Enabled: true\nMySQL:\n  Host: 127.0.0.1\n  Port: 3306\n  Database: permissions\n  User: permissions\n  Password: permissions\n");
		return plugins.toFile();
	}

	static YamlConfiguration stored(File plugins) {
		return YamlConfiguration.loadConfiguration(new File(plugins, "Permissions/permissions.yml"));
	}

	/**
	 * Calls a static method of the plugin's class by name, through the plugin's class loader.
	 */
	static Object call(Object plugin, String className, String method, Object... args) throws Exception {
		Class<?> type = Class.forName(className, true, plugin.getClass().getClassLoader());
		for (Method candidate : type.getMethods()) {
			if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
				return candidate.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(className + "." + method);
	}

	private static Connection database() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/permissions", "permissions", "permissions");
	}

	static void dropTables() throws SQLException {
		try (Connection con = database(); Statement st = con.createStatement()) {
			for (String table : List.of("Permissions_Groups", "Permissions_Player", "Groups_Info", "Groups_Inheritance", "Player_Info", "Player_Groups")) {
				st.executeUpdate("DROP TABLE IF EXISTS " + table);
			}
		}
	}

	/**
	 * The rows of a query, each as its columns joined by spaces.
	 */
	static List<String> rows(String query) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection con = database(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
			while (rs.next()) {
				List<String> columns = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					columns.add(rs.getString(i));
				}
				rows.add(String.join(" ", columns));
			}
		}
		return rows;
	}
}
