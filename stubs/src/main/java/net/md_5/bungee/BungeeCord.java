// Stand-in for the BungeeCord proxy, net.md_5.bungee.BungeeCord (net.md-5:bungeecord-proxy is served by no registry
// here). It extends the served ProxyServer, loads the plugin jars in a plugins folder through the API's own
// PluginManager, has one backend server, "lobby", and reads console lines:
//   <command>                 a command run by the console, e.g. "perms groups"
//   <name>: /<command>        a command typed by a player
//   join <name> <uuid>        PreLoginEvent, the player comes online, ServerConnectEvent, then the player is on lobby
//   quit <name>               PlayerDisconnectEvent
//   has <name> <node>         prints the player's hasPermission(node), answered through PermissionCheckEvent
//   stop
// Messages to a sender are printed behind the sender's name. ServerInfo.sendData prints what would go to the backend
// server as "[lobby] message <player> <channel> <hex>", the part after "[lobby] " being the Bukkit stand-in's line; with
// nobody on the server the data waits until a player connects, as on the proxy.
package net.md_5.bungee;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PermissionCheckEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

import standin.Console;

public class BungeeCord extends ProxyServer {

	private final File pluginsFolder;
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("BungeeCord");
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
	private final Map<ProxiedPlayer, ServerInfo> connections = new LinkedHashMap<>();
	private final List<String> queue = new ArrayList<>();
	private final Set<String> channels = new HashSet<>();
	private final CommandSender console = connection(CommandSender.class, "CONSOLE", null);
	/**
	 * Answers only isLogCommands, with false; any other ProxyConfig method throws, whereas the
	 * proxy returns its configured values.
	 */
	private final ProxyConfig config = (ProxyConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ProxyConfig.class }, (self, method, args) -> {
		if (method.getName().equals("isLogCommands")) {
			return false;
		}
		throw new UnsupportedOperationException(method.getName());
	});
	private final PluginManager pluginManager;

	public BungeeCord(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		ProxyServer.setInstance(this);
		servers.put("lobby", server("lobby"));
		pluginManager = new PluginManager(this);
		pluginManager.detectPlugins(pluginsFolder);
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	public static void main(String[] args) throws Exception {
		BungeeCord proxy = new BungeeCord(new File(args.length > 0 ? args[0] : "plugins"), System.out);
		Console.read(proxy::line);
	}

	/**
	 * Runs one console line; returns false once the proxy has stopped.
	 */
	public boolean line(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].endsWith(":") && words.length > 1 && words[1].startsWith("/")) {
			String command = line.substring(line.indexOf('/') + 1).trim();
			ProxiedPlayer player = players.get(words[0].substring(0, words[0].length() - 1));
			if (!pluginManager.dispatchCommand(player, command)) {
				print("-> " + connections.get(player).getName() + " via " + player.getName() + ": /" + command);
			}
		} else if (words[0].equals("join")) {
			join(words[1], UUID.fromString(words[2]));
		} else if (words[0].equals("quit")) {
			ProxiedPlayer player = players.remove(words[1]);
			connections.remove(player);
			pluginManager.callEvent(new PlayerDisconnectEvent(player));
			print(player.getName() + " disconnected");
		} else if (words[0].equals("has")) {
			print(String.valueOf(players.get(words[1]).hasPermission(words[2])));
		} else if (words[0].equals("stop")) {
			stop();
			return false;
		} else if (!line.isBlank() && !pluginManager.dispatchCommand(console, line.trim())) {
			print("Command not found");
		}
		return true;
	}

	/**
	 * Fires only PreLoginEvent and ServerConnectEvent; the proxy also fires LoginEvent,
	 * PostLoginEvent and ServerConnectedEvent, which listeners never receive here.
	 */
	private void join(String name, UUID uuid) {
		PreLoginEvent login = pluginManager.callEvent(new PreLoginEvent(connection(PendingConnection.class, name, null), (result, error) -> {
		}));
		if (login.isCancelled()) {
			print(name + " disconnected: " + login.getReason());
			return;
		}
		ProxiedPlayer player = connection(ProxiedPlayer.class, name, uuid);
		players.put(name, player);
		print(name + " connected");
		ServerConnectEvent connect = pluginManager.callEvent(new ServerConnectEvent(player, servers.get("lobby"), ServerConnectEvent.Reason.JOIN_PROXY));
		if (!connect.isCancelled()) {
			connections.put(player, connect.getTarget());
			print(name + " is on " + connect.getTarget().getName());
			for (String data : queue) {
				print("[" + connect.getTarget().getName() + "] message " + name + " " + data);
			}
			queue.clear();
		}
	}

	private void print(String text) {
		out.println(text);
	}

	/**
	 * A console, pending connection or player: the members the API and the plugin call on them.
	 */
	private <T> T connection(Class<T> type, String name, UUID uuid) {
		return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (self, method, args) -> switch (method.getName()) {
			case "getName", "toString" -> name;
			case "getUniqueId" -> uuid;
			// A player's PermissionCheckEvent starts at false here, whereas the proxy starts it
			// from the permissions its config grants that player.
			case "hasPermission" -> uuid == null || pluginManager.callEvent(new PermissionCheckEvent((CommandSender) self, (String) args[0], false)).hasPermission();
			case "sendMessage" -> {
				Object message = args[args.length - 1];
				print("[" + name + "] " + (message instanceof BaseComponent ? ((BaseComponent) message).toPlainText() : message));
				yield null;
			}
			case "hashCode" -> System.identityHashCode(self);
			case "equals" -> self == args[0];
			default -> throw new UnsupportedOperationException(method.getName());
		}));
	}

	/**
	 * A backend server: sendData goes through a player on it, or waits for one.
	 */
	private ServerInfo server(String name) {
		return (ServerInfo) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServerInfo.class }, (self, method, args) -> switch (method.getName()) {
			case "getName", "toString" -> name;
			case "sendData" -> {
				String data = args[0] + " " + HexFormat.of().formatHex((byte[]) args[1]);
				ProxiedPlayer carrier = connections.entrySet().stream().filter(entry -> entry.getValue() == self).map(Map.Entry::getKey).findFirst().orElse(null);
				if (carrier != null) {
					print("[" + name + "] message " + carrier.getName() + " " + data);
				} else {
					queue.add(data);
				}
				yield method.getReturnType() == boolean.class ? Boolean.TRUE : null;
			}
			case "hashCode" -> System.identityHashCode(self);
			case "equals" -> self == args[0];
			default -> throw new UnsupportedOperationException(method.getName());
		});
	}

	@Override
	public String getName() {
		return "BungeeCord stand-in";
	}

	@Override
	public String getVersion() {
		return "1.21-R0.4";
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// Returns the key followed by its arguments, not a message looked up and formatted from
		// the proxy's translation bundle.
		return name + (args.length > 0 ? " " + List.of(args) : "");
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return new ArrayList<>(players.values());
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.get(name);
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return servers;
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		return servers.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public void stop() {
		// Only disables plugins; unlike the proxy, it disconnects no players and does not end the
		// process.
		for (Plugin plugin : pluginManager.getPlugins()) {
			print("Disabling " + plugin.getDescription().getName());
			plugin.onDisable();
		}
	}

	@Override
	public void stop(String reason) {
		// The reason is ignored; the proxy sends it to the players it disconnects.
		stop();
	}

	@Override
	public void registerChannel(String channel) {
		channels.add(channel);
	}

	@Override
	public void unregisterChannel(String channel) {
		channels.remove(channel);
	}

	@Override
	public Collection<String> getChannels() {
		return channels;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public int getOnlineCount() {
		return players.size();
	}

	@Override
	public Collection<String> getDisabledCommands() {
		// Always empty, whereas the proxy returns the commands its config disables.
		return List.of();
	}

	@Override
	public ProxyConfig getConfig() {
		return config;
	}

	// Not called by the plugin or by the API's PluginManager.

	@Override
	public ConfigurationAdapter getConfigurationAdapter() {
		// This method and each one below it throw UnsupportedOperationException, where the proxy
		// returns or applies a real value.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getGameVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getProtocolVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException();
	}

	@Override
	public TaskScheduler getScheduler() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(String message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(BaseComponent... message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void broadcast(BaseComponent message) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<ProxiedPlayer> matchPlayer(String match) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Title createTitle() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Unsafe unsafe() {
		throw new UnsupportedOperationException();
	}
}
