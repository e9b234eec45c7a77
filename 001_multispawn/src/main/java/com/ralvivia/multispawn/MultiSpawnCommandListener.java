/*
 * Dispatches every MultiSpawn command by its label, ignoring case, and acts only for players. A
 * console sender, a missing permission or a missing argument falls through to return false. Each
 * branch checks its own multispawn permission. It then either calls the plugin's addSpawn,
 * setMainSpawn or removeSpawn, or reads spawnmap, mainspawn and getRandomSpawn directly to
 * teleport the player or list the spawns.
 */
package com.ralvivia.multispawn;

import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MultiSpawnCommandListener implements CommandExecutor{

	MultiSpawn plugin;
    
    public MultiSpawnCommandListener(MultiSpawn plugin) {
        this.plugin = plugin;
    }

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (sender instanceof Player) {
		Player player = (Player) sender;
		// When the permission is missing, the chain moves on to the next label tests, none of
		// which can match, so the call ends in return false.
		if (commandLabel.equalsIgnoreCase("msadd") && player.hasPermission("multispawn.add")) {
			if (args.length > 0) {
				// Stores the player's current position and facing under the first argument; an
				// existing spawn of that name is replaced.
				plugin.addSpawn(player.getLocation(), args[0]);
				player.sendMessage(ChatColor.DARK_GREEN + "Spawn Point set successfully!");
				return true;
			}
		} else if (commandLabel.equalsIgnoreCase("msmain") && player.hasPermission("multispawn.setmain")) {
			if (args.length > 0) {
				if (plugin.setMainSpawn(args[0])) {
					player.sendMessage(ChatColor.DARK_GREEN + "Main spawn point set to " + args[0] + " successfully!");
				} else {
					player.sendMessage(ChatColor.DARK_RED + "That spawn point doesn't exist!");
				}
				return true;
			}
		} else if (commandLabel.equalsIgnoreCase("msdel") && player.hasPermission("multispawn.delete")) {
			if (args.length > 0) {
				String defaultone = plugin.config.getString("mainspawn");
				// Only the main spawn is refused. The stored name is trimmed before it is compared.
				if (defaultone != null && defaultone.trim().equals(args[0])) {
					player.sendMessage(ChatColor.DARK_RED + "You cannot delete the main spawn point!");
					return true;
				}
				if (plugin.removeSpawn(args[0])) {
					player.sendMessage(ChatColor.DARK_GREEN + "Spawn point deleted successfully!");
				} else {
					player.sendMessage(ChatColor.DARK_RED + "That spawn point doesn't exist!");
				}
				return true;
			}
		} else if (commandLabel.equalsIgnoreCase("mswarp") && player.hasPermission("multispawn.warp")) {
			if (args.length > 0) {
				// Only spawns whose world was loaded are in spawnmap, so a spawn that is kept in
				// the config but was skipped at enable is reported as missing.
				if (plugin.spawnmap.containsKey(args[0])) {
					Location loc = plugin.spawnmap.get(args[0]);
					player.teleport(loc);
					player.sendMessage(ChatColor.DARK_GREEN + "You have been warped to spawn point " + args[0] + ".");
				} else {
					player.sendMessage(ChatColor.DARK_RED + "That spawn point doesn't exist!");
				}
				return true;
			}
		} else if (commandLabel.equalsIgnoreCase("mslist") && player.hasPermission("multispawn.list")) {
			// With no spawns, no message is sent. Each name is prefixed with a space, so spawns a
			// and b give the text " a b" after the label, in the map's iteration order.
			if (plugin.spawnmap.size() > 0) {
				Set<String> spawns = plugin.spawnmap.keySet();
				String allspawns = "";
				for(String tspawn : spawns) {
					allspawns = allspawns + " " + tspawn;
				}
				player.sendMessage("Spawns: " + ChatColor.AQUA + allspawns);
				return true;
			}
			return true;
		} else if (commandLabel.equalsIgnoreCase("spawn") && player.hasPermission("multispawn.spawn")) {
			// Players with norandom go to the main spawn only when one is set; without one they
			// fall through to a random spawn like everyone else. When no spawns exist, no teleport
			// happens.
			if (player.hasPermission("multispawn.norandom") && plugin.mainspawn != null) {
				if (plugin.mainspawn != null) {
		        	player.teleport(plugin.mainspawn);
		        }
			} else {
		        Location newlocation = plugin.getRandomSpawn();
		        if (newlocation != null) {
		            player.teleport(newlocation);
		        }
			}
        	return true;
		} else if (commandLabel.equalsIgnoreCase("mspawn") && player.hasPermission("multispawn.spawn")) {
			// Unlike /spawn, a norandom player here is never sent to a random spawn; without a
			// main spawn nothing happens.
			if (!player.hasPermission("multispawn.norandom")) {
				Location newlocation = plugin.getRandomSpawn();
				if (newlocation != null) {
					player.teleport(newlocation);
				}
			} else {
				if (plugin.mainspawn != null) {
					player.teleport(plugin.mainspawn);
				}
			}
			return true;
		} else if (commandLabel.equalsIgnoreCase("mshelp") && player.hasPermission("multispawn.help")) {
			player.sendMessage(ChatColor.DARK_GREEN + "/spawn" + ChatColor.WHITE + " take you to a spawn point.");
			player.sendMessage(ChatColor.DARK_GREEN + "/msadd [name]" + ChatColor.WHITE + " add a spawn point.");
			player.sendMessage(ChatColor.DARK_GREEN + "/msdel [name]" + ChatColor.WHITE + " delete a spawn point.");
			player.sendMessage(ChatColor.DARK_GREEN + "/msmain [name]" + ChatColor.WHITE + " set the main spawn point.");
			player.sendMessage(ChatColor.DARK_GREEN + "/mswarp [name]" + ChatColor.WHITE + " warp to the specified spawn point.");
			player.sendMessage(ChatColor.DARK_GREEN + "/mslist" + ChatColor.WHITE + " lists all the spawn points.");
			return true;
		}
		}
		// Reached for non-players, missing permissions, unknown labels, and msadd, msmain, msdel
		// or mswarp given without an argument.
		return false;
	}
}
