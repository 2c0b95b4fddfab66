// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	Logger getLogger();

	Player getPlayer(String name);

	Collection<? extends Player> getOnlinePlayers();

	OfflinePlayer getOfflinePlayer(UUID id);

	OfflinePlayer[] getOfflinePlayers();

	BukkitScheduler getScheduler();

	PluginManager getPluginManager();

	boolean getOnlineMode();

	String getVersion();

	String getName();
}
