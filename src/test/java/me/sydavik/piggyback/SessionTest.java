package me.sydavik.piggyback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.DynamicTest.dynamicTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestFactory;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Plays sessions on the stand-in server, which loads the plug-in through plugin.yml.
 */
class SessionTest {

	@TempDir
	Path folder;

	@Test
	void enablingWritesTheFilesAndAnswersUsage() {
		Host host = new Host(folder.toFile());
		// Constructing the Host is enough to enable the plug-in and write these files.
		assertTrue(Files.isRegularFile(folder.resolve("plugins/PiggyBack/config.yml")));
		assertTrue(Files.isRegularFile(folder.resolve("plugins/PiggyBack/messages.yml")));
		host.line("join Alice");
		host.line("Alice /piggy");
		assertEquals(List.of("[Alice] chat: /piggy ignore [player|list|clear]"), host.output);
	}

	// Each file in src/test/sessions is a transcript: its "> " lines are played in turn, each followed
	// by what the server must show. The cool-down is 0 unless "> config ..." writes another config.yml
	// (read at the next reload); "> restart" starts a new server on the same folder.
	@TestFactory
	Stream<DynamicTest> sessions() throws IOException {
		// Sorted so the tests run in a fixed order whatever the directory listing gives.
		return Files.list(Path.of("src/test/sessions")).sorted().map(file -> dynamicTest(file.getFileName().toString(), () -> play(file)));
	}

	private void play(Path file) throws IOException {
		// Each transcript gets its own server folder, so data files never carry over between them.
		File dir = folder.resolve(file.getFileName().toString()).toFile();
		Path config = dir.toPath().resolve("plugins/PiggyBack/config.yml");
		Files.createDirectories(config.getParent());
		// Written before the Host starts so the first enable reads a zero cool-down.
		Files.writeString(config, "stacking-settings: {cool-down: 0}");
		Host host = new Host(dir);
		StringBuilder shown = new StringBuilder();
		int seen = 0;
		for (String line : Files.readAllLines(file)) {
			if (!line.startsWith("> ")) {
				continue;
			}
			String action = line.substring(2);
			if (action.startsWith("config ")) {
				Files.writeString(config, action.substring(7));
			} else if (action.equals("restart")) {
				host.line("stop");
				host = new Host(dir);
				// The new Host's output starts empty, so counting starts over.
				seen = 0;
			} else {
				host.line(action);
			}
			// Other lines are never copied into shown, so a transcript holding anything besides
			// actions and output fails.
			shown.append(line).append('\n');
			for (; seen < host.output.size(); seen++) {
				shown.append(host.output.get(seen)).append('\n');
			}
		}
		assertEquals(Files.readString(file), shown.toString());
	}
}
