// Stand-in for Bukkit's org.bukkit.command.PluginCommand (no registry here serves Bukkit): a command from a plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Without an executor, or when it returns false, the sender gets the usage line, as on a server.
	 */
	public void execute(CommandSender sender, String label, String[] args) {
		if (executor == null || !executor.onCommand(sender, this, label, args)) {
			sender.sendMessage("/" + label);
		}
	}
}
