// Stand-in for Bukkit's org.bukkit.entity.Player (no registry here serves Bukkit): a player on the stand-in Server,
// whose permissions are those its attachments set true, as on a server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender {

	private final Server server;
	private final String name;
	private final UUID uuid;
	private final List<PermissionAttachment> attachments = new ArrayList<>();

	public Player(Server server, String name, UUID uuid) {
		this.server = server;
		this.name = name;
		this.uuid = uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String name) {
		for (PermissionAttachment attachment : attachments) {
			if (Boolean.TRUE.equals(attachment.getPermissions().get(name.toLowerCase()))) {
				return true;
			}
		}
		return false;
	}

	public PermissionAttachment addAttachment(JavaPlugin plugin) {
		PermissionAttachment attachment = new PermissionAttachment();
		attachments.add(attachment);
		return attachment;
	}

	public void removeAttachment(PermissionAttachment attachment) {
		attachments.remove(attachment);
	}

	public void kickPlayer(String message) {
		server.kick(this, message);
	}

	/**
	 * Prints what would travel through this player's connection to the proxy.
	 */
	public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
		server.print("-> proxy via " + name + ": " + channel + " " + HexFormat.of().formatHex(message));
	}
}
