/*
 * Drives one proxy whose plugin stores to permissions.yml, shared by every test through static
 * fields that start sets once. Each test sends console or player lines through the shared Console
 * and checks the printed text, the stored file read by Hosts.stored, or BungeeAPI results reached
 * through api. Because state carries over from test to test, each test names its own groups, and
 * each test that joins a player quits it again.
 */
package de.sydetra.permissions;

import static de.sydetra.permissions.Hosts.ALICE;
import static de.sydetra.permissions.Hosts.BOB;
import static de.sydetra.permissions.Hosts.CAROL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.md_5.bungee.BungeeCord;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The BungeeCord plugin in File mode, driven through the stand-in proxy: one proxy for the class,
 * as a JVM holds one ProxyServer, so each test uses groups and players of its own.
 */
class ProxyFileIT {

	private static final String API = "de.sydetra.permissions.bungee.api.BungeeAPI";

	private static final Hosts.Console console = new Hosts.Console();
	private static File plugins;
	private static BungeeCord proxy;

	@BeforeAll
	static void start() throws Exception {
		Hosts.accounts("Alice " + ALICE, "Bob " + BOB, "Carol " + CAROL);
		plugins = Hosts.plugins(false, false);
		// Removing the config.yml that Hosts.plugins wrote lets the plugin enable without one;
		// enablesWithItsFilesCommandsAndChannel then checks that it wrote its own.
		new File(plugins, "Permissions/config.yml").delete();
		proxy = new BungeeCord(plugins, console.out);
		console.host = proxy::line;
		// An empty run clears what enabling printed, so no test sees it in its first output.
		console.run();
	}

	/**
	 * Looks up the plugin on each call and invokes the static BungeeAPI method matched by name and
	 * argument count, loaded through the plugin's own class loader so the call reaches the class
	 * the running plugin uses.
	 */
	private static Object api(String method, Object... args) throws Exception {
		return Hosts.call(proxy.getPluginManager().getPlugin("Permissions"), API, method, args);
	}

	@Test
	void enablesWithItsFilesCommandsAndChannel() {
		assertTrue(new File(plugins, "Permissions/config.yml").isFile());
		assertTrue(Hosts.stored(plugins).getBoolean("Groups.default.Default"));
		assertTrue(proxy.getChannels().contains("BungeeCord"));
		assertTrue(console.run("permissions groups").contains("Groups: §6default§7"));
		assertTrue(console.run("perms help").contains("Permissions Help Page"));
	}

	@Test
	void loginLoadsPermissionsThatPermissionChecksAnswerAndQuitUnloadsThem() throws Exception {
		console.run("perms create group lbase", "perms group lbase addPerm lbase.node", "perms create group lstaff",
				"perms group lstaff addPerm permissions.player.*", "perms group lstaff addInheri lbase", "perms player Alice addGroup lstaff",
				"perms player Alice addPerm alice.node");
		String login = console.run("join Alice " + ALICE);
		// Data sent to lobby before Alice is on it is queued and printed when she joins, so this
		// counts every backend message sent for her login and expects two.
		assertEquals(2, login.lines().filter(line -> line.startsWith("[lobby] message ")).count(), login);
		// lbase.node comes through lstaff's inheritance of lbase, and permissions.player.* covers
		// both permissions.player.info and the narrower wildcard permissions.player.addgroup.*,
		// but not permissions.group.info.
		assertEquals("true\ntrue\ntrue\ntrue\nfalse\n", console.run("has Alice lbase.node", "has Alice alice.node", "has Alice permissions.player.info",
				"has Alice permissions.player.addgroup.*", "has Alice permissions.group.info"));
		assertTrue(console.run("Alice: /perms player Alice").contains("[Alice] §2[§aPermissions§2] §7- §6lstaff"));
		// The player-typed command is checked against Alice's nodes, which reach only
		// permissions.player, so the group listing is refused.
		assertTrue(console.run("Alice: /perms groups").contains("You don't have enough Permissions!"));
		console.run("quit Alice");
		// An empty list for her uuid after quit shows that her loaded permissions were dropped.
		assertEquals(List.of(), api("getPermissions", ALICE));
	}

	@Test
	void theBukkitSideReadsTheNameAndUuidThatTheProxySends() throws Exception {
		String login = console.run("join Carol " + CAROL);
		// The first backend line, with its "[lobby] " prefix cut off, becomes a line for the
		// Bukkit server, which takes it as the proxy's message for Carol.
		String message = login.lines().filter(line -> line.startsWith("[lobby] ")).findFirst().orElseThrow().substring("[lobby] ".length());
		// With Carol unknown to the profile API, the backend can learn her uuid only from that
		// message; she is restored before the test ends so other tests still find her.
		Hosts.accounts("Alice " + ALICE, "Bob " + BOB);
		File backend = Hosts.plugins(false, true);
		Hosts.Console server = new Hosts.Console();
		server.host = new Server(backend, server.out)::line;
		server.run("join Carol " + CAROL, message);
		assertTrue(server.run("perms player Carol addPerm carol.node").contains("You success added the Permission carol.node to the Player Carol."));
		// The node is stored under Carol's uuid in the backend's own permissions.yml.
		assertEquals(List.of("carol.node"), Hosts.stored(backend).getStringList("Players." + CAROL + ".Permissions"));
		Hosts.accounts("Alice " + ALICE, "Bob " + BOB, "Carol " + CAROL);
		console.run("quit Carol");
	}

	@Test
	void groupSubcommandsChangeInfoAndStoredDataAtOnceOrSayWhatIsWrong() {
		console.run("perms create group gmod", "perms group gmod setDefault false", "perms group gmod setSuffix &7!", "perms group gmod addPerm gmod.node",
				"perms group gmod addInheri default", "perms player Carol setSuffix &d!");
		String info = console.run("perms group gmod");
		// Each entry is printed as its own message, so the expected inheritance text spans a
		// newline and the "[CONSOLE] " prefix.
		for (String line : List.of("Default: §6false", "Suffix: §f§7!", "Inheritance:\n[CONSOLE] §2[§aPermissions§2] §7- §6default", "- §6gmod.node")) {
			assertTrue(info.contains(line), line);
		}
		assertEquals(List.of("default"), Hosts.stored(plugins).getStringList("Groups.gmod.Inheritance"));
		console.run("perms group gmod removePerm gmod.node", "perms group gmod removeInheri default");
		assertEquals(List.of(), Hosts.stored(plugins).getStringList("Groups.gmod.Permissions"));
		assertEquals(List.of(), Hosts.stored(plugins).getStringList("Groups.gmod.Inheritance"));
		// Carol need not be online: her suffix is stored under the uuid found for her name.
		assertEquals("&d!", Hosts.stored(plugins).getString("Players." + CAROL + ".Suffix"));

		// Each line trips one check: an unknown group, a non-boolean, a non-integer, a node
		// already removed above, an unknown subcommand, a duplicate group, a name the profile API
		// does not know, and a node Carol lacks.
		String errors = console.run("perms group nope setRank 1", "perms group gmod setDefault maybe", "perms group gmod setRank high",
				"perms group gmod removePerm gmod.node", "perms group gmod fly x", "perms create group gmod", "perms player Nobody addPerm x",
				"perms player Carol removePerm none");
		for (String line : List.of("The Group nope does not exists!", "maybe is not a Boolean! (true|false)", "high is not a Integer!",
				"The Group gmod don't have the Permission gmod.node", "Wrong Usage! Type \"/permissions help\" to get the Help page.",
				"The Group gmod already exists!", "couldn't be found on the Mojang Servers!", "The Player Carol don't have the Permission none")) {
			assertTrue(errors.contains(line), line + " in " + errors);
		}
		assertTrue(console.run("perms delete group gmod").contains("You success deleted the Group gmod."));
		assertTrue(console.run("perms reload").contains("You success reloaded Permissions!"));
		assertTrue(console.run("perms groups").contains("§6default§7"));
		assertFalse(Hosts.stored(plugins).contains("Groups.gmod"));
	}

	@Test
	void rankOrderPrefixFallbackAndGroupMembershipCommands() throws Exception {
		console.run("perms create group r1", "perms group r1 setRank 1", "perms create group r5", "perms group r5 setRank 5",
				"perms group r5 setPrefix &5R", "perms group r5 setSuffix &5!", "perms create group r1b", "perms group r1b setRank 1",
				"perms player Bob addGroup r1", "join Bob " + BOB);
		List<?> order = (List<?>) api("getRankOrder");
		// Higher rank comes first; r1 and r1b share rank 1, and r1, created first, must stay ahead
		// of r1b.
		assertEquals("r5", order.get(0));
		assertTrue(order.indexOf("r1") < order.indexOf("r1b"));
		assertEquals("r1", api("getHighestGroup", BOB));

		assertTrue(console.run("perms player Bob addGroup r5").contains("You success added the Group r5 to the Player Bob."));
		assertTrue(console.run("perms player Bob addGroup r5").contains("The Player Bob has already the Group r5"));
		// With rank 5, r5 becomes Bob's highest group, and its &-coded prefix and suffix come back
		// with § codes.
		assertEquals("r5", api("getHighestGroup", BOB));
		assertEquals(5, api("getHighestRank", BOB));
		assertEquals("§5R", api("getPrefix", BOB));
		assertEquals("§5!", api("getSuffix", BOB));
		console.run("perms player Bob setPrefix &aB");
		// Bob's own prefix now takes precedence over the prefix of his highest group.
		assertEquals("§aB", api("getPrefix", BOB));

		assertTrue(console.run("perms player Bob removeGroup r5").contains("You success removed the Group r5 from the Player Bob."));
		assertEquals(List.of("r1"), Hosts.stored(plugins).getStringList("Players." + BOB + ".Groups"));
		assertEquals("r1", api("getHighestGroup", BOB));
		console.run("quit Bob");
	}

	@Test
	void apiCallsAsAnotherPluginMakesThem() throws Exception {
		console.run("perms create group apigroup", "perms group apigroup addPerm api.node");
		// Carol has no group of her own, so getGroups gives the default group; once apigroup is
		// added only it is listed, and removing it brings default back.
		assertEquals(List.of("default"), api("getGroups", CAROL));
		api("addGroup", CAROL, "apigroup");
		assertEquals(List.of("apigroup"), api("getGroups", CAROL));
		assertEquals(List.of("apigroup"), Hosts.stored(plugins).getStringList("Players." + CAROL + ".Groups"));
		api("removeGroup", CAROL, "apigroup");
		assertEquals(List.of("default"), api("getGroups", CAROL));
	}
}
