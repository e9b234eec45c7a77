// Stand-in for CommandBook's NamedLocation (stubs/): a home's owner and place.
package com.sk89q.commandbook.locations;

import org.bukkit.Location;

public class NamedLocation {
	private final String name;
	private final Location location;

	public NamedLocation(String name, Location location) {
		this.name = name;
		this.location = location;
	}
}
