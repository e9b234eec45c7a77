// Stand-in for the SimpleJail plug-in (stubs/): its API is reached statically, as the plug-in gives it.
package com.imjake9.simplejail3;

import com.imjake9.simplejail3.api.SimpleJailAPI;

import org.bukkit.plugin.Plugin;

public class SimpleJail implements Plugin {
	private static SimpleJailAPI api;

	public SimpleJail() {
		api = new SimpleJailAPI();
	}

	public static SimpleJailAPI getAPI() {
		return api;
	}
}
