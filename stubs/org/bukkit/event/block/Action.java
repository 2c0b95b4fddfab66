// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.event.block;

public enum Action {
	LEFT_CLICK_AIR
}
