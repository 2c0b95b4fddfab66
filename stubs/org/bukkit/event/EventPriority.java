// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.event;

// In the order the handlers run.
public enum EventPriority {
	NORMAL, MONITOR
}
