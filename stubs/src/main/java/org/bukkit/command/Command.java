// Stand-in for the game server's Command (stubs/): a command with the usage line shown when it fails.
package org.bukkit.command;

public abstract class Command {
	private final String usage;

	protected Command(String usage) {
		this.usage = usage;
	}

	public String getUsage() {
		return usage;
	}
}
