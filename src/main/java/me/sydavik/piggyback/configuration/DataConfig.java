/*
 * Loads data.yml from the PiggyBack plug-in's data folder into shared static state. setup() must
 * run first, because until then get() returns null and save() fails.
 */
package me.sydavik.piggyback.configuration;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Owns data.yml: "PlayerIgnored" lists the names of players who refuse all pickups.
 */
public class DataConfig {
	private static File file;
	private static FileConfiguration customFile;

	public static void setup() {
		file = new File(Bukkit.getServer().getPluginManager().getPlugin("PiggyBack").getDataFolder(), "data.yml");
		customFile = YamlConfiguration.loadConfiguration(file);
	}

	public static FileConfiguration get() {
		return customFile;
	}

	public static void save() {
		try {
			customFile.save(file);
		} catch (IOException e) {
			// The IOException is not rethrown, so in-memory changes stay unsaved and only this
			// line is printed.
			System.out.println("data.yml could not be saved!");
		}
	}
}
