// Stand-in for the game server's PlayerRespawnEvent (stubs/): the player is moved where it ends up.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerRespawnEvent extends Event {
	private final Player player;
	private Location respawn;

	public PlayerRespawnEvent(Player player, Location respawn) {
		this.player = player;
		this.respawn = respawn;
	}

	public Player getPlayer() { return player; }
	public Location getRespawnLocation() { return respawn; }
	public void setRespawnLocation(Location respawn) { this.respawn = respawn; }
}
