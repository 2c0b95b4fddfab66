// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {

	EntityType getType();

	Location getLocation();

	World getWorld();

	UUID getUniqueId();

	Entity getVehicle();

	Entity getPassenger();

	boolean addPassenger(Entity passenger);

	boolean eject();

	boolean leaveVehicle();

	void remove();

	boolean isDead();

	boolean isOnGround();

	boolean hasMetadata(String key);

	void setVelocity(Vector velocity);

	Vector getVelocity();
}
