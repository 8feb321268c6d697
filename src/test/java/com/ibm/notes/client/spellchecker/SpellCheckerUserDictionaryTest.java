/*
 * Edits the user dictionary through commands and reads it back with spellgetuser. The tests share
 * one dictionary file, so each uses words of its own; only the first has a fixed order, as it must
 * run before the file exists. The expected udchange answers show which edits post a notice.
 */
package com.ibm.notes.client.spellchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Edits of the user dictionary, which all the tests here share; each uses words of its own. The
 * first runs before the dictionary is made.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpellCheckerUserDictionaryTest extends PluginDriver {

	@Test
	@Order(1)
	void setUserWordListPostsItsNoticeWhenNoUserDictionaryCanBeMade() throws Exception {
		// A plain file is put where the dictionary's language folder belongs, so the dictionary
		// file cannot be made; the word list command is still expected to post its notice. The
		// finally removes that file so later tests can create the folder.
		File folder = USER_DICT_FILE.getParentFile();
		folder.getParentFile().mkdirs();
		folder.createNewFile();
		try {
			assertEquals("<request><udchange></udchange></request>", send("<spellsetusers><userword word=\"Vexlin\"/></spellsetusers>").trim());
		} finally {
			folder.delete();
		}
	}

	@Test
	void addedUserWordIsAcceptedAndListed() throws Exception {
		// The word is flagged before spelladduser and accepted after it, in the same document.
		assertTrue(send("<spellchecktext doc=\"1\" text=\"Zorblat\"/>").contains("count=\"1\""));
		send("<spelladduser text=\"Zorblat\"/>");
		assertTrue(send("<spellchecktext doc=\"1\" text=\"Zorblat\"/>").contains("count=\"0\""));
		assertTrue(send("<spellgetuser/>").contains("<userword word=\"Zorblat\"/>"));
	}

	@Test
	void setUserWordListAddsAndRemovesWithOneNotice() throws Exception {
		send("<spelladduser text=\"Quuxa\"/>");
		// One command both adds Florp and removes Quuxa, yet a single udchange is expected.
		String posted = send("<spellsetusers><userword word=\"Florp\"/><userword word=\"Quuxa\" remove=\"true\"/></spellsetusers>");
		assertEquals("<request><udchange></udchange></request>", posted.trim());
		String list = send("<spellgetuser/>");
		assertTrue(list.contains("word=\"Florp\""), list);
		assertFalse(list.contains("word=\"Quuxa\""), list);
	}

	@Test
	void setUserWordListWithNoWordsChangesNothing() throws Exception {
		send("<spelladduser text=\"Plimsk\"/>");
		// An empty word list is expected to post nothing and keep the earlier word.
		assertEquals("", send("<spellsetusers></spellsetusers>"));
		assertTrue(send("<spellgetuser/>").contains("word=\"Plimsk\""));
	}

	@Test
	void importedUserWordsAreAdded() throws Exception {
		send("<spellimportusers><userword word=\"Glarvin\"/><userword word=\"Snorbit\"/></spellimportusers>");
		String list = send("<spellgetuser/>");
		assertTrue(list.contains("word=\"Glarvin\"") && list.contains("word=\"Snorbit\""), list);
	}

	@Test
	void wordWrittenIntoTheFileIsAcceptedAfterReload() throws Exception {
		assertTrue(send("<spellchecktext doc=\"2\" text=\"Wibblor\"/>").contains("count=\"1\""));
		// The word is appended to the file directly, so it should only be accepted once
		// reloaduserdict has read the file again.
		Files.write(USER_DICT_FILE.toPath(), "Wibblor\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		send("<reloaduserdict/>");
		assertTrue(send("<spellchecktext doc=\"2\" text=\"Wibblor\"/>").contains("count=\"0\""));
	}

	@Test
	void userWordAddedAfterPreferencesPostsANotice() throws Exception {
		// After a spellpref command, adding a user word is expected to post exactly one udchange.
		send("<spellpref lang=\"en-US\"/>");
		assertEquals("<request><udchange></udchange></request>", send("<spelladduser text=\"Trindle\"/>").trim());
	}
}
