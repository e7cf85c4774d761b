/*
 * Replaces the proxy's permission answer for players with the plugin's own lookup, so the bungee
 * PlayerManager alone decides what a player may do, by UUID string.
 */
package de.sydetra.permissions.bungee.listeners;

import de.sydetra.permissions.bungee.manager.PlayerManager;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PermissionCheckEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class PermissionCheckListener implements Listener
{
  @EventHandler
  public void onPermissionCheck(PermissionCheckEvent e)
  {
    // Players are answered from their loaded permissions; the console keeps the proxy's answer.
    if (e.getSender() instanceof ProxiedPlayer) {
      String uuid = ((ProxiedPlayer) e.getSender()).getUniqueId().toString();
      // A false answer here also denies nodes the proxy itself would have granted.
      e.setHasPermission(PlayerManager.hasPermission(uuid, e.getPermission()));
    }
  }
}
