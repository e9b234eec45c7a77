// Stand-in for the game server's Event (stubs/), with the legacy registration's Type and Priority.
package org.bukkit.event;

import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public abstract class Event {
	/** Each legacy event type names the event class that its listener method takes. */
	public enum Type {
		PLAYER_PRELOGIN(PlayerPreLoginEvent.class), PLAYER_JOIN(PlayerJoinEvent.class), PLAYER_RESPAWN(PlayerRespawnEvent.class);

		public final Class<? extends Event> eventClass;

		Type(Class<? extends Event> eventClass) {
			this.eventClass = eventClass;
		}
	}

	/** Called in this order, as EventPriority. */
	public enum Priority { Lowest, Normal, Highest }
}
