/*
 * Discards a player's loaded permissions from PlayerManager, keyed by the UUID string, as soon as
 * they are kicked.
 */
package de.sydetra.permissions.bukkit.listeners;

import de.sydetra.permissions.bukkit.manager.PlayerManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;

public class PlayerKickListener implements Listener {
	/**
	 * HIGHEST runs after the lower priorities. Without ignoreCancelled, this handler still runs
	 * when another handler has cancelled the kick.
	 */
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onKick(PlayerKickEvent e) {
		Player p = e.getPlayer();
		String uuid = p.getUniqueId().toString();
		PlayerManager.unloadPermissions(uuid);
	}
}
