// Stand-in for Bukkit's org.bukkit.command.CommandSender (no registry here serves Bukkit).
package org.bukkit.command;

public interface CommandSender {

	String getName();

	void sendMessage(String message);

	boolean hasPermission(String name);
}
