// Stand-in for the game server's World (stubs/): a named folder with a spawn point at 0 64 0.
package org.bukkit;

import java.io.File;

public class World {
	private final String name;
	private final Location spawn;

	World(String name) {
		this.name = name;
		this.spawn = new Location(this, 0, 64, 0, 0, 0);
		new File(name).mkdirs();
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return spawn;
	}
}
