/*
 * Each test boots the Bukkit plugin on a fresh plugins folder, feeds it console lines and checks
 * what comes back: console text, Player.hasPermission, the saved YAML and BukkitAPI answers. The
 * lines cover plugin commands, join, quit and kick, "has" checks, and "Name: /command" lines run
 * as that player. Console.run returns the output produced since the previous run, so each
 * assertion sees only the lines just sent. Setup and teardown bracket every test with its own
 * server.
 */
package de.sydetra.permissions;

import static de.sydetra.permissions.Hosts.ALICE;
import static de.sydetra.permissions.Hosts.BOB;
import static de.sydetra.permissions.Hosts.CAROL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Bukkit plugin in File mode, driven through the stand-in server.
 */
class BukkitFileIT {

	/**
	 * Class name given to Hosts.call together with a method name; only the API test uses it.
	 */
	private static final String API = "de.sydetra.permissions.bukkit.api.BukkitAPI";

	private final Hosts.Console console = new Hosts.Console();
	private File plugins;
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// Only these names resolve to UUIDs; the player test counts on Nobody, left out here,
		// failing its lookup.
		Hosts.accounts("Alice " + ALICE, "Bob " + BOB, "Carol " + CAROL);
		plugins = Hosts.plugins(false, false);
		// With config.yml gone the plugin writes its defaults on enable; their UseSQL false keeps
		// every test in File mode.
		Files.delete(new File(plugins, "Permissions/config.yml").toPath());
		server = new Server(plugins, console.out);
		// Lines sent through console.run go to server.line from here on.
		console.host = server::line;
		// Run with no lines to take up the startup output, so a test's first assertion doesn't see
		// it.
		console.run();
	}

	@AfterEach
	void stop() {
		// Each test builds its own server, so the one from start is stopped here.
		console.run("stop");
	}

	private Player online(String name) {
		// orElseThrow fails the test if no online player has that name.
		return server.getOnlinePlayers().stream().filter(player -> player.getName().equals(name)).findFirst().orElseThrow();
	}

	@Test
	void enablesWithItsDefaultFilesGroupsAndCommand() {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(plugins, "Permissions/config.yml"));
		assertFalse(config.getBoolean("UseSQL"));
		assertTrue(config.getBoolean("Commands.Enabled"));
		assertTrue(Hosts.stored(plugins).getBoolean("Groups.default.Default"));
		// A fresh install holds only the group default, and the short alias perms reaches the same
		// command.
		assertEquals("[CONSOLE] §2[§aPermissions§2] §7Groups: §6default§7\n", console.run("permissions groups"));
		assertTrue(console.run("perms help").contains("Permissions Help Page"));
	}

	@Test
	void joiningPlayersGetGroupInheritedAndOwnPermissionsUntilTheyQuitOrAreKicked() {
		console.run("perms group default addPerm default.node", "perms create group base", "perms group base addPerm base.node",
				"perms create group staff", "perms group staff addPerm staff.node", "perms group staff addInheritance base",
				"perms player Alice addGroup staff", "perms player Alice addPerm own.node", "join Alice " + ALICE, "join Bob " + BOB);
		// Alice, holding staff, gets no default.node, since the default group is used only when a
		// player's stored group list is empty; Bob, holding none, gets it.
		assertEquals("true\ntrue\ntrue\nfalse\ntrue\nfalse\n", console.run("has Alice staff.node", "has Alice base.node", "has Alice own.node",
				"has Alice default.node", "has Bob default.node", "has Bob staff.node"));
		// The Player objects are kept so their permissions can still be asked after they leave.
		Player alice = online("Alice");
		Player bob = online("Bob");
		console.run("quit Alice", "kick Bob");
		// Quitting and being kicked must both take the attachment away, or these nodes would still
		// answer true.
		assertFalse(alice.hasPermission("staff.node"));
		assertFalse(bob.hasPermission("default.node"));
	}

	@Test
	void inheritanceReachesOneLevelOnly() {
		// addInheri is accepted as a short form of addInheritance.
		console.run("perms create group a", "perms group a addPerm a.node", "perms create group b", "perms group b addInheri a",
				"perms create group c", "perms group c addInheri b", "perms player Alice addGroup c", "join Alice " + ALICE);
		// c inherits b and b inherits a, yet a.node is missing: a group brings in its direct
		// inheritances only.
		assertEquals("false\n", console.run("has Alice a.node"));
		console.run("perms group c addInheri a");
		// Alice gets the node without rejoining, so a group change reaches online players at once.
		assertEquals("true\n", console.run("has Alice a.node"));
	}

	@Test
	void theThreeWildcardsExpandIntoTheCommandNodesAndNoOtherWildcardDoes() {
		console.run("perms create group admin", "perms group admin addPerm permissions.*", "perms create group mod",
				"perms group mod addPerm permissions.group.*", "perms group mod addPerm other.*", "perms create group helper",
				"perms group helper addPerm permissions.player.*", "perms player Alice addGroup admin", "perms player Bob addGroup mod",
				"perms player Carol addGroup helper", "join Alice " + ALICE, "join Bob " + BOB, "join Carol " + CAROL);
		// permissions.* grants the command nodes, including permissions.player.addgroup.* as a
		// literal node.
		assertEquals("true\ntrue\ntrue\n", console.run("has Alice permissions.reload", "has Alice permissions.player.addgroup.*", "has Alice permissions.group.setrank"));
		// permissions.group.* covers only group nodes, and other.* stays literal, so it matches no
		// other.* node.
		assertEquals("true\nfalse\nfalse\n", console.run("has Bob permissions.group.setrank", "has Bob permissions.player.info", "has Bob other.node"));
		// permissions.player.* likewise covers only player nodes.
		assertEquals("true\nfalse\n", console.run("has Carol permissions.player.removegroup.*", "has Carol permissions.group.info"));
		// The expanded setrank node lets Bob run the command, not only pass a has check.
		assertTrue(console.run("Bob: /perms group mod setRank 2").contains("You success setted the Rank of mod to 2."));
		// Plain group info needs permissions.group.info, which Carol's player wildcard doesn't
		// give.
		assertTrue(console.run("Carol: /perms group mod").contains("You don't have enough Permissions!"));
	}

	@Test
	void groupSubcommandsChangeInfoAndStoredDataAtOnceOrSayWhatIsWrong() throws Exception {
		// Each line saves at once, so the stored data read below already holds these values.
		console.run("perms create group mod", "perms group mod setPrefix &6Mod", "perms group mod setSuffix &7!", "perms group mod setDefault yes",
				"perms group mod setRank 3", "perms group mod addPermission mod.node", "perms group mod addInheritance default",
				"perms group default addPerm default.node");
		String info = console.run("perms group mod");
		// The info lists mod.node and the inherited default.node alike; prefix and suffix appear
		// with '&' codes translated, after a §f.
		for (String line : List.of("Default: §6true", "Prefix: §f§6Mod", "Suffix: §f§7!", "Rank: §63", "Inheritance:\n[CONSOLE] §2[§aPermissions§2] §7- §6default",
				"- §6mod.node", "- §6default.node")) {
			assertTrue(info.contains(line), line);
		}
		YamlConfiguration stored = Hosts.stored(plugins);
		// The stored prefix keeps its '&' codes; translation happens only on output.
		assertEquals("&6Mod", stored.getString("Groups.mod.Prefix"));
		assertEquals(3, stored.getInt("Groups.mod.Rank"));
		assertEquals(List.of("default"), stored.getStringList("Groups.mod.Inheritance"));

		// The whole reply is compared, console tag and colour codes included.
		assertEquals("[CONSOLE] §2[§aPermissions§2] §7You success removed the Permission mod.node from the Group mod.\n",
				console.run("perms group mod removePerm mod.node"));
		// "no" is a valid boolean for setDefault, as "yes" was above, while "maybe" below is not.
		console.run("perms group mod removeInheri default", "perms group mod setDefault no");
		stored = Hosts.stored(plugins);
		assertEquals(List.of(), stored.getStringList("Groups.mod.Permissions"));
		assertEquals(List.of(), stored.getStringList("Groups.mod.Inheritance"));
		assertFalse(stored.getBoolean("Groups.mod.Default"));

		// The second addInheri default is the one that fails; an unknown subcommand and a bare
		// perms or perms group all give the wrong-usage reply.
		String errors = console.run("perms group nope setRank 1", "perms group mod setDefault maybe", "perms group mod setRank high",
				"perms group mod removePerm mod.node", "perms group mod addInheri default", "perms group mod addInheri default", "perms group mod fly x",
				"perms create group mod", "perms delete group nope", "perms", "perms group");
		for (String line : List.of("The Group nope does not exists!", "maybe is not a Boolean! (true|false)", "high is not a Integer!",
				"The Group mod don't have the Permission mod.node", "The Group mod has already the Inheritance default",
				"Wrong Usage! Type \"/permissions help\" to get the Help page.", "The Group mod already exists!")) {
			assertTrue(errors.contains(line), line + " in " + errors);
		}

		// Deleting drops the group's whole section from the stored data.
		assertTrue(console.run("perms delete group mod").contains("You success deleted the Group mod."));
		assertFalse(Hosts.stored(plugins).contains("Groups.mod"));
		File file = new File(plugins, "Permissions/permissions.yml");
		// Group edited is put into the file by hand, outside the plugin.
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("Groups:\n", "Groups:\n  edited:\n    Rank: 1\n"));
		File config = new File(plugins, "Permissions/config.yml");
		// This MySQL host edit in config.yml has to survive the reload.
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("Host: localhost", "Host: db.local"));
		assertTrue(console.run("perms reload").contains("You success reloaded Permissions!"));
		// The reload rereads the hand-edited file, so edited is listed.
		assertTrue(console.run("perms groups").contains("§6edited§7"));
		// The reload keeps the edited config.yml rather than writing defaults over it.
		assertEquals("db.local", YamlConfiguration.loadConfiguration(config).getString("MySQL.Host"));
		// Malformed YAML: the reload must leave the file as written rather than save over it.
		Files.writeString(file.toPath(), "Groups: [edited\n");
		console.run("perms reload");
		assertEquals("Groups: [edited\n", Files.readString(file.toPath()));
	}

	@Test
	void playerSubcommandsChangeHasInfoAndStoredDataAtOnceOrSayWhatIsWrong() {
		console.run("perms create group vip", "perms group vip addPerm vip.node", "join Alice " + ALICE);
		assertTrue(console.run("perms player Alice addGroup vip").contains("You success added the Group vip to the Player Alice."));
		// The second addGroup is refused, so the stored list keeps a single vip, as checked below.
		assertTrue(console.run("perms player Alice addGroup vip").contains("The Player Alice has already the Group vip"));
		// Alice is online, and the next check shows the new nodes without her rejoining.
		console.run("perms player Alice setPrefix &cA", "perms player Alice setSuffix &d!", "perms player Alice addPerm own.node");
		assertEquals("true\ntrue\n", console.run("has Alice vip.node", "has Alice own.node"));
		String info = console.run("perms player Alice");
		// The player's own nodes are listed on their own, under Extra Permissions.
		for (String line : List.of("- §6vip", "Prefix: §f§cA", "Suffix: §f§d!", "Extra Permissions:\n[CONSOLE] §2[§aPermissions§2] §7- §6own.node")) {
			assertTrue(info.contains(line), line);
		}
		YamlConfiguration stored = Hosts.stored(plugins);
		assertEquals(List.of("vip"), stored.getStringList("Players." + ALICE + ".Groups"));
		// The prefix is stored untranslated, with its '&' codes.
		assertEquals("&cA", stored.getString("Players." + ALICE + ".Prefix"));
		assertEquals(List.of("own.node"), stored.getStringList("Players." + ALICE + ".Permissions"));

		assertTrue(console.run("perms player Alice removeGroup vip").contains("You success removed the Group vip from the Player Alice."));
		assertTrue(console.run("perms player Alice removeGroup vip").contains("The Player Alice don't have the Group vip"));
		console.run("perms player Alice removePermission own.node");
		// Removing the group and the own node takes effect for online Alice at once.
		assertEquals("false\nfalse\n", console.run("has Alice vip.node", "has Alice own.node"));
		// Removing her only group leaves an empty stored list.
		assertEquals(List.of(), Hosts.stored(plugins).getStringList("Players." + ALICE + ".Groups"));

		// Nobody's failed lookup gives two replies that differ only in their ending: '!' for
		// addPerm and '.' for the info command.
		String errors = console.run("perms player Alice removePerm own.node", "perms player Alice addGroup nope", "perms player Nobody addPerm x", "perms player Nobody");
		for (String line : List.of("The Player Alice don't have the Permission own.node", "The Group nope does not exists!",
				"The Player Nobody couldn't be found on the Mojang Servers!", "The Player Nobody couldn't be found on the Mojang Servers.")) {
			assertTrue(errors.contains(line), line + " in " + errors);
		}
	}

	@Test
	void playersNeedTheNodesAndThePerGroupAddgroupNodes() {
		// Bob holds addgroup plus addgroup.mod, but removegroup alone and no permissions.help.
		console.run("perms create group mod", "perms create group admin", "perms player Bob addPerm permissions.player.addgroup",
				"perms player Bob addPerm permissions.player.addgroup.mod",
				"perms player Bob addPerm permissions.player.removegroup", "join Bob " + BOB);
		// Without permissions.help even the help page is refused.
		assertEquals("[Bob] §4[§cPermissions§4] §7You don't have enough Permissions!\n", console.run("Bob: /perms help"));
		// Alice need not be online; she is found by name.
		assertTrue(console.run("Bob: /perms player Alice addGroup mod").contains("You success added the Group mod to the Player Alice."));
		// Adding also needs the per-group node, here permissions.player.addgroup.admin, which Bob
		// lacks.
		assertTrue(console.run("Bob: /perms player Alice addGroup admin").contains("You don't have enough Permissions to add this Group!"));
		// Removing likewise needs permissions.player.removegroup.mod on top of removegroup.
		assertTrue(console.run("Bob: /perms player Alice removeGroup mod").contains("You don't have enough Permissions to remove this Group!"));
	}

	@Test
	void apiAnswersByRankOrderHighestGroupAndFallbacks() throws Exception {
		// b gets rank 5 and a prefix, a and c share rank 1; Alice holds a and b, Bob holds none.
		console.run("perms create group a", "perms group a setRank 1", "perms create group b", "perms group b setRank 5",
				"perms group b setPrefix &bB", "perms create group c", "perms group c setRank 1", "perms player Alice addGroup a",
				"perms player Alice addGroup b", "perms group a addPerm a.node", "join Alice " + ALICE, "join Bob " + BOB);
		Object plugin = server.getPlugin("Permissions");
		// Higher rank comes first, a before c at the same rank, and default last.
		assertEquals(List.of("b", "a", "c", "default"), Hosts.call(plugin, API, "getRankOrder"));
		assertEquals(List.of("a", "b"), Hosts.call(plugin, API, "getGroups", ALICE));
		// b is the first group in rank order that Alice holds, so its rank 5 and its prefix,
		// translated from &bB, answer below.
		assertEquals("b", Hosts.call(plugin, API, "getHighestGroup", ALICE));
		assertEquals(5, Hosts.call(plugin, API, "getHighestRank", ALICE));
		assertEquals("§bB", Hosts.call(plugin, API, "getPrefix", ALICE));
		// b has no suffix, so the answer is the empty string.
		assertEquals("", Hosts.call(plugin, API, "getSuffix", ALICE));
		// Only a.node, since b has no nodes and default is not applied to Alice.
		assertEquals(List.of("a.node"), Hosts.call(plugin, API, "getPermissions", ALICE));
		// Bob, with no stored groups, falls back to default.
		assertEquals(List.of("default"), Hosts.call(plugin, API, "getGroups", BOB));
		assertEquals("default", Hosts.call(plugin, API, "getHighestGroup", BOB));

		Hosts.call(plugin, API, "removeGroup", ALICE, "b");
		Hosts.call(plugin, API, "addGroup", BOB, "c");
		// Without b, a becomes Alice's first group in rank order.
		assertEquals("a", Hosts.call(plugin, API, "getHighestGroup", ALICE));
		// Once Bob's stored list holds c, default no longer applies.
		assertEquals(List.of("c"), Hosts.call(plugin, API, "getGroups", BOB));
	}

	@Test
	void bungeeModeTakesUuidsFromTheProxyAndKicksPlayersOnAPlayersReload() throws Exception {
		// Turns on BungeeMode in config.yml; the console reload below applies it.
		Files.writeString(new File(plugins, "Permissions/config.yml").toPath(),
				Files.readString(new File(plugins, "Permissions/config.yml").toPath()).replace("BungeeMode: false", "BungeeMode: true"));
		console.run("reload");
		// No player is online, so sendMessage has no connection to use and the check below finds
		// no output.
		Hosts.call(server.getPlugin("Permissions"), "de.sydetra.permissions.bukkit.manager.BungeeCordBridge", "sendMessage", "Dave",
				"0b5a1a55-0000-4000-8000-00000000da7e");
		assertEquals("", console.run());
		// Alice gives the bridge a connection, and bukkit.command.reload lets her run /reload at
		// the end.
		console.run("join Alice " + ALICE, "perms player Alice addPerm bukkit.command.reload");
		// The message is built field by field with writeUTF, in the order the proxy's
		// BungeeCordBridge.send writes them.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		for (String field : List.of("Permissions", "SHARED_CODE_PLACEHOLDER", "Dave", "0b5a1a55-0000-4000-8000-00000000da7e")) {
			data.writeUTF(field);
		}
		String hex = HexFormat.of().formatHex(bytes.toByteArray());
		// The bytes go hex-encoded on the BungeeCord channel, as if the proxy sent them through
		// Alice's connection.
		console.run("message Alice BungeeCord " + hex);
		// Dave is neither online nor among the accounts, so this works only because the message
		// put his UUID into the name lookup.
		assertTrue(console.run("perms player Dave addPerm dave.node").contains("You success added the Permission dave.node to the Player Dave."));
		// The node is stored under the UUID taken from the message.
		assertEquals(List.of("dave.node"), Hosts.stored(plugins).getStringList("Players.0b5a1a55-0000-4000-8000-00000000da7e.Permissions"));

		// Now sendMessage goes through Alice, and the output shows the same bytes, so both sides
		// agree on the field layout.
		Hosts.call(server.getPlugin("Permissions"), "de.sydetra.permissions.bukkit.manager.BungeeCordBridge", "sendMessage", "Dave",
				"0b5a1a55-0000-4000-8000-00000000da7e");
		assertEquals("-> proxy via Alice: BungeeCord " + hex + "\n", console.run());

		// A reload from the console kicks nobody.
		assertFalse(console.run("reload").contains("kicked"));
		// A player's /reload sets the reload flag, and in BungeeMode players are then kicked on
		// disable with this message.
		assertTrue(console.run("Alice: /reload").contains("Alice was kicked: §4[§cPermissions§4] | §7Loading UUIDs over BungeeCord."));
	}
}
