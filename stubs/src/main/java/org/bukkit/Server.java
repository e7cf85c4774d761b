// Stand-in for a Bukkit server (no registry here serves Bukkit or a server). It loads each plugin jar in a plugins
// folder as a server does (plugin.yml, its commands and main class, onEnable) and reads console lines:
//   <command>                    a command run by the console, e.g. "perms groups"
//   <name>: /<command>           a command typed by a player: PlayerCommandPreprocessEvent, then the command
//   join <name> <uuid>           the player joins (PlayerJoinEvent)
//   quit <name> | kick <name>    the player quits (PlayerQuitEvent) or is kicked (PlayerKickEvent, then quits)
//   has <name> <node>            prints the player's hasPermission(node)
//   message <name> <channel> <hex>  a plugin message from the proxy arriving on the player's connection
//   reload | stop                the server's reload (every plugin disabled, fresh instances enabled) or stop
// Messages to a sender are printed behind the sender's name.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;

import standin.Console;

public class Server {

	private final File pluginsFolder;
	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<URLClassLoader> loaders = new ArrayList<>();
	private PluginManager pluginManager;
	private Messenger messenger;

	private final CommandSender console = new CommandSender() {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message) {
			print("[CONSOLE] " + message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		Bukkit.server = this;
		enablePlugins();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "plugins"), System.out);
		Console.read(server::line);
	}

	/**
	 * Runs one console line; returns false once the server has stopped.
	 */
	public boolean line(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].endsWith(":") && words.length > 1 && words[1].startsWith("/")) {
			Player player = players.get(words[0].substring(0, words[0].length() - 1));
			String message = line.substring(line.indexOf('/')).trim();
			// Here the event cannot be cancelled or rewritten, and the command below always runs
			// with the original line. In Bukkit, a cancelled event stops the command, and a
			// changed message is what gets dispatched.
			pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, message));
			dispatch(player, message.substring(1));
		} else if (words[0].equals("join")) {
			Player player = new Player(this, words[1], UUID.fromString(words[2]));
			players.put(player.getName(), player);
			print(player.getName() + " joined the game");
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("quit")) {
			quit(players.get(words[1]));
		} else if (words[0].equals("kick")) {
			players.get(words[1]).kickPlayer("Kicked by an operator.");
		} else if (words[0].equals("has")) {
			print(String.valueOf(players.get(words[1]).hasPermission(words[2])));
		} else if (words[0].equals("message")) {
			messenger.dispatchIncomingMessage(players.get(words[1]), words[2], HexFormat.of().parseHex(words[3]));
		} else if (words[0].equals("stop")) {
			disablePlugins();
			return false;
		} else if (!line.isBlank()) {
			dispatch(console, line.trim());
		}
		return true;
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" +");
		String label = words[0].toLowerCase();
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		try {
			if (label.equals("reload") || label.equals("rl")) {
				if (sender.hasPermission("bukkit.command.reload")) {
					disablePlugins();
					enablePlugins();
					sender.sendMessage("Reload complete.");
				} else {
					sender.sendMessage("I'm sorry, but you do not have permission to perform this command.");
				}
			} else if (commands.containsKey(label)) {
				commands.get(label).execute(sender, label, args);
			} else {
				sender.sendMessage("Unknown command. Type \"/help\" for help.");
			}
		} catch (RuntimeException ex) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			ex.printStackTrace(out);
		}
	}

	private void enablePlugins() {
		// Each enable makes a fresh PluginManager and Messenger, so a reload drops every listener
		// and channel along with the old plugin instances. On Bukkit, getPluginManager keeps
		// returning the same object across a reload.
		pluginManager = new PluginManager(out);
		messenger = new Messenger();
		File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
				loaders.add(loader);
				YamlConfiguration description = YamlConfiguration.loadConfiguration(loader.findResource("plugin.yml").openStream());
				ConfigurationSection section = description.getConfigurationSection("commands");
				for (String name : section == null ? List.<String>of() : section.getKeys(false)) {
					PluginCommand command = new PluginCommand(name);
					commands.put(name.toLowerCase(), command);
					for (String alias : description.getStringList("commands." + name + ".aliases")) {
						commands.put(alias.toLowerCase(), command);
					}
				}
				section = description.getConfigurationSection("permissions");
				for (String name : section == null ? List.<String>of() : section.getKeys(false)) {
					// Only the node's name is kept. Bukkit also reads the node's default,
					// description and children from plugin.yml.
					pluginManager.addPermission(new Permission(name));
				}
				plugins.add((JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance());
			} catch (Exception | LinkageError ex) {
				print("Could not load " + jar);
				ex.printStackTrace(out);
			}
		}
		// Plugins are enabled in the order listFiles returns the jars, and depend, softdepend and
		// loadbefore in plugin.yml are ignored. Bukkit orders plugins by those entries before
		// enabling them.
		for (JavaPlugin plugin : plugins) {
			try {
				print("Enabling " + plugin.getName());
				plugin.onEnable();
			} catch (RuntimeException | LinkageError ex) {
				print("Error occurred while enabling " + plugin.getName());
				ex.printStackTrace(out);
			}
		}
	}

	private void disablePlugins() {
		for (JavaPlugin plugin : plugins) {
			try {
				print("Disabling " + plugin.getName());
				plugin.onDisable();
			} catch (RuntimeException | LinkageError ex) {
				print("Error occurred while disabling " + plugin.getName());
				ex.printStackTrace(out);
			}
		}
		plugins.clear();
		commands.clear();
		for (URLClassLoader loader : loaders) {
			try {
				loader.close();
			} catch (Exception ex) {
				ex.printStackTrace(out);
			}
		}
		loaders.clear();
	}

	public void kick(Player player, String message) {
		// This event carries no reason and cannot be cancelled. Bukkit's PlayerKickEvent holds the
		// reason, and cancelling it keeps the player online.
		pluginManager.callEvent(new PlayerKickEvent(player));
		print(player.getName() + " was kicked: " + message.replace("\n", " | "));
		quit(player);
	}

	private void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName());
		print(player.getName() + " left the game");
	}

	public void print(String text) {
		out.println(text);
	}

	public File getPluginsFolder() {
		return pluginsFolder;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}
}
