// Stand-in for the game server's legacy PlayerListener (stubs/): a plug-in overrides the methods
// of the event types it registers with PluginManager.registerEvent.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
	public void onPlayerPreLogin(PlayerPreLoginEvent event) {}
	public void onPlayerJoin(PlayerJoinEvent event) {}
	public void onPlayerRespawn(PlayerRespawnEvent event) {}
}
