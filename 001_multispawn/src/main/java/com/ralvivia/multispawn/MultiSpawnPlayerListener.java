/*
 * Places players on respawn and on their first join. Respawn handling runs at HIGHEST priority and
 * chooses among the event's own location, the main spawn and a random spawn, based on the norandom
 * permission, a bed spawn and hasHome. A first join is detected at pre-login when no player data
 * file exists, and the player's UUID is recorded in the plugin's prelogins map. The join handler
 * consumes that entry and schedules a teleport to a random spawn.
 */
package com.ralvivia.multispawn;

import com.earth2me.essentials.User;
import com.imjake9.simplejail3.SimpleJail;
import com.imjake9.simplejail3.api.SimpleJailAPI;
import com.sk89q.commandbook.locations.HomesComponent;
import com.sk89q.commandbook.locations.NamedLocation;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class MultiSpawnPlayerListener implements Listener {
    private final MultiSpawn plugin;

    public MultiSpawnPlayerListener(MultiSpawn instance) {
        plugin = instance;
    }
    
    /**
     * Name of the first loaded world; it is looked up at the first pre-login and reused
     * afterwards.
     */
    String world = null;
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // Players with norandom leave here when they have a bed spawn or a main spawn is set: the
        // main spawn for those with neither a bed spawn nor a home, else the location on the event.
        if ((player.getBedSpawnLocation() != null || plugin.mainspawn != null) && player.hasPermission("multispawn.norandom")) {
            if (player.getBedSpawnLocation() == null && player.hasPermission("multispawn.norandom") && !hasHome(player)) {
	            if (plugin.mainspawn != null) {
	        	    event.setRespawnLocation(plugin.mainspawn);
	            }
            }
            return;
        }	 
        // Reached by players without norandom, and by norandom players when there is neither a bed
        // spawn nor a main spawn; a home or a jail keeps the event's location.
        if (hasHome(player)) {
            return;
        }
        // Otherwise a random spawn replaces the location when any exist; with an empty list, the
        // event's location stays.
        Location newlocation = plugin.getRandomSpawn();
        if (newlocation != null) {
            event.setRespawnLocation(newlocation);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
    	String playerId = event.getUniqueId().toString();
    	String name = event.getName();
    	if (world == null) {
			// getWorlds().get(0) is the server's default world, whose folder holds the player data
			// files.
			world = plugin.getServer().getWorlds().get(0).getName();
		}
		// No player data file in the main world yet means this is a first login
		File playerFile = new File(world + "/playerdata/" +playerId + ".dat");
		if (!playerFile.exists()) {
			plugin.getLogger().info(name + " is logging in for the first time.");
			plugin.prelogins.put(playerId, true);
		}
    }
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerJoin(PlayerJoinEvent event) {
    	String playerId = event.getPlayer().getUniqueId().toString();
    	// Removing the entry means each recorded pre-login leads to at most one first-join
    	// teleport.
    	if (plugin.prelogins.containsKey(playerId)) {
    		plugin.prelogins.remove(playerId);
    		Location newlocation = plugin.getRandomSpawn();
    		if (newlocation != null) {
    			// The 4L delay is counted in server ticks, so the scheduled task runs four ticks
    			// after this join event.
    			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new InitialSpawnTeleport(event.getPlayer(), newlocation), 4L);
    		}
    	}
    }
    
    /**
     * A jail through SimpleJail counts first; then only the first installed home plugin is
     * consulted, Essentials before CommandBook. Exceptions lead to false.
     */
    private boolean hasHome(Player player) {
    	if (plugin.simplejail != null) {
			SimpleJailAPI simpleAPI = SimpleJail.getAPI();
			// Jailed or temp-jailed players count as having a home, so on respawn they keep the
			// event's location.
			if (simpleAPI.isPlayerJailed(player.getName()) || simpleAPI.isPlayerTempjailed(player.getName())) {
				return true;
			}
    	}
    	if (plugin.essentials != null) {
    		User user = plugin.essentials.getUser(player);
    		try {
    			// Any Essentials home counts, whatever its world; an exception from the lookup is
    			// treated as no home.
    			if (user.getHomes().size() > 0) {
    				return true;
    			}
    		} catch (Exception e) {
    			return false;
    		}
    	} else if (plugin.commandbook != null) {
    		try {
    			HomesComponent homes = (HomesComponent) plugin.commandbook
						.getComponentManager().getComponent("Homes");
				if (homes == null) {
					return false;
				}
				NamedLocation home = homes.getManager()
						.get(player.getWorld(), player.getName());
				if (home == null) {
					return false;
				}
				return true;
    		} catch (Exception e) {
    			// The stack trace is printed and the method falls through to false.
    			e.printStackTrace();
    		}
    	}
		return false;
    }
    
}
