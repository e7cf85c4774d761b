/*
 * Shows a player's permission data: resolves args[1] to a UUID with UUIDFetcher, then prints the
 * player's groups, prefix, suffix and extra permissions from PlayerManager as separate chat lines.
 */
package de.sydetra.permissions.bungee.commands;

import de.sydetra.permissions.bukkit.utils.UUIDFetcher;
import de.sydetra.permissions.bungee.Permissions;
import de.sydetra.permissions.bungee.manager.Group;
import de.sydetra.permissions.bungee.manager.PlayerManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;

public class PermissionsPlayerInfo {

	public static void sendInfo(CommandSender cs, String[] args) {
		if (cs.hasPermission("permissions.player.info")) {
			try {
				// The UUID is resolved before anything is sent, so a failed lookup produces only
				// the error line; a failure in a later PlayerManager call arrives after the lines
				// already sent.
				String uuid = UUIDFetcher.getUUID(args[1]).toString();
				cs.sendMessage(new TextComponent(Permissions.prefix + "-------------------------------"));
				// The header repeats the name as typed in args[1], not a canonical spelling.
				cs.sendMessage(new TextComponent(Permissions.prefix + "Player Info for §6" + args[1]));
				cs.sendMessage(new TextComponent(Permissions.prefix + "Groups: "));
				for (Group g : PlayerManager.getGroups(uuid)) {
					cs.sendMessage(new TextComponent(Permissions.prefix + "- §6" + g.getName()));
				}
				// Prefix and suffix come with their '&' colour codes already translated.
				cs.sendMessage(new TextComponent(Permissions.prefix + "Prefix: §f" + PlayerManager.getPrefix(uuid)));
				cs.sendMessage(new TextComponent(Permissions.prefix + "Suffix: §f" + PlayerManager.getSuffix(uuid)));
				cs.sendMessage(new TextComponent(Permissions.prefix + "Extra Permissions:"));
				for (String s : PlayerManager.getExtraPermissions(uuid)) {
					cs.sendMessage(new TextComponent(Permissions.prefix + "- §6" + s));
				}
				cs.sendMessage(new TextComponent(Permissions.prefix + "-------------------------------"));
			} catch (Exception ex) {
				// The stack trace goes to standard error, while the sender sees only the not-found
				// reply, whatever the exception.
				ex.printStackTrace();
				cs.sendMessage(new TextComponent(Permissions.r_prefix + "The Player " + args[1] + " couldn't be found on the Mojang Servers."));
			}
		} else {
			cs.sendMessage(new TextComponent(Permissions.r_prefix + "You don't have enough Permissions!"));
		}
	}
}
