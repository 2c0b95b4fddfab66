/*
 * Cleans up after a protected entity dies. It finds the player whose stack holds the entity and
 * drops the entity from that stack and from noDmg. If the entity was riding that stack's base, it
 * removes the base and ends the stack once nothing is left in it.
 */
package me.sydavik.piggyback.listeners;

import me.sydavik.piggyback.PiggyBack;
import me.sydavik.piggyback.utilities.Settings;
import me.sydavik.piggyback.utilities.Stacker;
import me.sydavik.piggyback.utilities.TextUtil;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class EntityDeathListener implements Listener {

	@EventHandler
	void onDeath(final EntityDeathEvent event) {

		final LivingEntity entity = event.getEntity();
		if (!PiggyBack.noDmg.contains(entity)) {
			return;
		}

		for (Player p : entity.getWorld().getPlayers()) {

			if (!(PiggyBack.log.containsKey(p)) || !(PiggyBack.log.get(p).getStack().contains(entity))) {
				continue;
			}

			Stacker stacker = PiggyBack.log.get(p);

			stacker.getStack().remove(entity);
			PiggyBack.noDmg.remove(entity);

			// An entity that is not seated on the base ends the whole handler here and leaves the
			// base in place.
			if (!(entity.getVehicle() == stacker.getBase())) {
				return;
			}
			
			stacker.getBase().remove();
			
			if (stacker.getStack().isEmpty()) {

				TextUtil.ct(TextUtil.msg("dismounted-all"), stacker.getRider());
				TextUtil.cs(Settings.getString("Sounds.dismount-sound"), stacker.getRider());
				
				PiggyBack.log.remove(p);

			} else {
				return;
			}

		}
	}

}
