/*
 * Shields entities held in PiggyBack.noDmg from some damage and decides when that shield ends.
 * When the stack-damage setting is on, nothing is changed. Otherwise fall and suffocation damage
 * are cancelled, and so are melee hits from a player holding a configured pickup item. The entity
 * leaves noDmg at once when it is in water, on the ground or dead. While it is airborne with no
 * vehicle, it leaves after 40 ticks.
 */
package me.sydavik.piggyback.listeners;

import me.sydavik.piggyback.PiggyBack;
import me.sydavik.piggyback.utilities.Settings;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class EntityDamageListener implements Listener {

	private static final PiggyBack plugin = PiggyBack.getPlugin(PiggyBack.class);

	@EventHandler
	void onDamage(final EntityDamageEvent event) {

		if (Settings.getBoolean("stacking-settings.should-stack-take-damage")) {
			return;
		}

		final Entity entity = event.getEntity();
		if (!PiggyBack.noDmg.contains(entity)) {
			return;
		}

		switch (event.getCause()) {

		case ENTITY_ATTACK:

			final EntityDamageByEntityEvent entityEvent = (EntityDamageByEntityEvent) event;

			// A hit from anything other than a player returns here, which also skips the noDmg
			// cleanup below.
			if (!(entityEvent.getDamager() instanceof Player)) {
				return;
			}

			final Player attacker = (Player) entityEvent.getDamager();

			for (String m : plugin.getConfig().getStringList("stacking-settings.pickup-hand-items")) {

				if (attacker.getInventory().getItemInMainHand().getType().equals(Material.matchMaterial(m))) {
					event.setCancelled(true);
					break;
				}
			}

			break;
		case SUFFOCATION:
		case FALL:
			event.setCancelled(true);
			break;
		default:
			break;
		}

		if (entity.getLocation().getBlock().getType() == Material.WATER || entity.isOnGround() || entity.isDead()) {
			PiggyBack.noDmg.remove(entity);
		} else {

			if (!entity.isOnGround() && (entity.getVehicle() == null)) {

				new BukkitRunnable() {

					@Override
					public void run() {
						PiggyBack.noDmg.remove(entity);
						this.cancel();
					}

				}.runTaskLater(plugin, 40);
			}
		}

	}
}
