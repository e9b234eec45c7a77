// Stand-in for CommandBook's store of homes (stubs/): one home per world and player name.
package com.sk89q.commandbook.locations;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;

public class HomesManager {
	private final Map<String, NamedLocation> homes = new HashMap<>();

	public NamedLocation get(World world, String name) {
		return homes.get(world.getName() + "/" + name);
	}

	public void set(String name, Location location) {
		homes.put(location.getWorld().getName() + "/" + name, new NamedLocation());
	}
}
