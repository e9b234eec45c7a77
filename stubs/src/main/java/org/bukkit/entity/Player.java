// Stand-in for the game server's Player (stubs/): prints what it is sent and where it is moved.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final UUID id;
	private final Set<String> permissions = new HashSet<>();
	private Location location;
	private Location bedSpawn;

	public Player(String name, UUID id, Location location) {
		this.name = name;
		this.id = id;
		this.location = location;
	}

	public String getName() { return name; }
	public UUID getUniqueId() { return id; }
	public Location getLocation() { return location; }
	public World getWorld() { return location.getWorld(); }
	public Location getBedSpawnLocation() { return bedSpawn; }
	public void setBedSpawnLocation(Location bed) { bedSpawn = bed; }
	public boolean hasPermission(String permission) { return permissions.contains(permission); }
	public void addPermission(String permission) { permissions.add(permission); }

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + ChatColor.strip(message));
	}

	/**
	 * Always returns true and only records the new location in this stub, unlike the real server,
	 * where a teleport can fail and return false.
	 */
	public boolean teleport(Location to) {
		location = to;
		System.out.println(name + " teleported to " + to);
		return true;
	}
}
