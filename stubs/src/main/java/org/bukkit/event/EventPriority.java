// Stand-in for the game server's EventPriority (stubs/): handlers are called in this order.
package org.bukkit.event;

public enum EventPriority { LOWEST, NORMAL, HIGHEST }
