/*
 * When a player who owns a stack toggles sneak while isSneaking() is true,
 * Stacker.removeTopFromStack removes the top entry of the stack. Players without a stack are
 * ignored.
 */
package me.sydavik.piggyback.listeners;

import me.sydavik.piggyback.PiggyBack;
import me.sydavik.piggyback.utilities.Stacker;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSneakEvent;

public class PlayerToggleSneakListener implements Listener {

	@EventHandler
	public void onPlayerToggleSneak(final PlayerToggleSneakEvent event) {

		final Player player = event.getPlayer();

		if (!PiggyBack.log.containsKey(player)) {
			return;
		}

		if (!player.isSneaking()) {
			return;
		}
		
		Stacker stacker = PiggyBack.log.get(player);
		stacker.removeTopFromStack();
	}
}
