/*
 * Handles the proxy's pre-login event. It passes the connecting name to UUIDFetcher.getUUID and
 * takes the string form of the result. It has PlayerManager load that player's permissions and
 * extra permissions, then passes the name and UUID to BungeeCordBridge.send.
 */
package de.sydetra.permissions.bungee.listeners;

import de.sydetra.permissions.bukkit.utils.UUIDFetcher;
import de.sydetra.permissions.bungee.manager.PlayerManager;
import de.sydetra.permissions.bungee.utils.BungeeCordBridge;

import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class PlayerLoginListener implements Listener
{
  @EventHandler(priority=EventPriority.HIGHEST)
  public void onPlayerLogin(PreLoginEvent e)
  {
    String uuid = UUIDFetcher.getUUID(e.getConnection().getName()).toString();
    PlayerManager.loadPermissions(uuid);
    PlayerManager.loadExtraPermissions(uuid);

    BungeeCordBridge.send(e.getConnection().getName(), uuid);
  }
}
