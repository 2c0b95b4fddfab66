// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {

	public PlayerQuitEvent(Player who) {
		super(who);
	}
}
