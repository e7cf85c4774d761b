/*
 * When a player quits, their permission attachment is taken away first, then their cached
 * permission lists are dropped, both found by UUID.
 */
package de.sydetra.permissions.bukkit.listeners;

import de.sydetra.permissions.bukkit.manager.PlayerManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		PlayerManager.unload(p);
		PlayerManager.unloadPermissions(p.getUniqueId().toString());
	}
}
