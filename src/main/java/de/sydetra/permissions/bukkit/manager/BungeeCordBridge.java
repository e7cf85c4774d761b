/*
 * Shares name-to-UUID pairs between servers over the BungeeCord plugin messaging channel.
 * sendMessage writes four UTF strings: the "Permissions" subchannel, a fixed code, the name and
 * the UUID. onPluginMessageReceived reads them back in that order and passes name and UUID to
 * onPlMessage, which stores them in the UUIDFetcher.players cache.
 */
package de.sydetra.permissions.bukkit.manager;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import de.sydetra.permissions.bukkit.Permissions;
import de.sydetra.permissions.bukkit.utils.UUIDFetcher;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class BungeeCordBridge implements PluginMessageListener {

	@Override
	public void onPluginMessageReceived(String channel, Player player, byte[] message) {
		if(!channel.equals("BungeeCord")) {
			return;
		}
		 
		ByteArrayDataInput in = ByteStreams.newDataInput(message);
		// The readUTF calls must follow the same order as the writeUTF calls in sendMessage,
		// because the stream has no field markers.
		String subchannel = in.readUTF();
		if(subchannel.equals("Permissions")) {
			String code = in.readUTF();
			// Messages whose code string differs from the one sendMessage writes are silently
			// ignored.
			if(code.equals("SHARED_CODE_PLACEHOLDER")) {
				String name = in.readUTF();
				String uuid = in.readUTF();
				onPlMessage(name, uuid);
			}
		}
	}
	
	public static void sendMessage(String name, String uuid) {
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
		out.writeUTF("Permissions");
		out.writeUTF("SHARED_CODE_PLACEHOLDER");
		out.writeUTF(name);
		out.writeUTF(uuid);
		
		// Plugin messages travel through a connected player, so the first online one carries it.
		// With nobody online there is no connection to send it through.
		Player player = Iterables.getFirst(Bukkit.getOnlinePlayers(), null);
		if(player == null) return;
		
		player.sendPluginMessage(Permissions.getInstance(), "BungeeCord", out.toByteArray());
	}
	
	public static void onPlMessage(String name, String uuid) {
		try {
			if(UUIDFetcher.players.containsKey(name)) {
				UUIDFetcher.players.remove(name);
			}
			// The name is removed before the UUID is parsed. If UUID.fromString throws, the empty
			// catch swallows it and the name is left with no entry.
			UUIDFetcher.players.put(name, UUID.fromString(uuid));
		} catch (Exception ex) {}
	}
	
}
