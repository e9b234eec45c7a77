// Stand-in for the CommandBook plug-in as the current part (001) reaches it (stubs/): the same homes,
// through the "Homes" component. One object serves both ways of reaching it.
package com.sk89q.commandbook;

public class CommandBook extends CommandBookPlugin {
	private final ComponentManager components = new ComponentManager(this);

	public ComponentManager getComponentManager() {
		return components;
	}
}
