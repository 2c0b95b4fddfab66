/*
 * Each getter calls getConfig() on the PiggyBack plug-in on every call, so it sees the
 * configuration after a reload. A path missing from both the file and the defaults gives null,
 * false, 0 or an empty list.
 */
package me.sydavik.piggyback.utilities;

import java.util.List;

import me.sydavik.piggyback.PiggyBack;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Reads values from the plug-in's config.yml.
 */
public class Settings {

	private static FileConfiguration config() {
		return PiggyBack.getPlugin(PiggyBack.class).getConfig();
	}

	public static String getString(String path) {
		return config().getString(path);
	}

	public static boolean getBoolean(String path) {
		return config().getBoolean(path);
	}

	public static List<String> getStringList(String path) {
		return config().getStringList(path);
	}

	public static int getInt(String path) {
		return config().getInt(path);
	}
}
