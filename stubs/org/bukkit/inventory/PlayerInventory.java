// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.inventory;

public interface PlayerInventory {

	ItemStack getItemInMainHand();
}
