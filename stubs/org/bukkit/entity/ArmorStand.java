// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {

	void setVisible(boolean visible);
}
