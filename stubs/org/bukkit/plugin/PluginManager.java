// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

	void registerEvents(Listener listener, Plugin plugin);

	Plugin getPlugin(String name);

	void callEvent(Event event);
}
