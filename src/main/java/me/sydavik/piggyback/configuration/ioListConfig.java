/*
 * Uses the same pattern for iolist.yml. setup() resolves the file in the PiggyBack plug-in's data
 * folder and loads it. get() hands out the one shared configuration that callers edit, and save()
 * writes it back.
 */
package me.sydavik.piggyback.configuration;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Owns iolist.yml: under each ignoring player's UUID, the UUIDs of the players they ignore.
 */
public class ioListConfig {
	private static File file;
	private static FileConfiguration customFile;

	public static void setup() {
		file = new File(Bukkit.getServer().getPluginManager().getPlugin("PiggyBack").getDataFolder(), "iolist.yml");
		// Under Bukkit a missing file loads as an empty configuration, so the first run starts
		// with no entries.
		customFile = YamlConfiguration.loadConfiguration(file);
	}

	public static FileConfiguration get() {
		return customFile;
	}

	public static void save() {
		try {
			customFile.save(file);
		} catch (IOException e) {
			System.out.println("iolist.yml could not be saved!");
		}
	}
}
