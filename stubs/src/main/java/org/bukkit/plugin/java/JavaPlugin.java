// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin (no registry here serves Bukkit). As on a server, the data
// folder (plugins/<name from plugin.yml>) and the jar's resources are ready when the constructor returns, before a
// subclass's field initializers run.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

	private final String name;
	private final File dataFolder;
	private final File configFile;
	private FileConfiguration config;

	public JavaPlugin() {
		name = YamlConfiguration.loadConfiguration(getResource("plugin.yml")).getString("name");
		dataFolder = new File(Bukkit.getServer().getPluginsFolder(), name);
		configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public String getName() {
		return name;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public PluginCommand getCommand(String name) {
		// This returns a command from any loaded plugin. Bukkit's getCommand gives null for a
		// command that another plugin owns.
		return Bukkit.getServer().getPluginCommand(name);
	}

	/**
	 * Reads from this plugin's own jar only.
	 */
	public InputStream getResource(String filename) {
		try {
			URL url = ((URLClassLoader) getClass().getClassLoader()).findResource(filename);
			return url == null ? null : url.openStream();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile);
		InputStream defaults = getResource("config.yml");
		if (defaults != null) {
			config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			try (InputStream in = getResource("config.yml")) {
				dataFolder.mkdirs();
				Files.copy(in, configFile.toPath());
			} catch (IOException ex) {
				throw new UncheckedIOException(ex);
			}
		}
	}
}
