/*
 * Starts or grows a stack when a player right-clicks an entity. The handler first passes a chain
 * of gates: sneaking, the global switch, world and entity blacklists, hand item, NPC metadata and
 * cool-down. It then either creates a Stacker, storing it in PiggyBack.log before the first add,
 * or adds to the one that exists. The type string given at creation limits a stack to players only
 * or mobs only.
 */
package me.sydavik.piggyback.listeners;

import java.util.ArrayList;

import me.sydavik.piggyback.PiggyBack;
import me.sydavik.piggyback.utilities.CoolDownUtil;
import me.sydavik.piggyback.utilities.Settings;
import me.sydavik.piggyback.utilities.Stacker;
import me.sydavik.piggyback.utilities.TextUtil;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class PlayerInteractEntityListener implements Listener {

	public PiggyBack instance;

	public PlayerInteractEntityListener(PiggyBack instance) {
		this.instance = instance;
	}

	/**
	 * Runs at MONITOR and skips events that other listeners have already cancelled.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
	public void onPlayerInteractEntity(final PlayerInteractEntityEvent event) {

		final Player p = event.getPlayer();
		final Entity clicked = event.getRightClicked();

		// Stacking conditions
		
		if (p.isSneaking()) {
			return;
		}

		if (!Settings.getBoolean("stacking-settings.enabled")) {
			TextUtil.ct(TextUtil.msg("disabled"), p);
			return;
		}
		
		if (Settings.getStringList("stacking-settings.world-blacklist").contains(p.getWorld().getName())) {
			return;
		}
		
		if (isBlacklistedEntity(clicked)) {
			return;
		}

		if (!hasHandItem(p)){
			return;
		}

		if (clicked.hasMetadata("NPC")) {
			return;
		}

		// While the cool-down is active, its remaining value replaces %cooldown% in the message.
		if (CoolDownUtil.checkCoolDown(p)) {
			TextUtil.ct(TextUtil.msg("cool-down")
							.replace("%cooldown%", String.valueOf(CoolDownUtil.getCoolDown(p)))
							, p);
			
			return;
		}

		if (!(PiggyBack.log.containsKey(p))) {
			
			// Placement checks apply only to the first pickup; adding to an existing stack skips
			// them.
			if (getConditions(p, clicked)) {
				
				// A clicked entity that is neither a Player nor a Mob falls through and creates no
				// stack.
				if (clicked instanceof Player) {

					if (!p.hasPermission(Settings.getString("stacking-settings.pickup-players-permission")) && !p.hasPermission(Settings.getString("stacking-settings.pickup-all-permission"))) {
						return;
					}

					final Player t = (Player) clicked;
					if (t.isSneaking()) {
						return;
					}

					Stacker stacker = new Stacker(instance, p, new ArrayList<>(), "PLAYER");
					PiggyBack.log.put(p, stacker);
					stacker.addToPlayerStack(clicked);

				} else if (clicked instanceof Mob) {

					if (!p.hasPermission(Settings.getString("stacking-settings.pickup-mobs-permission")) && !p.hasPermission(Settings.getString("stacking-settings.pickup-all-permission"))) {
						return;
					}

					Stacker stacker = new Stacker(instance, p, new ArrayList<>(), "MOB");
					PiggyBack.log.put(p, stacker);
					stacker.addToMobStack(clicked);

				}

			}

		} else {

			Stacker stacker = PiggyBack.log.get(p);
			if (stacker.getStack().contains(clicked)) {
				return;
			}

			// The limit counts everything in the stack, players included. With a limit of 3, a
			// stack of 2 accepts one more and a stack of 3 is refused.
			if (!(stacker.getStack().size() < Settings.getInt("stacking-settings.mobstack-limit"))) {
				TextUtil.ct(TextUtil.msg("limit-reached"), stacker.getRider());
				TextUtil.cs(Settings.getString("Sounds.limit-reached-sound"), stacker.getRider());
				return;
			}

			if (clicked instanceof Mob) {

				// A stack created for players refuses mobs, and the Player branch below does the
				// reverse.
				if (stacker.getStackType().equals("PLAYER")) {
					return;
				}

				if (!p.hasPermission(Settings.getString("stacking-settings.pickup-mobs-permission")) && !p.hasPermission(Settings.getString("stacking-settings.pickup-all-permission"))) {
					return;
				}

				stacker.addToMobStack(clicked);

			} else if (clicked instanceof Player) {

				if (stacker.getStackType().equals("MOB")) {
					return;
				}

				final Player t = (Player) clicked;
				if (t.isSneaking()) {
					return;
				}

				if (!p.hasPermission(Settings.getString("stacking-settings.pickup-players-permission")) && !p.hasPermission(Settings.getString("stacking-settings.pickup-all-permission"))) {
					return;
				}

				stacker.addToPlayerStack(clicked);
			}

		}

	}

	/**
	 * Returns true when hand items are not required. Otherwise the main-hand type must equal one
	 * configured material, so an empty list, or names that Material.matchMaterial cannot resolve,
	 * never match.
	 */
	public boolean hasHandItem(Player player) {

		if (Settings.getBoolean("stacking-settings.use-hand-item")) {
			
			for (String string : Settings.getStringList("stacking-settings.pickup-hand-items")) {
				
				if (player.getInventory().getItemInMainHand().getType().equals(Material.matchMaterial(string))) {
					return true;
				}
			}

			return false;
		}
		
		return true;		
	}
		
	/**
	 * Compares the entity's type name with each blacklist entry, ignoring case, so "Zombie" and
	 * "zombie" both block a zombie.
	 */
	public boolean isBlacklistedEntity(Entity clicked) {
		
		for (String string : Settings.getStringList("stacking-settings.entity-blacklist")) {			
			if (string.equalsIgnoreCase(clicked.getType().getName())) {
				return true;
			}
		}
	
		return false;
	}
	
	/**
	 * True only when every placement rule holds: the block one above the player's feet is air, and
	 * the clicked entity is neither in water nor standing over it. The player must not be riding
	 * or sneaking, and the clicked entity must have no vehicle and no passenger.
	 */
	public boolean getConditions(Player player, Entity clicked) {
		
		if (!player.getLocation().add(0, 1, 0).getBlock().getType().equals(Material.AIR)) {
			return false;

		} else if (clicked.getLocation().getBlock().getType() == Material.WATER) {
			return false;

		} else if (clicked.getLocation().add(0, -1, 0).getBlock().getType().equals(Material.WATER)) {
			return false;

		} else if (clicked.getLocation().getBlock().getType() == Material.WATER) {
			return false;

		} else if (player.getVehicle() != null) {
			return false;

		} else if (player.isSneaking()) {
			return false;

		} else if (clicked.getVehicle() != null) {
			return false;

		} else if (clicked.getPassenger() != null) {
			return false;

		} else {
			return true;
		}
	}

}
