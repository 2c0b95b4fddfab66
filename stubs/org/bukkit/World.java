// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public interface World {

	String getName();

	List<Player> getPlayers();

	Entity spawnEntity(Location location, EntityType type);

	Block getBlockAt(Location location);
}
