/*
 * Runs each time the proxy connects a player to a backend server. It resolves the player's name to
 * a UUID string through UUIDFetcher and sends the name and UUID through BungeeCordBridge, without
 * loading any permissions.
 */
package de.sydetra.permissions.bungee.listeners;

import de.sydetra.permissions.bukkit.utils.UUIDFetcher;
import de.sydetra.permissions.bungee.utils.BungeeCordBridge;

import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ServerChangeListener implements Listener
{
  @EventHandler
  public void onServerChange(ServerConnectEvent e)
  {
    String name = e.getPlayer().getName();
    String uuid = UUIDFetcher.getUUID(name).toString();

    BungeeCordBridge.send(name, uuid);
  }
}
