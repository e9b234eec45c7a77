// Stand-in for the game server's CommandExecutor (stubs/): runs a command; false shows its usage.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
