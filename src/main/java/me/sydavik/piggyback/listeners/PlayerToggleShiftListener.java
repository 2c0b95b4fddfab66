/*
 * Lets a stacked player leave a stack by toggling sneak. Each online rider's stack is searched for
 * that player, who is removed, and the rider gets the dismount message and sound.
 */
package me.sydavik.piggyback.listeners;

import me.sydavik.piggyback.PiggyBack;
import me.sydavik.piggyback.utilities.Settings;
import me.sydavik.piggyback.utilities.Stacker;
import me.sydavik.piggyback.utilities.TextUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSneakEvent;

public class PlayerToggleShiftListener implements Listener {

	@EventHandler
	void onToggleShift(final PlayerToggleSneakEvent event) {

		final Player player = event.getPlayer();
		if (player.isSneaking()) {

			// Each online rider is checked, so a player held in more than one stack is removed
			// from each.
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {

				if (PiggyBack.log.containsKey(p)) {

					Stacker stacker = PiggyBack.log.get(p);
					if (!(stacker.getStack().contains(player))) {
						continue;
					}

					stacker.getStack().remove(player);
					TextUtil.ct(TextUtil.msg("dismounted-all"), stacker.getRider());
					TextUtil.cs(Settings.getString("Sounds.dismount-sound"), stacker.getRider());
					
					// A stack is dropped only when this leaves it empty, and its base goes with it.
					if (stacker.getStack().isEmpty()) {
						PiggyBack.log.remove(p);
						stacker.getBase().remove();
					}
				}
			}
		}
	}

}
