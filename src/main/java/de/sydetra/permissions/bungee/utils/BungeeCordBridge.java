package de.sydetra.permissions.bungee.utils;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.config.ServerInfo;

/**
 * The proxy's half of the Bukkit side's BungeeCordBridge: sends a player's name and UUID to every
 * backend server under the Permissions subchannel, in the order that side reads them.
 */
public class BungeeCordBridge {

	public static void send(String name, String uuid) {
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeUTF("Permissions");
		out.writeUTF("SHARED_CODE_PLACEHOLDER");
		out.writeUTF(name);
		out.writeUTF(uuid);

		for (ServerInfo server : BungeeCord.getInstance().getServers().values()) {
			server.sendData("BungeeCord", out.toByteArray());
		}
	}

}
