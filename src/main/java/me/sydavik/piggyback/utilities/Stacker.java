package me.sydavik.piggyback.utilities;

import java.util.ArrayList;

import me.sydavik.piggyback.PiggyBack;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * A rider's stack: an invisible armor stand rides the rider, and each stacked entity rides the one
 * below it, the first one the armor stand.
 */
public class Stacker {

	private final PiggyBack plugin;
	private final Player rider;
	private final ArrayList<Entity> stack; // Bottom first.
	private final String stackType; // "PLAYER" or "MOB".
	private final ArmorStand base;

	/**
	 * The given list is kept, not copied, so the caller sees every change. Each Stacker spawns its
	 * own invisible base riding the rider.
	 */
	public Stacker(PiggyBack plugin, Player rider, ArrayList<Entity> stack, String stackType) {
		this.plugin = plugin;
		this.rider = rider;
		this.stack = stack;
		this.stackType = stackType;
		base = (ArmorStand) rider.getWorld().spawnEntity(rider.getLocation(), EntityType.ARMOR_STAND);
		base.setVisible(false);
		rider.addPassenger(base);
	}

	public Player getRider() {
		return rider;
	}

	public ArrayList<Entity> getStack() {
		return stack;
	}

	public String getStackType() {
		return stackType;
	}

	public ArmorStand getBase() {
		return base;
	}

	/**
	 * Mounts the entity on the current top, or on the base when empty, before appending, so the
	 * list stays bottom first. Restarts the rider's cool-down.
	 */
	public void addToMobStack(Entity entity) {
		(stack.isEmpty() ? base : stack.get(stack.size() - 1)).addPassenger(entity);
		stack.add(entity);
		PiggyBack.noDmg.add(entity);
		TextUtil.ct(TextUtil.msg("stack"), rider);
		CoolDownUtil.setCoolDown(rider);
	}

	public void addToPlayerStack(Entity entity) {
		// ignoreList holds names; ignoreOthersList is keyed by the picked-up player's UUID and
		// lists the UUIDs they ignore.
		if (plugin.ignoreList.contains(entity.getName())) {
			refuse("ignored");
		} else if (plugin.ignoreOthersList.getOrDefault(entity.getUniqueId(), new ArrayList<>()).contains(rider.getUniqueId())) {
			refuse("ignored-specific");
		} else {
			addToMobStack(entity);
		}
	}

	// A refused first pickup leaves no empty stack behind.
	private void refuse(String message) {
		TextUtil.ct(TextUtil.msg(message), rider);
		if (stack.isEmpty()) {
			PiggyBack.log.remove(rider);
			base.remove();
		}
	}

	// The top entity falls off; it keeps its damage protection until it lands.
	public void removeTopFromStack() {
		stack.remove(stack.size() - 1).leaveVehicle();
		TextUtil.ct(TextUtil.msg("dismount"), rider);
		TextUtil.cs(Settings.getString("Sounds.dismount-sound"), rider);
		if (stack.isEmpty()) {
			PiggyBack.log.remove(rider);
			base.remove();
			TextUtil.ct(TextUtil.msg("dismounted-all"), rider);
		}
	}
}
