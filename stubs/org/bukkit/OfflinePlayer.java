// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit;

public interface OfflinePlayer {

	String getName();
}
