// Stand-in for Bukkit's org.bukkit.plugin.messaging.PluginMessageListener (no registry here serves Bukkit).
package org.bukkit.plugin.messaging;

import org.bukkit.entity.Player;

public interface PluginMessageListener {

	void onPluginMessageReceived(String channel, Player player, byte[] message);
}
