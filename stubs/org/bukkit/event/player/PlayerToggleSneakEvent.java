// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent extends PlayerEvent {

	public PlayerToggleSneakEvent(Player who) {
		super(who);
	}
}
