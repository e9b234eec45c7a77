// Stand-in for CommandBook's homes component (stubs/).
package com.sk89q.commandbook.locations;

public class HomesComponent {
	private final HomesManager manager;

	public HomesComponent(HomesManager manager) {
		this.manager = manager;
	}

	public HomesManager getManager() {
		return manager;
	}
}
