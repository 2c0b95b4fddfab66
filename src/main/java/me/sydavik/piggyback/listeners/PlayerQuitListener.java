/*
 * Dissolves a quitting player's stack without any message. The base is removed, every stacked
 * entity is ejected and loses damage protection, and then the stack and its log entry are cleared.
 */
package me.sydavik.piggyback.listeners;

import me.sydavik.piggyback.PiggyBack;
import me.sydavik.piggyback.utilities.Stacker;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

	@EventHandler
	void onQuit(final PlayerQuitEvent event) {

		final Player player = event.getPlayer();
		if (!PiggyBack.log.containsKey(player)) {
			return;
		}
		
		Stacker stacker = PiggyBack.log.get(player);

		stacker.getBase().remove();
		for (Entity e : stacker.getStack()) {
			e.eject();
			PiggyBack.noDmg.remove(e);
		}

		stacker.getStack().removeAll(stacker.getStack());
		PiggyBack.log.remove(player);

	}

}
