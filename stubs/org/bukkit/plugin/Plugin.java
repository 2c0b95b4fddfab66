// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {

	File getDataFolder();

	PluginDescriptionFile getDescription();

	Logger getLogger();
}
