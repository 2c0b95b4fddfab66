// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.util;

public class Vector {

	private final double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public boolean equals(Object other) {
		// Exact comparison here; Bukkit's Vector allows a difference below 0.000001.
		return other instanceof Vector v && v.x == x && v.y == y && v.z == z;
	}

	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}
}
