// Stand-in for Bukkit's org.bukkit.plugin.messaging.Messenger (no registry here serves Bukkit): hands plugin
// messages arriving on a player's connection to the listeners registered for their channel.
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Messenger {

	private final Set<String> outgoing = new HashSet<>();
	private final List<Map.Entry<String, PluginMessageListener>> incoming = new ArrayList<>();

	public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
		outgoing.add(channel);
	}

	public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
		incoming.add(Map.entry(channel, listener));
	}

	public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
		for (Map.Entry<String, PluginMessageListener> entry : incoming) {
			if (entry.getKey().equals(channel)) {
				entry.getValue().onPluginMessageReceived(channel, source, message);
			}
		}
	}
}
