package me.sydavik.piggyback.listeners;

import me.sydavik.piggyback.PiggyBack;
import me.sydavik.piggyback.utilities.Settings;
import me.sydavik.piggyback.utilities.Stacker;
import me.sydavik.piggyback.utilities.TextUtil;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.spigotmc.event.entity.EntityDismountEvent;

/**
 * A stack's base that dismounts from its rider breaks up that whole stack.
 */
public class EntityDismountListener implements Listener {

	@EventHandler
	void onDismount(final EntityDismountEvent event) {

		final Entity entity = event.getEntity();
		for (Player p : entity.getWorld().getPlayers()) {

			if (!PiggyBack.log.containsKey(p)) {
				continue;
			}

			// Matches the base itself, so only the stack whose base dismounted is cleared.
			if (!PiggyBack.log.get(p).getBase().equals(entity)) {
				continue;
			}

			Stacker stacker = PiggyBack.log.get(p);

			stacker.getBase().eject();
			stacker.getBase().remove();

			for (Entity e : stacker.getStack()) {
				e.eject();
				PiggyBack.noDmg.remove(e);
			}

			// Empties the list only after every member has been ejected and unprotected.
			stacker.getStack().removeAll(stacker.getStack());
			TextUtil.ct(TextUtil.msg("dismounted-all"), stacker.getRider());
			TextUtil.cs(Settings.getString("Sounds.dismount-sound"), stacker.getRider());
			
			PiggyBack.log.remove(p);

		}
	}

}
