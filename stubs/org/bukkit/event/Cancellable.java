// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.event;

public interface Cancellable {

	boolean isCancelled();

	void setCancelled(boolean cancel);
}
