// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class EntityDeathEvent extends EntityEvent {

	public EntityDeathEvent(LivingEntity what) {
		super(what);
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) entity;
	}
}
