// Stand-in for the game server's AsyncPlayerPreLoginEvent (stubs/): fired off the server's thread.
package org.bukkit.event.player;

import java.util.UUID;

import org.bukkit.event.Event;

public class AsyncPlayerPreLoginEvent extends Event {
	private final String name;
	private final UUID id;

	public AsyncPlayerPreLoginEvent(String name, UUID id) {
		this.name = name;
		this.id = id;
	}

	public String getName() { return name; }
	public UUID getUniqueId() { return id; }
}
