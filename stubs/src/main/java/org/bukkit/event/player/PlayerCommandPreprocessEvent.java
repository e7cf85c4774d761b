// Stand-in for Bukkit's org.bukkit.event.player.PlayerCommandPreprocessEvent (no registry here serves Bukkit):
// a player's command line, with its leading '/', before the command runs.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {

	private final String message;

	public PlayerCommandPreprocessEvent(Player player, String message) {
		super(player);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
