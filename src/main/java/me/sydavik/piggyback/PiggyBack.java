package me.sydavik.piggyback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.sydavik.piggyback.commands.IgnoreCommand;
import me.sydavik.piggyback.configuration.DataConfig;
import me.sydavik.piggyback.configuration.Messages;
import me.sydavik.piggyback.configuration.ioListConfig;
import me.sydavik.piggyback.listeners.EntityDamageListener;
import me.sydavik.piggyback.listeners.EntityDeathListener;
import me.sydavik.piggyback.listeners.EntityDismountListener;
import me.sydavik.piggyback.listeners.PlayerInteractEntityListener;
import me.sydavik.piggyback.listeners.PlayerInteractListener;
import me.sydavik.piggyback.listeners.PlayerQuitListener;
import me.sydavik.piggyback.listeners.PlayerToggleShiftListener;
import me.sydavik.piggyback.listeners.PlayerToggleSneakListener;
import me.sydavik.piggyback.utilities.Stacker;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.MultiLineChart;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PiggyBack extends JavaPlugin {
	
	/**
	 * Keyed by the Player object itself, so an entry only matches while that same instance is
	 * online.
	 */
	public static Map<Player, Stacker> log = new HashMap<Player, Stacker>(); // Player and their stack.
	public static HashSet<Entity> noDmg = new HashSet<>(); // NoDamageSet.
	
	/**
	 * Key is the ignoring player's UUID, value the UUIDs they block; this map is written to the
	 * I/O list file on disable and rebuilt from it on enable.
	 */
	public HashMap<UUID, ArrayList<UUID>> ignoreOthersList = new HashMap<>(); // Ignoring player and the players they're ignoring
	
	/**
	 * Holds player names, so it is filled and saved whoever is online.
	 */
	public HashSet<String> ignoreList = new HashSet<String>(); // Ignored PiggyBack Players
	

	@Override
	public void onEnable() {
		
		Bukkit.getLogger().info("PiggyBack is now loaded!"); // Console message.
		
		getServer().getPluginManager().registerEvents(new PlayerInteractEntityListener(this), this);
		getServer().getPluginManager().registerEvents(new PlayerInteractListener(), this);
		getServer().getPluginManager().registerEvents(new PlayerToggleSneakListener(), this);
		getServer().getPluginManager().registerEvents(new EntityDismountListener(), this);
		getServer().getPluginManager().registerEvents(new EntityDamageListener(), this);
		getServer().getPluginManager().registerEvents(new EntityDeathListener(), this);
		getServer().getPluginManager().registerEvents(new PlayerToggleShiftListener(), this);
		getServer().getPluginManager().registerEvents(new PlayerQuitListener(), this);
		getCommand("piggy").setExecutor(new IgnoreCommand(this));
		
		
		//Default Settings
		getConfig().options().copyDefaults();
		// Copies the bundled config.yml only when none exists yet; an edited file is never
		// overwritten.
		saveDefaultConfig();
		
		// Configuration files.
		Messages.setup();
		Messages.get().options().copyDefaults(true);
		// Saving right after setup writes any missing default messages into messages.yml.
		Messages.save();
		
		// I/O List
		
		ioListConfig.setup();
		ioListConfig.get().options().copyDefaults(true);
		// Only top-level keys are read; each must be a UUID string, or UUID.fromString throws and
		// enable fails.
		Set<String> ioUUID = ioListConfig.get().getKeys(false);
		for (String uuidString : ioUUID) {
			List<String> igList = ioListConfig.get().getStringList(uuidString);
			UUID uuid = UUID.fromString(uuidString);
			// Every stored key gets a list even when it is empty, so a player with an empty saved
			// list still appears in ignoreOthersList.
			ignoreOthersList.put(uuid, new ArrayList<UUID>());
			ArrayList<UUID> ignoreU = ignoreOthersList.get(uuid);
			for (String targetString : igList) {
				ignoreU.add(UUID.fromString(targetString));
				ignoreOthersList.put(uuid, ignoreU);
			}
		}
		ioListConfig.save();
		
		DataConfig.setup();
		try {
			List<String> iList = DataConfig.get().getStringList("PlayerIgnored");
			ignoreList.addAll(iList);
		} catch (NullPointerException e) {
			// First time setup... no List to load.
		}
		
		// Metrics (BSTATS)
		
		int pluginId = 13914;
		Metrics metrics = new Metrics(this, pluginId);
		metrics.addCustomChart(new MultiLineChart("players_and_servers", new Callable<Map<String, Integer>>() {
            @Override
            public Map<String, Integer> call() throws Exception {
                Map<String, Integer> valueMap = new HashMap<>();
                valueMap.put("servers", 1);
                valueMap.put("players", Bukkit.getOnlinePlayers().size());
                return valueMap;
            }
        }));
	}
	
	/**
	 * On disable, remove all passengers from players and delete their stack from the log, removing them from the hash set (if they are in it).
	 */
	@Override
	public void onDisable() {
		
		// Runs before the ignore data is saved; each tracked player's base is removed and every
		// stacked entity is ejected and loses damage protection.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (!log.containsKey(p)) {
				continue;
			}
			
			Stacker stacker = log.get(p);
			stacker.getBase().remove();
			for (Entity e : stacker.getStack()) {
				e.eject();
				noDmg.remove(e);
			}
			// Empties the live stack list so no passenger references remain once the map entry is
			// dropped.
			stacker.getStack().removeAll(stacker.getStack());
			log.remove(p);
		}
		
		for (UUID uuid : ignoreOthersList.keySet()) {
			// Each list is written as it stands, replacing what the file held for that UUID.
			ioListConfig.get().createSection(uuid.toString());
			List<String> ignoredPer = ioListConfig.get().getStringList(uuid.toString());
			for (UUID uuidTarget : ignoreOthersList.get(uuid)) {
				ignoredPer.add(uuidTarget.toString());
			}
			ioListConfig.get().set(uuid.toString(), ignoredPer);
			ioListConfig.save();
		}
		
		
		// Second pass: file entries whose owner no longer has an in-memory list, for example after
		// a clear, are deleted.
		Set<String> ioUUID = ioListConfig.get().getKeys(false);
		for (String uuidString : ioUUID ) {
			if (!ignoreOthersList.containsKey(UUID.fromString(uuidString))) {
				ioListConfig.get().set(uuidString, null);
			}
		}
		ioListConfig.save();
		
		try {
			// Every player who has played is added or removed, and a name is added only when it is
			// not there yet.
			List<String> iList = DataConfig.get().getStringList("PlayerIgnored");
			for (OfflinePlayer p : Bukkit.getOfflinePlayers()) {
				if (ignoreList.contains(p.getName())) {
					if (!iList.contains(p.getName())) {
						iList.add(p.getName());
					}
				} else {
					if (iList.contains(p.getName())) {
						iList.remove(p.getName());
					}
				}
			}
			DataConfig.get().set("PlayerIgnored", iList);
			DataConfig.save();
		} catch (NullPointerException e) {
			// Prevents console spam
		}
		noDmg.clear();  // Clear the no-damage set.
	}
}
