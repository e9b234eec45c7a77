/*
 * Places players on MultiSpawn spawn points at respawn and on a first join. Pre-login marks a name
 * as new when its player data file is absent, and the join handler consumes that mark and
 * teleports the player to a random spawn. Respawn handling weighs the norandom permission, the bed
 * spawn, the main spawn and whether Essentials or CommandBook report a home.
 */
package com.ralvivia.multispawn;

import com.earth2me.essentials.User;
import com.sk89q.commandbook.locations.NamedLocation;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class MultiSpawnPlayerListener extends PlayerListener {
    private final MultiSpawn plugin;

    public MultiSpawnPlayerListener(MultiSpawn instance) {
        plugin = instance;
    }

    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
       
		// Players lacking multispawn.norandom, and holders with no bed spawn while no main spawn is
		// set, get a random spawn unless they have a home. Holders with neither a bed spawn nor a
		// home get the main spawn.
		if ((player.getBedSpawnLocation() == null && plugin.mainspawn == null) || !player.hasPermission("multispawn.norandom")) {
			if (!hasHome(player)) {
				Location newlocation = plugin.getRandomSpawn();
				if (newlocation != null) event.setRespawnLocation(newlocation);
			}
		} else if (player.getBedSpawnLocation() == null && player.hasPermission("multispawn.norandom") && !hasHome(player)) {
			if (plugin.mainspawn != null) event.setRespawnLocation(plugin.mainspawn);
		}
    }

    public void onPlayerPreLogin(PlayerPreLoginEvent event) {
        String playerName = event.getName();
        // The path is the level-name world folder plus players/<name>.dat, relative to the working
        // directory.
        File playerFile = new File(plugin.serverConfig.getProperty("level-name") + "/players/" + playerName + ".dat");

        if (!playerFile.exists()) {
            System.out.println(playerName + " is logging in for the first time.");
            plugin.prelogins.put(playerName, true);
        }
    }

    public void onPlayerJoin(PlayerJoinEvent event) {
        String playerName = event.getPlayer().getName();

        if (plugin.prelogins.containsKey(playerName)) {
            // Removing the name first means each flagged player is teleported only on this join.
            plugin.prelogins.remove(playerName);
            Location newlocation = plugin.getRandomSpawn();
            if (newlocation != null) {
            	event.getPlayer().teleport(newlocation);
	            System.out.println(playerName + " teleported to a random spawn location.");
            }
        }
    }
    
    private boolean hasHome(Player player) {
    	// Essentials is asked first; CommandBook is consulted only when Essentials isn't present.
    	// Any exception from getHomes counts as no home.
    	if (plugin.essentials != null) {
    		User user = plugin.essentials.getUser(player);
    		try {
    			if (user.getHomes().size()>0) return true;
    			return false;
    		} catch (Exception e) {
    			return false;
    		}
    	} else if (plugin.commandbook != null) {
    		// The home is looked up for the player's current world.
    		NamedLocation home = plugin.commandbook.getHomesManager().get(player.getWorld(), player.getName());
    		if (home != null) return true;
    		return false;
    	}
    	return false;
    }
}
