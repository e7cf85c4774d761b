// Stand-in for Bukkit's org.bukkit.event.player.PlayerKickEvent (no registry here serves Bukkit).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerKickEvent extends PlayerEvent {

	public PlayerKickEvent(Player player) {
		super(player);
	}
}
