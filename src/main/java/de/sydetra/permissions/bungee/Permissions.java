/*
 * Starts and reloads the proxy-side permissions plugin. It copies default YAML files into place,
 * loads them, and in SQL mode fills the static MySQL settings and creates the tables. Groups are
 * then loaded through GroupManager, and after that each online player's permissions through
 * PlayerManager. Players are always unloaded before this happens. The instance is kept in a static
 * field for getInstance, and the loaded config and perm objects are public fields that savePerms
 * writes back.
 */
package de.sydetra.permissions.bungee;

import de.sydetra.permissions.bukkit.manager.MySQL;
import de.sydetra.permissions.bukkit.utils.FileMode;
import de.sydetra.permissions.bukkit.utils.UUIDFetcher;
import de.sydetra.permissions.bungee.commands.PermissionsCommand;
import de.sydetra.permissions.bungee.listeners.PermissionCheckListener;
import de.sydetra.permissions.bungee.listeners.PlayerLoginListener;
import de.sydetra.permissions.bungee.listeners.PlayerQuitListener;
import de.sydetra.permissions.bungee.listeners.ServerChangeListener;
import de.sydetra.permissions.bungee.manager.GroupManager;
import de.sydetra.permissions.bungee.manager.PlayerManager;

import java.io.File;
import java.nio.file.Files;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Permissions extends Plugin {

	private static Permissions instance;

	public File perm_file = new File(BungeeCord.getInstance().getPluginsFolder() + "/Permissions" + "/" + "permissions.yml");
	/**
	 * Stays null until permissions.yml loads, whereas config starts as an empty Configuration.
	 */
	public Configuration perm = null;
	public File config_file = new File(BungeeCord.getInstance().getPluginsFolder() + "/Permissions" + "/" + "config.yml");
	public Configuration config = new Configuration();

	public static String prefix = "§2[§aPermissions§2] §7";
	public static String r_prefix = "§4[§cPermissions§4] §7";

	@Override
	public void onEnable() {
		// Assigned before load so getInstance already returns this plugin while loading runs.
		instance = this;
		load();
		
		// Both command names are registered only when Commands.Enabled is true. The four listeners
		// and the BungeeCord channel are registered in every case.
		if (config.getBoolean("Commands.Enabled")) {
			BungeeCord.getInstance().getPluginManager().registerCommand(this, new PermissionsCommand("permissions"));
			BungeeCord.getInstance().getPluginManager().registerCommand(this, new PermissionsCommand("perms"));
		}
		BungeeCord.getInstance().getPluginManager().registerListener(this, new PlayerLoginListener());
		BungeeCord.getInstance().getPluginManager().registerListener(this, new PlayerQuitListener());
		BungeeCord.getInstance().getPluginManager().registerListener(this, new PermissionCheckListener());
		BungeeCord.getInstance().getPluginManager().registerListener(this, new ServerChangeListener());
		BungeeCord.getInstance().registerChannel("BungeeCord");
	}

	@Override
	public void onDisable() {
		// The connection is closed only when SQL is configured and a connection is open.
		if (config.getBoolean("UseSQL")) {
			if (MySQL.isConnected()) {
				MySQL.disconnect();
			}
		}
		for (ProxiedPlayer pl : BungeeCord.getInstance().getPlayers()) {
			String uuid = pl.getUniqueId().toString();

			PlayerManager.unloadPermissions(uuid);
		}
	}

	public static Permissions getInstance() {
		return instance;
	}

	public void loadConfigs() {
		if (!this.getDataFolder().exists()) {
			this.getDataFolder().mkdir();
		}
		
		try {
			// A file is copied from the bundled resource only when absent, so edited files survive
			// restarts. Separate try blocks let one file load even if the other fails, and a
			// failed load keeps the field's previous value.
			if (!config_file.exists()) {
				Files.copy(this.getResourceAsStream("config.yml"), config_file.toPath());
			}
			
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(config_file);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			if (!perm_file.exists()) {
				Files.copy(this.getResourceAsStream("permissions.yml"), perm_file.toPath());
			}
			
			perm = ConfigurationProvider.getProvider(YamlConfiguration.class).load(perm_file);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void savePerms() {
		try {
			// After saving, the file is read back into perm, and the bundled default is restored
			// first if the file is missing, so perm matches the disk.
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(perm, perm_file);

			try {
				if (!perm_file.exists()) {
					Files.copy(this.getResourceAsStream("permissions.yml"), perm_file.toPath());
				}

				perm = ConfigurationProvider.getProvider(YamlConfiguration.class).load(perm_file);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void load() {
		// Players are unloaded before anything is re-read and loaded again only after configs and
		// groups are in place.
		for (ProxiedPlayer pl : BungeeCord.getInstance().getPlayers()) {
			String uuid = pl.getUniqueId().toString();


			PlayerManager.unloadPermissions(uuid);
		}
		
		loadConfigs();
		
		if (config.getBoolean("UseSQL")) {
			FileMode.setMode(FileMode.Mode.SQL);
			
			// The connection settings go into MySQL's static fields before connect is called.
			MySQL.host = config.getString("MySQL.Host");
			MySQL.port = config.getInt("MySQL.Port");
			MySQL.database = config.getString("MySQL.Database");
			MySQL.username = config.getString("MySQL.User");
			MySQL.password = config.getString("MySQL.Password");
			
			MySQL.connect();
			
			//Create Tables
			MySQL.Update("CREATE TABLE IF NOT EXISTS Permissions_Groups(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, GroupName VARCHAR(200), Permission VARCHAR(200))");
			// IF NOT EXISTS lets these statements run on every load without touching existing
			// tables or rows.
			MySQL.Update("CREATE TABLE IF NOT EXISTS Permissions_Player(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, Player VARCHAR(200), Permission VARCHAR(200))");
			MySQL.Update("CREATE TABLE IF NOT EXISTS Groups_Info(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, GroupName VARCHAR(200), Def INTEGER, Prefix VARCHAR(200), Suffix VARCHAR(200), Rank INTEGER)");
			MySQL.Update("CREATE TABLE IF NOT EXISTS Groups_Inheritance(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, GroupName VARCHAR(200), Inheritance VARCHAR(200))");
			MySQL.Update("CREATE TABLE IF NOT EXISTS Player_Info(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, Player VARCHAR(200), Prefix VARCHAR(200), Suffix VARCHAR(200))");
			MySQL.Update("CREATE TABLE IF NOT EXISTS Player_Groups(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, Player VARCHAR(200), GroupName VARCHAR(200))");
		}
		
		System.out.println("[Permissions] Current Mode: " + FileMode.getMode().toString());
		
		// Groups load before the loop that loads each player's permissions and then their extra
		// permissions.
		GroupManager.loadGroups();
		
		for (ProxiedPlayer pl : BungeeCord.getInstance().getPlayers()) {
			PlayerManager.loadPermissions(pl.getUniqueId().toString());
			PlayerManager.loadExtraPermissions(pl.getUniqueId().toString());
		}
	}

	/**
	 * Unlike load, this re-reads only the YAML files and groups: it neither changes the mode nor
	 * reconnects MySQL.
	 */
	public void reload() {
		for (ProxiedPlayer pl : BungeeCord.getInstance().getPlayers()) {
			String uuid = pl.getUniqueId().toString();


			PlayerManager.unloadPermissions(uuid);
		}
		
		loadConfigs();
		GroupManager.loadGroups();
		
		for (ProxiedPlayer pl : BungeeCord.getInstance().getPlayers()) {
			// The UUID here comes from UUIDFetcher by player name rather than from getUniqueId,
			// and it is fetched separately for each call.
			PlayerManager.loadPermissions(UUIDFetcher.getUUID(pl.getName()).toString());
			PlayerManager.loadExtraPermissions(UUIDFetcher.getUUID(pl.getName()).toString());
		}
	}
}
