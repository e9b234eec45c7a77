/*
 * Loads named spawn points from the plugin config into a list and a name-keyed map when the plugin
 * is enabled, and resolves the configured main spawn. It also hooks the optional Essentials,
 * CommandBook and SimpleJail plugins, then registers the player listener and one shared command
 * executor. The listener and the executor read the public and package fields directly and call
 * getRandomSpawn, addSpawn, setMainSpawn and removeSpawn. Each change is written to the config and
 * saved at once, while the list and the map are updated together so that a name maps to the same
 * location the random choice can return.
 */
package com.ralvivia.multispawn;

import com.earth2me.essentials.Essentials;
import com.imjake9.simplejail3.SimpleJail;
import com.sk89q.commandbook.CommandBook;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MultiSpawn extends JavaPlugin {
	private final MultiSpawnPlayerListener playerListener = new MultiSpawnPlayerListener(this);
	/**
	 * Per-player flags; a player that was never set reads as false in isDebugging.
	 */
	private final HashMap<Player, Boolean> debugees = new HashMap<Player, Boolean>();
	public Essentials essentials = null;
	public CommandBook commandbook = null;
	public SimpleJail simplejail = null;
	public FileConfiguration config;
	/**
	 * Stays null unless the mainspawn config entry names a spawn whose world is loaded; both
	 * listeners treat null as meaning there is no main spawn.
	 */
	Location mainspawn = null;
	/**
	 * spawns holds every loaded location for the uniform random choice, and spawnmap holds the
	 * same locations by name; addSpawn and removeSpawn update both together.
	 */
	LinkedList<Location> spawns = new LinkedList<Location>();
	ConcurrentHashMap<String, Location> spawnmap = new ConcurrentHashMap<String, Location>();
	Random rand = new Random();
	/**
	 * Keyed by the player's UUID string; the pre-login handler fills it from its asynchronous
	 * event and the join handler drains it, so both threads share this concurrent map.
	 */
	protected ConcurrentHashMap<String, Boolean> prelogins = new ConcurrentHashMap<String, Boolean>();	
	

    @Override
    public void onEnable() {
        PluginManager pm = getServer().getPluginManager();
        
        Plugin homeplugin = pm.getPlugin("Essentials");
        if (homeplugin != null) {
        	essentials = (Essentials) homeplugin;
        } 
        homeplugin = pm.getPlugin("CommandBook");
        if (homeplugin != null) {
        	commandbook = (CommandBook) homeplugin;
        }
        Plugin sjplugin = pm.getPlugin("SimpleJail");
        if (sjplugin != null) {
        	simplejail = (SimpleJail) sjplugin;
        }

        config = getConfig();
        config.options().copyDefaults(true);
        
        ConfigurationSection csection = config.getConfigurationSection("spawns");
        if (csection != null) {
			// getValues(false) yields only the direct children of spawns, so each key is one spawn
			// name.
			Set<String> spawnnames = csection.getValues(false).keySet();
			for (String sname : spawnnames) {
				double x = config.getDouble("spawns." + sname +".x");
				double y = config.getDouble("spawns." + sname +".y");
				double z = config.getDouble("spawns." + sname +".z");
				float yaw = (float)config.getDouble("spawns." + sname +".yaw");
				float pitch = (float)config.getDouble("spawns." + sname +".pitch");
				String world = config.getString("spawns." + sname +".world");
				World tworld = getServer().getWorld(world);
				// A spawn whose world is not loaded is skipped: it stays in the config but cannot
				// be picked at random or reached by name until a later enable finds its world.
				if (tworld != null) {
					Location slocation = new Location(tworld, x, y, z, yaw, pitch);
					spawns.add(slocation);
					spawnmap.put(sname, slocation);
				}
			}
			// The main spawn is read only when a spawns section exists; a missing or blank name
			// leaves mainspawn null.
			String defaultone = config.getString("mainspawn");
			if (defaultone != null && !defaultone.trim().equals("")) {
				double x = config.getDouble("spawns." + defaultone +".x");
				double y = config.getDouble("spawns." + defaultone +".y");
				double z = config.getDouble("spawns." + defaultone +".z");
				float yaw = (float)config.getDouble("spawns." + defaultone +".yaw");
				float pitch = (float)config.getDouble("spawns." + defaultone +".pitch");
				String world = config.getString("spawns." + defaultone +".world");
				World tworld = getServer().getWorld(world);
				if (tworld != null) {
					mainspawn = new Location(tworld, x, y, z, yaw, pitch);
				}
			}
		}
        

       pm.registerEvents(playerListener, this);
       MultiSpawnCommandListener commandL = new MultiSpawnCommandListener(this);
       // getCommand returns null when the command is not registered to this plugin; catching the
       // null pointer lets the remaining commands still get their executor.
       try {
    	   PluginCommand command = getCommand("msadd");
    	   command.setExecutor(commandL);
       } catch (NullPointerException e) {
    	   System.out.println("[MultiSpawn] Another plugin is using /msadd");
       }
       try {
    	   PluginCommand command = getCommand("msmain");
    	   command.setExecutor(commandL);
       } catch (NullPointerException e) {
    	   System.out.println("[MultiSpawn] Another plugin is using /msmain");
       }
       try {
    	   PluginCommand command = getCommand("msdel");
    	   command.setExecutor(commandL);
       } catch (NullPointerException e) {
    	   System.out.println("[MultiSpawn] Another plugin is using /msdel");
       }
       try {
    	   PluginCommand command = getCommand("mswarp");
    	   command.setExecutor(commandL);
       } catch (NullPointerException e) {
    	   System.out.println("[MultiSpawn] Another plugin is using /mswarp");
       }
       try {
    	   PluginCommand command = getCommand("mshelp");
    	   command.setExecutor(commandL);
       } catch (NullPointerException e) {
    	   System.out.println("[MultiSpawn] Another plugin is using /mshelp");
       }
       try {
    	   PluginCommand command = getCommand("mslist");
    	   command.setExecutor(commandL);
       } catch (NullPointerException e) {
    	   System.out.println("[MultiSpawn] Another plugin is using /mslist");
       }
       try {
    	   PluginCommand command = getCommand("spawn");
    	   command.setExecutor(commandL);
       } catch (NullPointerException e) {
    	   System.out.println("[MultiSpawn] Another plugin is using /spawn");
       }
       try {
    	   PluginCommand command = getCommand("mspawn");
    	   command.setExecutor(commandL);
       } catch (NullPointerException e) {
    	   System.out.println("[MultiSpawn] Another plugin is using /mspawn");
       }

    }
    
    
    public boolean isDebugging(final Player player) {
            if (debugees.containsKey(player)) {
                    return debugees.get(player);
            } else {
                    return false;
            }
    }

    public void setDebugging(final Player player, final boolean value) {
            debugees.put(player,value);
    }
    
    public Location getRandomSpawn() {
    	// The guard is needed because nextInt(0) throws; callers treat null as meaning no
    	// teleport.
    	if (spawns.isEmpty()) {
    		return null;
    	}
    	// Uniform pick: with three spawns, nextInt(3) returns 0, 1 or 2.
    	return spawns.get(rand.nextInt(spawns.size()));
    }
    
    public void addSpawn(Location loc, String name) {
		// Writes the coordinates, facing and world name under spawns.<name>, overwriting a spawn
		// with the same name.
		config.set("spawns." + name + ".x", loc.getX());
		config.set("spawns." + name + ".y", loc.getY());
		config.set("spawns." + name + ".z", loc.getZ());
		config.set("spawns." + name + ".yaw", loc.getYaw());
		config.set("spawns." + name + ".pitch", loc.getPitch());
		config.set("spawns." + name + ".world", loc.getWorld().getName());
    	// Drops the earlier location for this name before appending, so re-adding name a replaces
    	// its entry rather than doubling its chance. For a new name, get returns null and the list
    	// is left unchanged.
    	spawns.remove(spawnmap.get(name));
    	spawns.add(loc);
    	spawnmap.put(name, loc);
    	saveConfig();
    }
    
    /**
     * Returns true whenever the name exists in the config, even if its world is not loaded. In
     * that case mainspawn keeps its previous value, while the config still records the new name.
     */
    public boolean setMainSpawn(String name) {
    	if (config.contains("spawns." + name)) {
			double x = config.getDouble("spawns." + name +".x");
			double y = config.getDouble("spawns." + name +".y");
			double z = config.getDouble("spawns." + name +".z");
			float yaw = (float)config.getDouble("spawns." + name +".yaw");
			float pitch = (float)config.getDouble("spawns." + name +".pitch");
			String world = config.getString("spawns." + name +".world");
			World tworld = getServer().getWorld(world);
			if (tworld != null) {
				mainspawn = new Location(tworld, x, y, z, yaw, pitch);
			}
    		config.set("mainspawn", name);
    		saveConfig();
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public boolean removeSpawn(String name) {
    	if (config.contains("spawns." + name)) {
    		// Setting the path to null deletes the whole spawns.<name> section before the
    		// in-memory entries are removed.
    		config.set("spawns." + name, null);
    		saveConfig();
        	// The list removal matches by equals and drops the first entry equal to the mapped
        	// location.
        	Location loc = spawnmap.get(name);
        	spawns.remove(loc);
        	spawnmap.remove(name);
    		return true;
    	} else {
    		return false;
    	}
    }

}
