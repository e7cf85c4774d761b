package de.sydetra.permissions.bukkit.listeners;

import de.sydetra.permissions.bukkit.Permissions;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandPreprocessListener implements Listener {

	/**
	 * Marks a player's server reload (/reload or /rl), so that onDisable kicks the players in
	 * BungeeMode.
	 */
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		String command = e.getMessage().split(" ")[0];
		if (command.equalsIgnoreCase("/reload") || command.equalsIgnoreCase("/rl")) {
			Permissions.reload = true;
		}
	}
}
