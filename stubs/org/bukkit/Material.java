// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit;

public enum Material {
	AIR, WATER, STONE, LEAD;

	/**
	 * Only upper-cases; Spigot also strips 'minecraft:' and turns spaces into underscores.
	 */
	public static Material matchMaterial(String name) {
		try {
			return valueOf(name.toUpperCase());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
