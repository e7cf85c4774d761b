// Stand-in for Bukkit's org.bukkit.event.Listener (no registry here serves Bukkit).
package org.bukkit.event;

public interface Listener {
}
