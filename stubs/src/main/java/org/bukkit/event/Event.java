// Stand-in for Bukkit's org.bukkit.event.Event (no registry here serves Bukkit).
package org.bukkit.event;

public abstract class Event {
}
