// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ARMOR_STAND, PIG, COW, WITHER, ENDER_DRAGON;

	public String getName() {
		return name().toLowerCase();
	}
}
