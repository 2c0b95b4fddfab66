/*
 * Handles a left click in the air by a player who has an entry in PiggyBack.log. The last entity
 * of their Stacker's stack is taken off through removeTopFromStack(), given the player's look
 * direction as velocity, and the "throw" message follows.
 */
package me.sydavik.piggyback.listeners;

import me.sydavik.piggyback.PiggyBack;
import me.sydavik.piggyback.utilities.Stacker;
import me.sydavik.piggyback.utilities.TextUtil;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * A rider who left-clicks the air throws the top entity of the stack where they look.
 */
public class PlayerInteractListener implements Listener {

	@EventHandler
	public void onPlayerInteract(final PlayerInteractEvent event) {

		final Player player = event.getPlayer();
		if (event.getAction() != Action.LEFT_CLICK_AIR || !PiggyBack.log.containsKey(player)) {
			return;
		}

		Stacker stacker = PiggyBack.log.get(player);
		// The stack lists bottom first, so the last index is the top; an empty stack here would
		// throw an IndexOutOfBoundsException.
		Entity top = stacker.getStack().get(stacker.getStack().size() - 1);
		stacker.removeTopFromStack();
		// Velocity is set after leaveVehicle() has run inside removeTopFromStack(), so it acts on
		// an entity that no longer rides the stack.
		top.setVelocity(player.getLocation().getDirection());
		TextUtil.ct(TextUtil.msg("throw"), player);
	}
}
