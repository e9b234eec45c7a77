package com.ralvivia.multispawn;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Scheduled by the join handler for a first-time player: moves the player to the chosen spawn
 * when it runs.
 */
public class InitialSpawnTeleport implements Runnable {
	private final Player player;
	private final Location location;

	public InitialSpawnTeleport(Player player, Location location) {
		this.player = player;
		this.location = location;
	}

	@Override
	public void run() {
		player.teleport(location);
	}
}
