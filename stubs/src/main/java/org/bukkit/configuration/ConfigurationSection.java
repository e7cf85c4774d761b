// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationSection (no registry here serves Bukkit): hands on to org.bspfsystems.yamlconfiguration.
package org.bukkit.configuration;

import java.util.Set;

public class ConfigurationSection {

	private final org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection section;

	public ConfigurationSection(org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection section) {
		this.section = section;
	}

	public Set<String> getKeys(boolean deep) {
		return section.getKeys(deep);
	}
}
