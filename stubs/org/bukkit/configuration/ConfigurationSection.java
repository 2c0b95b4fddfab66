// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {

	Object get(String path);

	String getString(String path);

	List<String> getStringList(String path);

	boolean getBoolean(String path);

	boolean getBoolean(String path, boolean def);

	int getInt(String path);

	Set<String> getKeys(boolean deep);

	boolean contains(String path);

	boolean isSet(String path);

	void set(String path, Object value);

	ConfigurationSection createSection(String path);

	void addDefault(String path, Object value);
}
