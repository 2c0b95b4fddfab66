package me.sydavik.piggyback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class IgnoreCommandTest extends SessionTest {

	@Test
	void enablingWritesTheFilesAndAnswersUsage() throws Exception {
		start();
		assertTrue(new File(folder, "plugins/PiggyBack/config.yml").isFile());
		assertTrue(new File(folder, "plugins/PiggyBack/messages.yml").isFile());
		assertEquals(List.of("[Alice] chat: /piggy ignore [player|list|clear]"), play("join Alice", "Alice /piggy"));
	}
}
