// Stand-in for the game server's legacy PlayerPreLoginEvent (stubs/).
package org.bukkit.event.player;

import org.bukkit.event.Event;

public class PlayerPreLoginEvent extends Event {
	private final String name;

	public PlayerPreLoginEvent(String name) {
		this.name = name;
	}

	public String getName() { return name; }
}
