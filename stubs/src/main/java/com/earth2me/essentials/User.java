// Stand-in for the Essentials plug-in's User (stubs/): the names of a player's homes.
package com.earth2me.essentials;

import java.util.ArrayList;
import java.util.List;

public class User {
	private final List<String> homes = new ArrayList<>();

	public List<String> getHomes() {
		return homes;
	}
}
