/*
 * Runs the plugin: it loads config.yml and permissions.yml, switches to SQL storage when UseSQL is
 * set, loads the groups and then the permissions of each online player, and registers the join,
 * quit, kick and command-preprocess listeners. load and reload follow one order: unload every
 * online player, refresh the configuration, load the groups, then load each online player's
 * permissions again. Only load merges defaults, connects to MySQL and creates the tables. State
 * lives in public and static fields that other classes reach through getInstance. On disable the
 * SQL connection is closed and players are unloaded, and in BungeeMode with the reload flag set
 * every player is kicked.
 */
package de.sydetra.permissions.bukkit;

import de.sydetra.permissions.bukkit.commands.PermissionsCommand;
import de.sydetra.permissions.bukkit.listeners.CommandPreprocessListener;
import de.sydetra.permissions.bukkit.listeners.PlayerJoinListener;
import de.sydetra.permissions.bukkit.listeners.PlayerKickListener;
import de.sydetra.permissions.bukkit.listeners.PlayerQuitListener;
import de.sydetra.permissions.bukkit.manager.BungeeCordBridge;
import de.sydetra.permissions.bukkit.manager.GroupManager;
import de.sydetra.permissions.bukkit.manager.MySQL;
import de.sydetra.permissions.bukkit.manager.PlayerManager;
import de.sydetra.permissions.bukkit.utils.FileMode;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Permissions extends JavaPlugin {
	
	/**
	 * Set in onEnable; getInstance returns null until the plugin is enabled.
	 */
	private static Permissions instance;
	
	/**
	 * Field initializers run when the plugin object is constructed, before onEnable.
	 */
	public File perm_file = new File(this.getDataFolder() + "/" + "permissions.yml");
	/**
	 * Defaults bundled in the plugin jar, which loadConfigs merges into perm so missing keys get
	 * written to disk.
	 */
	public YamlConfiguration perm_default = YamlConfiguration.loadConfiguration(this.getResource("permissions.yml"));
    /**
     * Live permissions data, read again by loadConfigs, reloadConfigs and savePerms.
     */
    public YamlConfiguration perm = YamlConfiguration.loadConfiguration(perm_file);
    
	/**
	 * prefix goes before success messages and r_prefix before error messages; both use § color
	 * codes.
	 */
	public static String prefix = "§2[§aPermissions§2] §7";
	public static String r_prefix = "§4[§cPermissions§4] §7";
	/**
	 * Cleared on every enable; onDisable reads it to decide whether to kick players in BungeeMode.
	 */
	public static boolean reload = false;
	
	@Override
	public void onEnable() {
		// Assigned before load so getInstance already returns this plugin while load runs.
		instance = this;
		this.load();
		reload = false;
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new PlayerJoinListener(), this);
		pm.registerEvents(new PlayerQuitListener(), this);
		pm.registerEvents(new PlayerKickListener(), this);
		pm.registerEvents(new CommandPreprocessListener(), this);
		// The executor is set only when Commands.Enabled is true.
		if(this.getConfig().getBoolean("Commands.Enabled")) this.getCommand("permissions").setExecutor(new PermissionsCommand());
		if(this.getConfig().getBoolean("BungeeMode")) {
			// Both directions of the BungeeCord channel are registered, and incoming messages go
			// to BungeeCordBridge.
			this.getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		    this.getServer().getMessenger().registerIncomingPluginChannel(this, "BungeeCord", new BungeeCordBridge());
		    System.out.println("[Permissions] BungeeMode enabled.");
		}
	}

	@Override
	public void onDisable() {
		// The SQL connection is closed before players are unloaded.
		if(this.getConfig().getBoolean("UseSQL")) {
			if(MySQL.isConnected()) MySQL.disconnect();
		}
		// Each player is unloaded with both calls, the same pair that load and reload use.
		for(Player pl: Bukkit.getOnlinePlayers()) {
			String uuid = pl.getUniqueId().toString();
			PlayerManager.unload(pl);
			PlayerManager.unloadPermissions(uuid);
		}
		// On a reload in BungeeMode players are kicked so their UUIDs get loaded again when they reconnect
		if(this.getConfig().getBoolean("BungeeMode") && reload) {
			for(Player pl: Bukkit.getOnlinePlayers()) pl.kickPlayer("§4[§cPermissions§4]\n§7Loading UUIDs over BungeeCord.\n§6You can reconnect now.");
			return;
		}
	}
	
	public static Permissions getInstance() {
		return instance;
	}
	
	/**
	 * Reads config.yml and permissions.yml from disk, writes missing default keys into both, then
	 * reads both back. An exception while loading or saving permissions.yml is printed, and perm
	 * keeps what it held; a permissions.yml that can't be read is not written over.
	 */
	public void loadConfigs() {
		this.saveDefaultConfig();
		this.reloadConfig();
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		this.reloadConfig();
		try {
			// With the jar defaults added and copyDefaults on, the save below writes any missing
			// keys; when the file does not exist yet, only the defaults are written.
			this.perm.addDefaults(this.perm_default);
			this.perm.options().copyDefaults(true);
			if(this.perm_file.exists()) this.perm.load(this.perm_file);
			this.perm.save(this.perm_file);
			this.perm.load(this.perm_file);
		} catch (Exception e) { System.err.println(e.getMessage()); }
	}
	
	/**
	 * Re-reads both files without merging defaults and without touching SQL; a failure on
	 * permissions.yml is printed.
	 */
	public void reloadConfigs() {
		this.reloadConfig();
		try {
			this.perm.load(this.perm_file);
		} catch (Exception e) { System.err.println(e.getMessage()); }
	}
	
	/**
	 * Reading the file back after saving keeps perm equal to what was written.
	 */
	public void savePerms() {
		try {
			this.perm.save(this.perm_file);
			this.perm.load(this.perm_file);
		} catch (Exception e) { System.err.println(e.getMessage()); }
	}
	
	/**
	 * Players are unloaded before the configuration changes and get their permissions back only
	 * after the groups are loaded. FileMode is set here only when UseSQL is true; otherwise it
	 * keeps its current mode.
	 */
	public void load() {
		for(Player pl: Bukkit.getOnlinePlayers()) {
			String uuid = pl.getUniqueId().toString();
			PlayerManager.unload(pl);
			PlayerManager.unloadPermissions(uuid);
		}
		this.loadConfigs();
		if(this.getConfig().getBoolean("UseSQL")) {
			FileMode.setMode(FileMode.Mode.SQL);
			MySQL.host = this.getConfig().getString("MySQL.Host");
			MySQL.port = this.getConfig().getInt("MySQL.Port");
			MySQL.database = this.getConfig().getString("MySQL.Database");
			MySQL.username = this.getConfig().getString("MySQL.User");
			MySQL.password = this.getConfig().getString("MySQL.Password");
			MySQL.connect();
			// Six tables are created if missing, so running this again on an existing database
			// leaves them as they are.
			MySQL.Update("CREATE TABLE IF NOT EXISTS Permissions_Groups(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, GroupName VARCHAR(200), Permission VARCHAR(200))");
			MySQL.Update("CREATE TABLE IF NOT EXISTS Permissions_Player(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, Player VARCHAR(200), Permission VARCHAR(200))");
			MySQL.Update("CREATE TABLE IF NOT EXISTS Groups_Info(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, GroupName VARCHAR(200), Def INTEGER, Prefix VARCHAR(200), Suffix VARCHAR(200), Rank INTEGER)");
			MySQL.Update("CREATE TABLE IF NOT EXISTS Groups_Inheritance(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, GroupName VARCHAR(200), Inheritance VARCHAR(200))");
			MySQL.Update("CREATE TABLE IF NOT EXISTS Player_Info(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, Player VARCHAR(200), Prefix VARCHAR(200), Suffix VARCHAR(200))");
			MySQL.Update("CREATE TABLE IF NOT EXISTS Player_Groups(ID INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, Player VARCHAR(200), GroupName VARCHAR(200))");
		}
		System.out.println("[Permissions] Current Mode: " + FileMode.getMode().toString());
		GroupManager.loadGroups();
		for(Player pl: Bukkit.getOnlinePlayers()) PlayerManager.loadPermissions(pl);
	}
	
	/**
	 * Unlike load, this neither merges defaults nor reconnects to MySQL or changes the mode.
	 */
	public void reload() {
		for(Player pl: Bukkit.getOnlinePlayers()) {
			String uuid = pl.getUniqueId().toString();
			PlayerManager.unload(pl);
			PlayerManager.unloadPermissions(uuid);
		}
		this.reloadConfigs();
		GroupManager.loadGroups();
		for(Player pl: Bukkit.getOnlinePlayers()) PlayerManager.loadPermissions(pl);
	}
	
	/**
	 * Collects the names of every permission registered with Bukkit; the contains check skips
	 * repeated names, and order follows the plugin manager's iteration.
	 */
	public static ArrayList<String> getAllPermissions() {
		ArrayList<String> output = new ArrayList<String>();
		for(Permission p: Bukkit.getPluginManager().getPermissions()) {
			if(!output.contains(p.getName())) output.add(p.getName());
		}
		return output;
	}

}
