// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.spigotmc.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityEvent;

public class EntityDismountEvent extends EntityEvent {

	public EntityDismountEvent(Entity what) {
		super(what);
	}
}
