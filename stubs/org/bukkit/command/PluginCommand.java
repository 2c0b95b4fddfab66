// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.command;

public final class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String usage) {
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	// An executor that answers false gets the command's usage sent to the sender.
	public boolean execute(CommandSender sender, String label, String[] args) {
		// Unlike Spigot: no permission check, and '<command>' in usage stays unreplaced.
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage);
		}
		return true;
	}
}
