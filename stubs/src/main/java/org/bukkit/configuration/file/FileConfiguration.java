// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration (no registry here serves Bukkit):
// hands its YAML work on to org.bspfsystems.yamlconfiguration, a port of Bukkit's configuration API.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.List;

import org.bspfsystems.yamlconfiguration.configuration.InvalidConfigurationException;
import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration {

	final org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml;

	FileConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml) {
		this.yaml = yaml;
	}

	public void set(String path, Object value) {
		yaml.set(path, value);
	}

	public boolean contains(String path) {
		return yaml.contains(path);
	}

	public String getString(String path) {
		return yaml.getString(path);
	}

	public int getInt(String path) {
		return yaml.getInt(path);
	}

	public boolean getBoolean(String path) {
		return yaml.getBoolean(path);
	}

	public List<String> getStringList(String path) {
		return yaml.getStringList(path);
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return yaml.isConfigurationSection(path) ? new ConfigurationSection(yaml.getConfigurationSection(path)) : null;
	}

	public void setDefaults(FileConfiguration defaults) {
		yaml.setDefaults(defaults.yaml);
	}

	public void addDefaults(FileConfiguration defaults) {
		yaml.addDefaults(defaults.yaml);
	}

	/**
	 * Bukkit returns an options object here; its copyDefaults is the one option the plugin sets.
	 */
	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		yaml.getOptions().setCopyDefaults(value);
		return this;
	}

	public void save(File file) throws java.io.IOException {
		yaml.save(file);
	}

	public void load(File file) throws java.io.IOException, InvalidConfigurationException {
		yaml.load(file);
	}
}
