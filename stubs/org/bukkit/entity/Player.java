// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, OfflinePlayer {

	boolean isSneaking();

	void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

	void playSound(Location location, String sound, float volume, float pitch);

	PlayerInventory getInventory();

	Spigot spigot();

	class Spigot {

		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			throw new UnsupportedOperationException();
		}
	}
}
