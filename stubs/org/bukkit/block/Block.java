// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {

	Material getType();
}
