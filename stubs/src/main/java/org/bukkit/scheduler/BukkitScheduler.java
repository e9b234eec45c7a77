// Stand-in for the game server's scheduler (stubs/): tasks run on the server's thread once their
// ticks have passed; the server ticks 20 times a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	private record Task(long due, Runnable run) {}

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(tick + delay, task));
	}

	/** One server tick: runs the tasks now due. */
	public void tick() {
		tick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.due <= tick) {
				tasks.remove(task);
				task.run.run();
			}
		}
	}
}
