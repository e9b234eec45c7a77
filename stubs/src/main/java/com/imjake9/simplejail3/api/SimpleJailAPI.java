// Stand-in for SimpleJail's API (stubs/): who is jailed, and whether for a time only.
package com.imjake9.simplejail3.api;

import java.util.HashMap;
import java.util.Map;

public class SimpleJailAPI {
	private final Map<String, Boolean> jailedForATime = new HashMap<>();

	public void jail(String name, boolean forATime) {
		jailedForATime.put(name, forATime);
	}

	public boolean isPlayerJailed(String name) {
		return Boolean.FALSE.equals(jailedForATime.get(name));
	}

	public boolean isPlayerTempjailed(String name) {
		return Boolean.TRUE.equals(jailedForATime.get(name));
	}
}
