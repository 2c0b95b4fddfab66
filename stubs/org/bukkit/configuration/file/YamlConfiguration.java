// Stand-in for the Spigot API: only the members PiggyBack calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Values live in nested maps, as SnakeYAML reads and writes them; a path's dots walk the maps.
public class YamlConfiguration extends FileConfiguration {

	private Map<String, Object> data = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	// A file that is missing or unreadable gives an empty configuration.
	public static YamlConfiguration loadConfiguration(File file) {
		// A YAML syntax error escapes this stub as an exception, instead of the logged, empty
		// configuration Bukkit returns.
		try (Reader reader = new FileReader(file)) {
			return loadConfiguration(reader);
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		Map<String, Object> map = new Yaml().load(reader);
		if (map != null) {
			config.data = map;
		}
		return config;
	}

	public YamlConfigurationOptions options() {
		return options;
	}

	// With copyDefaults on, the defaults the file lacks are written into it.
	public void save(File file) throws IOException {
		if (options.copyDefaults()) {
			defaults.forEach(data::putIfAbsent);
		}
		DumperOptions dump = new DumperOptions();
		dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), header + new Yaml(dump).dump(data));
	}

	private static Object find(Map<String, Object> map, String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			value = value instanceof Map<?, ?> section ? section.get(key) : null;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> map, String path, Object value) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		}
		if (value == null) {
			map.remove(keys[keys.length - 1]);
		} else {
			map.put(keys[keys.length - 1], value);
		}
	}

	// The file's value, or else the default.
	public Object get(String path) {
		Object value = find(data, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			for (Object value : values) {
				// Every element, even a nested map or null, is kept as text, whereas Bukkit keeps
				// only strings and primitive wrappers.
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean value ? value : def;
	}

	public int getInt(String path) {
		return get(path) instanceof Number value ? value.intValue() : 0;
	}

	public Set<String> getKeys(boolean deep) {
		// The deep flag is ignored and defaults are left out. Bukkit lists nested paths when deep
		// is true and adds default keys when copyDefaults is on.
		return new LinkedHashSet<>(data.keySet());
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public boolean isSet(String path) {
		// Defaults never count here, even with copyDefaults on, where Bukkit's isSet counts them.
		return find(data, path) != null;
	}

	public void set(String path, Object value) {
		put(data, path, value);
	}

	public ConfigurationSection createSection(String path) {
		YamlConfiguration section = new YamlConfiguration();
		set(path, section.data);
		return section;
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}
}
