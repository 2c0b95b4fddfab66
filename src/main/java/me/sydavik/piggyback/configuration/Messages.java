/*
 * Keeps one messages.yml in the PiggyBack data folder as a static configuration shared by the
 * whole plugin. setup must run first: it sets the file, creates it empty if absent, loads it and
 * registers default text for each message key. Until then, get returns null, and save and reload
 * fail on the unset fields. Defaults reach the file only when a caller turns on copyDefaults and
 * then calls save, as the plugin's enable step does.
 */
package me.sydavik.piggyback.configuration;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Messages {
	private static File file;
	private static FileConfiguration customFile;
	
	
	public static void setup(){
		// The plugin is looked up by name on each call, so it must be registered as PiggyBack when
		// setup runs.
		file = new File(Bukkit.getServer().getPluginManager().getPlugin("PiggyBack").getDataFolder(), "messages.yml"); // Find the file "messages.yml" and place it into a variable named file. if not there, create it, then load it.
		if (!file.exists()){
			try {
				// A failed creation is swallowed, and setup carries on to load whatever the file
				// path yields.
				file.createNewFile();
			}	catch (IOException e) {
			}
		}
		customFile = YamlConfiguration.loadConfiguration(file); // Loads the configuration.
		
		// addDefault only fills the in-memory defaults; keys already present in the file keep the
		// file's text, so edited messages survive a save.
		customFile.addDefault("cool-down", "[ACTIONBAR] &#ffb5f0please wait %cooldown% seconds!"); // Add messages.
		customFile.addDefault("world-deny", "[ACTIONBAR] &#ffb5f0You cannot mount passengers in this world!");
		customFile.addDefault("dismounted-all", "[ACTIONBAR] &4You no longer have any passengers =(");
		customFile.addDefault("throw", "[SUBTITLE] &#ffb5f0&lShooooooosh !!");
		customFile.addDefault("blacklist", "[ACTIONBAR] &#ffb5f0You cannot pickup this mob");
		customFile.addDefault("player-ignored", "[ACTIONBAR] &cThis player cannot be picked up!");
		customFile.addDefault("dismount", "[ACTIONBAR] &c-1 Passenger removed from your stack");
		customFile.addDefault("stack", "[ACTIONBAR] &a+1 Passenger added to your stack");
		customFile.addDefault("limit-reached", "[ACTIONBAR] &cPassenger limit reached");
		customFile.addDefault("ignored", "[ACTIONBAR] &cPlayer ignored pickups!");
		customFile.addDefault("ignored-specific", "[ACTIONBAR] &cThis player has ignored you!");
		customFile.addDefault("disabled", "[ACTIONBAR] &cStacking is disabled!");
		
		//Ignore List
		customFile.addDefault("ignore-toggle-perm-deny", "[NORMAL] &cYou cannot perform this PiggyBack action!");
		customFile.addDefault("ignore-toggle-enable", "[NORMAL] &cPlayers can no-longer stack you!");
		customFile.addDefault("ignore-toggle-disable", "[NORMAL] &aPlayer can now add you as a passenger!");
		customFile.addDefault("ignore-specific", "[NORMAL] &f%target-name%&e can no longer stack you!");
		customFile.addDefault("unignore-specific", "[NORMAL] &f%target-name%&e can now stack you!");
		customFile.addDefault("ignorelist-clear","[NORMAL] &aYour ignorelist is now empty!");
		customFile.addDefault("ignorelist-entries", "[NORMAL] &7- &d%ignored-name%(%ignored-uuid%)");
		customFile.addDefault("ignorelist-empty", "[NORMAL] &cYour ignorelist is empty!");
		
	}
	
	public static FileConfiguration get(){
		return customFile;
	}
	
	/**
	 * Writes the in-memory values, plus defaults when copyDefaults is on, over messages.yml; an
	 * IOException is printed to standard out rather than thrown.
	 */
	public static void save(){ // Save the config.
		try{
			customFile.save(file);
		} catch(IOException e){ 
			System.out.println("messages.yml could not be saved!");
		}
	}
	
	public static void reload(){ // Reload the config...
		// A fresh configuration replaces the old one, so the defaults from setup are not carried
		// over and any key missing from the file then reads as null.
		customFile = YamlConfiguration.loadConfiguration(file);
	}
}
