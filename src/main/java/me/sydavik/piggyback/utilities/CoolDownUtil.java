package me.sydavik.piggyback.utilities;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Time between a rider's pickups, stacking-settings.cool-down seconds long.
 */
public class CoolDownUtil {

	private static final HashMap<UUID, Long> ends = new HashMap<>(); // Player and when their cool-down ends.

	public static void setCoolDown(Player player) {
		// A missing cool-down setting reads as 0, so the cool-down ends at once.
		ends.put(player.getUniqueId(), System.currentTimeMillis() + Settings.getInt("stacking-settings.cool-down") * 1000L);
	}

	public static boolean checkCoolDown(Player player) {
		return ends.getOrDefault(player.getUniqueId(), 0L) > System.currentTimeMillis();
	}

	// Whole seconds left, rounded up.
	public static int getCoolDown(Player player) {
		// 1500 ms left gives 2; once ended, 0 or less.
		return (int) Math.ceil((ends.getOrDefault(player.getUniqueId(), 0L) - System.currentTimeMillis()) / 1000.0);
	}
}
