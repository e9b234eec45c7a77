// Stand-in for the game server's Plugin (stubs/): anything the server registers by name.
package org.bukkit.plugin;

public interface Plugin {}
