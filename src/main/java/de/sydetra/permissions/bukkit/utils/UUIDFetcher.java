package de.sydetra.permissions.bukkit.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Name to UUID lookups. Names that BungeeCordBridge put into players are answered from there; any
 * other name is asked of Mojang's profile API, whose base address is the system property
 * permissions.mojangApi, and the answer is kept. An unknown name throws.
 */
public class UUIDFetcher {

	public static Map<String, UUID> players = new ConcurrentHashMap<>();

	public static UUID getUUID(String name) {
		if (players.containsKey(name)) {
			return players.get(name);
		}
		try {
			URL url = new URL(System.getProperty("permissions.mojangApi", "https://api.mojang.com") + "/users/profiles/minecraft/" + name);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalArgumentException("No UUID for " + name + " (" + con.getResponseCode() + ")");
			}
			JsonObject profile = JsonParser.parseReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
			String id = profile.get("id").getAsString();
			UUID uuid = new UUID(Long.parseUnsignedLong(id.substring(0, 16), 16), Long.parseUnsignedLong(id.substring(16), 16));
			players.put(name, uuid);
			return uuid;
		} catch (java.io.IOException ex) {
			throw new IllegalStateException("Mojang's profile API did not answer for " + name, ex);
		}
	}

}
