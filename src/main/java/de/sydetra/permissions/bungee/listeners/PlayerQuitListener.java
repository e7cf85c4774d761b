/*
 * Handles disconnects by having PlayerManager unload the player's permissions. The key is the UUID
 * string the proxy reports for the player, not one obtained through UUIDFetcher as at login.
 */
package de.sydetra.permissions.bungee.listeners;

import de.sydetra.permissions.bungee.manager.PlayerManager;

import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class PlayerQuitListener implements Listener
{
  @EventHandler(priority=EventPriority.HIGHEST)
  public void onPlayerQuit(PlayerDisconnectEvent e)
  {
    String uuid = e.getPlayer().getUniqueId().toString();
    PlayerManager.unloadPermissions(uuid);
  }
}
