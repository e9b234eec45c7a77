// Stand-in for CommandBook's components (stubs/): only the "Homes" component exists.
package com.sk89q.commandbook;

import com.sk89q.commandbook.locations.HomesComponent;

public class ComponentManager {
	private final HomesComponent homes;

	ComponentManager(CommandBookPlugin plugin) {
		homes = new HomesComponent(plugin.getHomesManager());
	}

	public Object getComponent(String name) {
		return name.equals("Homes") ? homes : null;
	}
}
