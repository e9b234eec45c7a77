// Stand-in for the game server's PluginManager (stubs/): plug-ins by name, and event handlers
// called in priority order, whether registered by annotation or by legacy event type.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	private record Handler(int priority, Listener listener, Method method) {}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public List<Plugin> getPlugins() {
		return new ArrayList<>(plugins.values());
	}

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null) {
				add(new Handler(handler.priority().ordinal(), listener, method));
			}
		}
	}

	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.getParameterCount() == 1 && method.getParameterTypes()[0] == type.eventClass) {
				add(new Handler(priority.ordinal(), listener, method));
			}
		}
	}

	private void add(Handler handler) {
		handlers.add(handler);
		handlers.sort(Comparator.comparingInt(Handler::priority));
	}

	/** Calls every handler that takes this event; one that throws is reported and the rest still run. */
	public void callEvent(Event event) {
		for (Handler handler : handlers) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
