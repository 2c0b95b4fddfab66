// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.scheduler;

public interface BukkitTask {

	void cancel();
}
