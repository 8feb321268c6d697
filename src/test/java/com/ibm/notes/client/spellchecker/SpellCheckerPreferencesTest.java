/*
 * Starts from a user dictionary file written before any test runs, then checks the first
 * preferences reply and the listed user words. The file holds two words, which the expected
 * userwordcount and userwordlist repeat.
 */
package com.ibm.notes.client.spellchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts with a user dictionary saved by an earlier run.
 */
class SpellCheckerPreferencesTest extends PluginDriver {

	@BeforeAll
	static void saveUserDictionary() throws Exception {
		USER_DICT_FILE.getParentFile().mkdirs();
		// JUnit runs the superclass BeforeAll first, so this file is written after PluginDriver
		// has emptied the user dictionary folder.
		Files.write(USER_DICT_FILE.toPath(), "Alphor\nBetrix\n".getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void firstPreferencesPostTheLanguagesAndSetTheDefault() throws Exception {
		// The two languages are expected from the installed dictionaries; "colour" then passes
		// under the new default en-GB and is flagged when en-US is named on the check.
		assertEquals("<request><availablelangs count=\"2\" lang0=\"en-GB\" lang1=\"en-US\" userwordcount=\"2\"/>\n</request>",
				send("<spellpref lang=\"en-GB\"/>").trim());
		assertTrue(send("<spellchecktext doc=\"1\" text=\"colour\"/>").contains("count=\"0\""));
		assertTrue(send("<spellchecktext doc=\"1\" lang=\"en-US\" text=\"colour\"/>").contains("count=\"1\""));
	}

	@Test
	void savedUserWordsAreListed() throws Exception {
		assertEquals("<request><userwordlist><userword word=\"Alphor\"/><userword word=\"Betrix\"/></userwordlist>\n</request>",
				send("<spellgetuser/>").trim());
	}
}
