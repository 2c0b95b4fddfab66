// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	private BukkitTask task;

	public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
		return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
	}

	public synchronized void cancel() {
		// Cancelling before scheduling throws NullPointerException here; Bukkit throws
		// IllegalStateException.
		task.cancel();
	}
}
