// Stand-in for the CommandBook plug-in as the legacy part (002) reaches it (stubs/): homes by world and player.
package com.sk89q.commandbook;

import com.sk89q.commandbook.locations.HomesManager;

import org.bukkit.plugin.Plugin;

public class CommandBookPlugin implements Plugin {
	private final HomesManager homes = new HomesManager();

	public HomesManager getHomesManager() {
		return homes;
	}
}
