/*
 * Loads named spawn points from the plugin config into memory at enable time, keeps them in step
 * with the config as commands add or remove spawns or pick a main spawn, and wires up the player
 * and command listeners that use them. Each loaded spawn lives in two structures at once: a list
 * for picking one at random by index and a map for lookup by name. Adding and removing a spawn
 * update both. The main spawn is resolved from a stored spawn name. server.properties is read
 * first so the pre-login handler can locate the world's player files.
 */
package com.ralvivia.multispawn;

import com.earth2me.essentials.Essentials;
import com.sk89q.commandbook.CommandBookPlugin;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MultiSpawn extends JavaPlugin {    
    /**
     * Built with this instance so its handlers can read the spawns, the main spawn, the home
     * plugins and the first-login names kept here.
     */
    private final MultiSpawnPlayerListener playerListener = new MultiSpawnPlayerListener(this);
    /**
     * Per-player debug flag; players never set read as false in isDebugging.
     */
    private final HashMap<Player, Boolean> debugees = new HashMap<Player, Boolean>();
    /**
     * Set in onEnable only when the Essentials plugin is present; the player listener checks it
     * before commandbook when looking for homes.
     */
    public Essentials essentials = null;
    public CommandBookPlugin commandbook = null;
    public FileConfiguration config;
    
    /**
     * Resolved main spawn; it stays null when none is configured or its world isn't loaded, and
     * callers then leave the player where the server puts them.
     */
    Location mainspawn = null;
    /**
     * Holds the same Location objects as spawnmap's values, so a spawn can be removed from here by
     * identity after a map lookup.
     */
    LinkedList<Location> spawns = new LinkedList<Location>();
    ConcurrentHashMap<String,Location> spawnmap = new ConcurrentHashMap<String,Location>();
    Random rand = new Random();
    
    /**
     * Names of players whose data file was missing at pre-login; filled by the pre-login handler
     * and emptied one name at a time on join.
     */
    protected ConcurrentHashMap<String, Boolean> prelogins = new ConcurrentHashMap<String, Boolean>();
    /**
     * Raw server.properties; only level-name is read, by the pre-login handler.
     */
    protected Properties serverConfig = new Properties();

    public void onEnable() {
    	// Failures are only logged, so the plugin still enables with an empty serverConfig.
    	try (BufferedReader reader = new BufferedReader(new FileReader("server.properties"))) {
    		serverConfig.load(reader);
    	} catch (FileNotFoundException e) {
    		System.out.println("[MultiSpawn] Couldn't find the server.properties file: " + e.getMessage());
    	} catch (IOException e) {
    		System.out.println("[MultiSpawn] Couldn't load the server.properties file: " + e.getMessage());
    	}
    	
    	PluginManager pm = this.getServer().getPluginManager();
    	Plugin homeplugin = pm.getPlugin("Essentials");
    	if (homeplugin != null) this.essentials = (Essentials)homeplugin;
    	homeplugin = pm.getPlugin("CommandBook");
    	if (homeplugin != null) this.commandbook = (CommandBookPlugin)homeplugin;
    	
    	config = this.getConfig();
    	config.options().copyDefaults(true);
    	
    	ConfigurationSection csection = config.getConfigurationSection("spawns");
    	if (csection != null) {
			// getValues(false) keeps only direct children, so each key is one spawn name, such as
			// home for spawns.home.x.
			Set<String> spawnnames = csection.getValues(false).keySet();
			for (String sname: spawnnames) {
				double x = config.getDouble("spawns."+sname+".x");
				double y = config.getDouble("spawns."+sname+".y");
				double z = config.getDouble("spawns."+sname+".z");
				float yaw = (float) config.getDouble("spawns."+sname+".yaw");
				float pitch = (float) config.getDouble("spawns."+sname+".pitch");
				String world = config.getString("spawns."+sname+".world");
				
				World tworld = this.getServer().getWorld(world);
				// A spawn whose world isn't loaded is skipped in memory but stays in the config,
				// so msdel can still find it while mswarp and random picks can't.
				if (tworld != null) {
					Location slocation = new Location(tworld, x, y, z, yaw, pitch);
					spawns.add(slocation);
					spawnmap.put(sname, slocation);
				}
			}
			
			// Only checked when the spawns section exists; the named spawn's coordinates are read
			// again from the config rather than taken from spawnmap.
			String defaultone = config.getString("mainspawn");
			if (defaultone != null && !defaultone.trim().equals("")) {
				double x = config.getDouble("spawns."+defaultone+".x");
				double y = config.getDouble("spawns."+defaultone+".y");
				double z = config.getDouble("spawns."+defaultone+".z");
				float yaw = (float) config.getDouble("spawns."+defaultone+".yaw");
				float pitch = (float) config.getDouble("spawns."+defaultone+".pitch");
				String world = config.getString("spawns."+defaultone+".world");
				
				World tworld = this.getServer().getWorld(world);
				if (tworld != null) mainspawn = new Location(tworld, x, y, z, yaw, pitch);
			}
    	}
    	
        // Register the events
        pm.registerEvent(Event.Type.PLAYER_RESPAWN, this.playerListener, Event.Priority.Highest, this);
        pm.registerEvent(Event.Type.PLAYER_PRELOGIN, this.playerListener, Event.Priority.Normal, this);
        pm.registerEvent(Event.Type.PLAYER_JOIN, this.playerListener, Event.Priority.Normal, this);
        
        MultiSpawnCommandListener commandL = new MultiSpawnCommandListener(this);
        // If getCommand returns null, setExecutor throws NullPointerException; each command has
        // its own try, so one failure only logs and the rest are still wired.
        try {
        	PluginCommand command = this.getCommand("msadd");
        	command.setExecutor(commandL);
        } catch (NullPointerException e) {
        	System.out.println("[MultiSpawn] Another plugin is using /msadd");
        }
        try {
        	PluginCommand command = this.getCommand("msmain");
        	command.setExecutor(commandL);
        } catch (NullPointerException e) {
        	System.out.println("[MultiSpawn] Another plugin is using /msmain");
        }
        try {
        	PluginCommand command = this.getCommand("msdel");
        	command.setExecutor(commandL);
        } catch (NullPointerException e) {
        	System.out.println("[MultiSpawn] Another plugin is using /msdel");
        }
        try {
        	PluginCommand command = this.getCommand("mswarp");
        	command.setExecutor(commandL);
        } catch (NullPointerException e) {
        	System.out.println("[MultiSpawn] Another plugin is using /mswarp");
        }
        try {
        	PluginCommand command = this.getCommand("mshelp");
        	command.setExecutor(commandL);
        } catch (NullPointerException e) {
        	System.out.println("[MultiSpawn] Another plugin is using /mshelp");
        }
        try {
        	PluginCommand command = this.getCommand("mslist");
        	command.setExecutor(commandL);
        } catch (NullPointerException e) {
        	System.out.println("[MultiSpawn] Another plugin is using /mslist");
        }
        try {
        	PluginCommand command = this.getCommand("spawn");
        	command.setExecutor(commandL);
        } catch (NullPointerException e) {
        	System.out.println("[MultiSpawn] Another plugin is using /spawn");
        }
        try {
        	PluginCommand command = this.getCommand("mspawn");
        	command.setExecutor(commandL);
        } catch (NullPointerException e) {
        	System.out.println("[MultiSpawn] Another plugin is using /mspawn");
        }
        
        PluginDescriptionFile pdfFile = this.getDescription();
        System.out.println(pdfFile.getName() + " version " + pdfFile.getVersion() + " is enabled!");
    }    
    public void onDisable() {
       System.out.println("[MultiSpawn] Disabled! Goodbye custom spawns.");
    }
    
    public boolean isDebugging(final Player player) {
        if (debugees.containsKey(player)) {
            return debugees.get(player);
        } else {
            return false;
        }
    }

    public void setDebugging(final Player player, final boolean value) {
        debugees.put(player, value);
    }
    
    /**
     * Picks uniformly by index: with three spawns, nextInt(3) yields 0, 1 or 2. It returns null
     * when none are loaded, and every caller checks for that before teleporting.
     */
    public Location getRandomSpawn() {
    	if (spawns.isEmpty()) return null;
    	return spawns.get(rand.nextInt(spawns.size()));
    }
    
    // Adds spawns to the config and spawnpoint list.
    public void addSpawn(Location loc, String name) {
    	this.config.set("spawns."+name+".x", loc.getX());
		this.config.set("spawns."+name+".y", loc.getY());
		this.config.set("spawns."+name+".z", loc.getZ());
		this.config.set("spawns."+name+".yaw", loc.getYaw());
		this.config.set("spawns."+name+".pitch", loc.getPitch());
		this.config.set("spawns."+name+".world", loc.getWorld().getName());
		// Replacing an existing name drops its old Location first so the list keeps no stale copy;
		// for a new name the map gives null and, since the list never holds null, nothing is
		// removed.
		spawns.remove(spawnmap.get(name));
		spawns.add(loc);
		spawnmap.put(name, loc);
		// Saved after the memory update, so the config file and the in-memory spawns agree once
		// this returns.
		this.saveConfig();
    }
    
    // Set the mainspawn, the one used with /spawn for players without random spawns
    public boolean setMainSpawn(String name) {
    	// Checks the config, not spawnmap, so a spawn in an unloaded world still counts as
    	// existing.
    	if (config.contains("spawns."+name)) {
			double x = config.getDouble("spawns."+name+".x");
			double y = config.getDouble("spawns."+name+".y");
			double z = config.getDouble("spawns."+name+".z");
			float yaw = (float) config.getDouble("spawns."+name+".yaw");
			float pitch = (float) config.getDouble("spawns."+name+".pitch");
			String world = config.getString("spawns."+name+".world");
			
			World tworld = this.getServer().getWorld(world);
			// If the world isn't loaded, the previous mainspawn stays in memory while the config
			// below still records the new name, and the method still returns true.
			if (tworld != null) this.mainspawn = new Location(tworld, x, y, z, yaw, pitch);
			
			config.set("mainspawn", name);
			this.saveConfig();
			return true;
		} else {
			return false;
		}
    }
    
    public boolean removeSpawn(String name) {
    	// Like setMainSpawn, this tests the config; for a spawn that was never loaded, spawnmap
    	// gives null and the list and map removals change nothing. mainspawn is not cleared here;
    	// the command listener refuses to delete the main spawn.
    	if (config.contains("spawns."+name)) {
    		config.set("spawns."+name, null);
    		this.saveConfig();
    		Location loc = spawnmap.get(name);
    		spawns.remove(loc);
    		spawnmap.remove(name);
    		return true;
    	} else {
    		return false;
    	}
    }
}
