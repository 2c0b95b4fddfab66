package me.sydavik.piggyback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Plays session lines on the stand-in server, with the plug-in loaded through plugin.yml.
 */
abstract class SessionTest {

	@TempDir
	File folder;
	Host host;

	// A new server on the folder; config lines, when given, are written as config.yml first.
	void start(String... config) throws IOException {
		if (config.length > 0) {
			File file = new File(folder, "plugins/PiggyBack/config.yml");
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), String.join("\n", config));
		}
		host = new Host(folder);
	}

	// What the lines made the server show.
	List<String> play(String... lines) {
		int from = host.output.size();
		for (String line : lines) {
			host.line(line);
		}
		return host.output.subList(from, host.output.size());
	}
}
