/*
 * Handles the MultiSpawn chat commands for players, dispatching on the typed label and the
 * matching permission. It calls into the plugin to add, delete or promote spawns, and reads the
 * plugin's spawnmap, mainspawn and config directly to warp, list and pick spawns. Returning false
 * for console senders, missing permissions or missing names lets Bukkit answer with the command's
 * usage text.
 */
package com.ralvivia.multispawn;

import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MultiSpawnCommandListener implements CommandExecutor {
    /**
     * The plugin instance whose spawn collections and config every branch reads or changes.
     */
    MultiSpawn plugin;

    public MultiSpawnCommandListener(MultiSpawn plugin) {
        this.plugin = plugin;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

        // Only players are handled; any other sender falls through to the final return false.
        if(sender instanceof Player) {
            Player player = (Player)sender;
            // A label match without the permission doesn't stop here: the chain tests the
            // remaining labels, none match, and the method returns false.
            if(commandLabel.equalsIgnoreCase("msadd")
            			&& player.hasPermission("multispawn.add")) {
            	if (args.length > 0) {
            		// Saves the player's current position under args[0]; an existing name is
            		// overwritten in both config and memory.
            		plugin.addSpawn(player.getLocation(), args[0]);
            		player.sendMessage(ChatColor.DARK_GREEN + "Spawn Point set successfully!");
            		return true;
            	}
            } else if (commandLabel.equalsIgnoreCase("msmain")
            			&& player.hasPermission("multispawn.setmain")) {
            	if (args.length > 0) {
            		if (plugin.setMainSpawn(args[0])) {
            			player.sendMessage(ChatColor.DARK_GREEN + "Main spawn point set to " + args[0] + " successfully!");
            		} else {
            			player.sendMessage(ChatColor.DARK_RED + "That spawn point doesn't exist!");
            		}
            		return true;
            	}
            } else if (commandLabel.equalsIgnoreCase("msdel")
            			&& player.hasPermission("multispawn.delete")) {
            	if (args.length > 0) {
            		// The match is exact after trimming the stored name, so Main and main are
            		// treated as different spawns.
            		String defaultone = plugin.config.getString("mainspawn");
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
            } else if (commandLabel.equalsIgnoreCase("mswarp")
        			&& player.hasPermission("multispawn.warp")) {
            	if (args.length > 0) {
            		// Only spawns loaded into memory can be warped to; a name kept in the config
            		// for an unloaded world reports as missing.
            		if (plugin.spawnmap.containsKey(args[0])) {
            			Location loc = plugin.spawnmap.get(args[0]);
            			player.teleport(loc);
            			player.sendMessage(ChatColor.DARK_GREEN + "You have been warped to spawn point " + args[0] + ".");
            		} else {
            			player.sendMessage(ChatColor.DARK_RED + "That spawn point doesn't exist!");
            		}
            		return true;
            	}
            } else if (commandLabel.equalsIgnoreCase("mslist")
                		&& player.hasPermission("multispawn.list")) {
            	// Joins the names, each with a leading space, so spawns a and b print as " a b",
            	// in the map's iteration order. With no spawns nothing is sent, but the command
            	// still succeeds.
            	if (plugin.spawnmap.size() > 0) {
            		Set<String> spawns = plugin.spawnmap.keySet();
            		String allspawns = "";
            		for (String tspawn: spawns) {
            			allspawns = allspawns + " " + tspawn;
            		}
            		player.sendMessage("Spawns: " + ChatColor.AQUA + allspawns);
            		return true;
            	}
            	return true;
            } else if (commandLabel.equalsIgnoreCase("spawn")
                			&& player.hasPermission("multispawn.spawn")) {
            	// Holders of multispawn.norandom go to the main spawn, everyone else to a random
            	// one; if the chosen target is null the player stays put and the command still
            	// returns true.
            	if(!player.hasPermission("multispawn.norandom")) {
					Location newlocation = plugin.getRandomSpawn();
					if (newlocation != null) player.teleport(newlocation);
				} else {
					if (plugin.mainspawn != null) player.teleport(plugin.mainspawn);
				}
            	return true;
            } else if (commandLabel.equalsIgnoreCase("mspawn")
        			&& player.hasPermission("multispawn.spawn")) {
            	// Same behaviour as /spawn under a second label.
            	if(!player.hasPermission("multispawn.norandom")) {
					Location newlocation = plugin.getRandomSpawn();
					if (newlocation != null) player.teleport(newlocation);
				} else {
					if (plugin.mainspawn != null) player.teleport(plugin.mainspawn);
				}
            	return true;
            } else if ((commandLabel.equalsIgnoreCase("mshelp") || commandLabel.equalsIgnoreCase("rshelp"))
            			&& player.hasPermission("multispawn.help")) {
                    // Either help label prints the same fixed list; no argument is needed.
                    player.sendMessage(ChatColor.DARK_GREEN + "/spawn" + ChatColor.WHITE + " take you to a spawn point.");
                    player.sendMessage(ChatColor.DARK_GREEN + "/msadd [name]" + ChatColor.WHITE + " add a spawn point.");
                    player.sendMessage(ChatColor.DARK_GREEN + "/msdel [name]" + ChatColor.WHITE + " delete a spawn point.");
                    player.sendMessage(ChatColor.DARK_GREEN + "/msmain [name]" + ChatColor.WHITE + " set the main spawn point.");
                    player.sendMessage(ChatColor.DARK_GREEN + "/mswarp [name]" + ChatColor.WHITE + " warp to the specified spawn point.");
                    player.sendMessage(ChatColor.DARK_GREEN + "/mslist" + ChatColor.WHITE + " lists all the spawn points.");
                    return true;
            }
        }
        return false;
    }
}
