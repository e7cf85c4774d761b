/*
 * Runs one proxy whose plugin stores in SQL, checking both its printed answers and the rows of the
 * dropped and recreated tables after each group and player change.
 */
package de.sydetra.permissions;

import static de.sydetra.permissions.Hosts.ALICE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.md_5.bungee.BungeeCord;

import org.junit.jupiter.api.Test;

/**
 * The BungeeCord plugin with UseSQL against the MariaDB that the README command starts.
 */
class ProxySqlIT {

	@Test
	void sqlModeKeepsGroupsAndPlayersInTheDatabaseAndAnswersPermissionChecksAtOnce() throws Exception {
		Hosts.accounts("Alice " + ALICE);
		Hosts.dropTables();
		Hosts.Console console = new Hosts.Console();
		BungeeCord proxy = new BungeeCord(Hosts.plugins(true, false), console.out);
		console.host = proxy::line;
		assertEquals(6, Hosts.rows("SHOW TABLES").size());

		assertTrue(console.run("perms create group member", "perms groups").contains("Groups: §6member§7"));
		console.run("perms group member setDefault true", "perms group member addPerm member.node", "perms create group vip",
				"perms group vip setRank 2", "perms group vip setPrefix &6V'ip", "perms group vip addPerm vip's.node", "join Alice " + ALICE);
		// Sorted by Rank descending, vip with rank 2 comes before member with 0, each row being
		// name and rank joined by a space.
		assertEquals(List.of("vip 2", "member 0"), Hosts.rows("SELECT GroupName, Rank FROM Groups_Info ORDER BY Rank DESC"));
		// Alice has no group of her own, so she gets member, the default group, and with it only
		// member.node.
		assertEquals("true\nfalse\n", console.run("has Alice member.node", "has Alice vip's.node"));

		assertTrue(console.run("perms player Alice addGroup vip").contains("You success added the Group vip to the Player Alice."));
		assertEquals(List.of("vip"), Hosts.rows("SELECT GroupName FROM Player_Groups WHERE Player='" + ALICE + "'"));
		// Once vip is her own group, member no longer applies; removing vip below brings it back.
		assertEquals("false\ntrue\n", console.run("has Alice member.node", "has Alice vip's.node"));
		assertTrue(console.run("perms player Alice").contains("Prefix: §f§6V'ip"));

		assertTrue(console.run("perms player Alice removeGroup vip").contains("You success removed the Group vip from the Player Alice."));
		assertEquals(List.of(), Hosts.rows("SELECT GroupName FROM Player_Groups"));
		assertEquals("true\nfalse\n", console.run("has Alice member.node", "has Alice vip's.node"));

		// Apostrophes in a prefix, a node and a group name must be stored and read back unchanged.
		console.run("perms player Alice setPrefix &aAl'ice", "perms player Alice addPerm it's.node", "perms create group o'neil");
		assertEquals("true\n", console.run("has Alice it's.node"));
		assertTrue(console.run("perms player Alice").contains("Prefix: §f§aAl'ice"));
		assertTrue(console.run("perms group o'neil").contains("Group Info for §6o'neil"));
		console.run("stop");
	}
}
