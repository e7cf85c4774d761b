/*
 * Runs one Bukkit server whose plugin stores data in SQL, sending it console lines through
 * Hosts.Console and checking both what it prints and the rows Hosts.rows reads back. Each step
 * builds on the previous: groups are made, Alice joins and gets the default group, then her own
 * group, nodes and prefix are added and partly removed.
 */
package de.sydetra.permissions;

import static de.sydetra.permissions.Hosts.ALICE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;

/**
 * The Bukkit plugin with UseSQL against the MariaDB that the README command starts.
 */
class BukkitSqlIT {

	@Test
	void sqlModeKeepsGroupsAndPlayersInTheDatabaseAndGrantsThemAtOnce() throws Exception {
		Hosts.accounts("Alice " + ALICE);
		// Dropping the tables first means the six counted below must have been created by the
		// plugin while it enabled.
		Hosts.dropTables();
		Hosts.Console console = new Hosts.Console();
		Server server = new Server(Hosts.plugins(true, false), console.out);
		console.host = server::line;
		assertEquals(6, Hosts.rows("SHOW TABLES").size());

		assertTrue(console.run("perms create group admin", "perms groups").contains("Groups: §6admin§7"));
		console.run("perms group admin setDefault true", "perms group admin setRank 5", "perms group admin setPrefix &6A",
				"perms group admin addPerm permissions.*", "perms create group base", "perms group base addPerm base.node",
				"perms group admin addInheri base");
		// Hosts.rows joins columns with single spaces, so an empty Suffix leaves two spaces: admin
		// has Def 1, prefix &6A, no suffix and rank 5, giving "admin 1 &6A  5".
		assertEquals(List.of("admin 1 &6A  5", "base 0   0"), Hosts.rows("SELECT GroupName, Def, Prefix, Suffix, Rank FROM Groups_Info ORDER BY ID"));
		assertEquals(List.of("admin base"), Hosts.rows("SELECT GroupName, Inheritance FROM Groups_Inheritance"));

		console.run("join Alice " + ALICE);
		// With no group of her own, Alice gets the default group admin, whose permissions.* covers
		// the first node and whose inheritance of base gives base.node.
		assertEquals("true\ntrue\n", console.run("has Alice permissions.group.info", "has Alice base.node"));
		assertTrue(console.run("perms player Alice").contains("Prefix: §f§6A"));

		console.run("perms player Alice addGroup base", "perms player Alice addPerm own.node", "perms player Alice setSuffix &e!",
				"perms player Alice setPrefix &aO'Neil", "perms player Alice addPerm it's.node");
		assertEquals(List.of("base"), Hosts.rows("SELECT GroupName FROM Player_Groups WHERE Player='" + ALICE + "'"));
		assertEquals(List.of("own.node", "it's.node"), Hosts.rows("SELECT Permission FROM Permissions_Player WHERE Player='" + ALICE + "' ORDER BY ID"));
		assertEquals(List.of("&aO'Neil &e!"), Hosts.rows("SELECT Prefix, Suffix FROM Player_Info"));
		// Her own group base now replaces the default admin, so permissions.group.info turns false
		// while base.node and both of her own nodes are true.
		assertEquals("false\ntrue\ntrue\ntrue\n", console.run("has Alice permissions.group.info", "has Alice base.node", "has Alice own.node", "has Alice it's.node"));

		assertTrue(console.run("perms player Alice removeGroup base").contains("You success removed the Group base from the Player Alice."));
		console.run("perms delete group base", "perms player Alice removePerm it's.node");
		assertEquals(List.of("admin"), Hosts.rows("SELECT GroupName FROM Groups_Info"));
		assertEquals(List.of("own.node"), Hosts.rows("SELECT Permission FROM Permissions_Player"));
		assertEquals("true\nfalse\n", console.run("has Alice permissions.group.info", "has Alice base.node"));
		console.run("stop");
	}
}
