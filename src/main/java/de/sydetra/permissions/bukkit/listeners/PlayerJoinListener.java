/*
 * Grants every joining player their group and own permissions by handing the player to
 * PlayerManager.loadPermissions.
 */
package de.sydetra.permissions.bukkit.listeners;

import de.sydetra.permissions.bukkit.manager.PlayerManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		PlayerManager.loadPermissions(e.getPlayer());
	}
}
