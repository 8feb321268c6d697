/*
 * Sends editor commands through PluginDriver.send and compares the posted XML with the answers the
 * plug-in should give. The tests cover instant spelling, which is held until its document is
 * activated, the dialog check with its echoed marks and suggestions, skip words tied to one
 * document, dropping a document's queued requests, the self-test, malformed or incomplete commands
 * and the per-check dialog flags. Each test picks document numbers no other test uses, so what one
 * test leaves queued or skipped cannot change another's answers.
 */
package com.ibm.notes.client.spellchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Commands from the editor and what the plug-in answers. Each test uses documents of its own.
 */
class SpellCheckerEventHandlerTest extends PluginDriver {

	@Test
	void instantSpellMarksTheMisspelledWordsOfEachEntry() throws Exception {
		// Activating 4 first lets the instantspell request be answered at once. Entry positions
		// come back as pos, while word start and end are offsets inside each entry's own text:
		// "wrold" spans 5 to 10 in "helo wrold". An entry with no misspellings still gets an entry
		// element, with count 0.
		String posted = send("<spelldocactivate doc=\"4\"/>",
				"<instantspell doc='4'><entry text='helo wrold' position='0'/><entry text='good text' position='11'/></instantspell>");
		assertEquals("<request><markmisspelling doc=\"4\"><entry pos=\"0\" count=\"2\"><words start=\"0\" end=\"4\" text=\"helo\"/>"
				+ "<words start=\"5\" end=\"10\" text=\"wrold\"/></entry><entry pos=\"11\" count=\"0\"></entry></markmisspelling></request>",
				posted.trim());
	}

	@Test
	void dialogSpellEchoesTheMarksAndSuggests() throws Exception {
		// The marks startmark, endmark, lookupWordLen and recheckOffset are expected back
		// unchanged on markwords, with count 2 for "Thsi" and "wrng".
		String posted = send("<spellchecktext doc=\"5\" checker=\"9\" text=\"Thsi is wrng\" startmark=\"3\" endmark=\"15\" lookupWordLen=\"2\" recheckOffset=\"4\"/>");
		assertTrue(posted.startsWith("<request><markwords doc=\"5\" startmark=\"3\" endmark=\"15\" lookupWordLen=\"2\" recheckOffset=\"4\" count=\"2\">"), posted);
		// "Thsi" is expected to carry five suggestions, with "This" among them at any index.
		assertTrue(posted.matches("(?s).*<word start=\"0\" end=\"4\" text=\"Thsi\" count=\"5\"[^>]*suggest\\d=\"This\".*"), posted);
		assertTrue(posted.matches("(?s).*<word start=\"8\" end=\"12\" text=\"wrng\" count=\"\\d\" suggest0=.*"), posted);
	}

	@Test
	void skipWordIsAcceptedOnlyInItsDocument() throws Exception {
		// The skip is added between two identical checks of document 30, so the drop in count from
		// 1 to 0 comes from it alone; document 31 still flags the word.
		assertTrue(send("<spellchecktext doc=\"30\" text=\"Zorblat\"/>").contains("count=\"1\""));
		assertEquals("", send("<spelladdskip doc=\"30\" text=\"Zorblat\"/>"));
		assertTrue(send("<spellchecktext doc=\"30\" text=\"Zorblat\"/>").contains("count=\"0\""));
		assertTrue(send("<spellchecktext doc=\"31\" text=\"Zorblat\"/>").contains("count=\"1\""));
	}

	@Test
	void droppedDocumentLosesItsQueuedRequestsAndOthersAreStillAnswered() throws Exception {
		// Requests for 21 and 22 queue while 20 is active; 21 is dropped before it is activated,
		// so activating it posts nothing, while 22 is answered when it is activated.
		String posted = send("<spelldocactivate doc=\"20\"/>",
				"<instantspell doc='21'><entry text='wrold' position='0'/></instantspell>",
				"<instantspell doc='22'><entry text='wrold' position='0'/></instantspell>",
				"<spelldocdrop doc=\"21\"/>",
				"<spelldocactivate doc=\"21\"/>",
				"<spelldocactivate doc=\"22\"/>");
		assertFalse(posted.contains("doc=\"21\""), posted);
		assertTrue(posted.contains("<markmisspelling doc=\"22\"><entry pos=\"0\" count=\"1\">"), posted);
	}

	@Test
	void instantRequestsWaitUntilTheirDocumentIsActivated() throws Exception {
		// With 40 active, the request for 41 posts nothing; activating 41 then answers it, with
		// the entry position 7 echoed as pos.
		assertEquals("", send("<spelldocactivate doc=\"40\"/>", "<instantspell doc='41'><entry text='wrold' position='7'/></instantspell>"));
		assertTrue(send("<spelldocactivate doc=\"41\"/>").contains("<markmisspelling doc=\"41\"><entry pos=\"7\" count=\"1\">"));
	}

	@Test
	void requestsForTheCurrentDocumentAreCheckedAfterTheQueuesAreCleared() throws Exception {
		// Clearing the request group while 80 is active checks that a request for the current
		// document is still answered at once instead of waiting in a queue.
		send("<spelldocactivate doc=\"80\"/>");
		SpellCheckerRequestGroup.getInstance().clear();
		assertTrue(send("<instantspell doc='80'><entry text='wrold' position='3'/></instantspell>").contains("<markmisspelling doc=\"80\"><entry pos=\"3\" count=\"1\">"));
	}

	@Test
	void selfTestPasses() throws Exception {
		assertEquals("Spell Java code unit testing all pass.", send("<unittest/>").trim());
	}

	@Test
	void harmlessMistakesChangeNothing() throws Exception {
		send("<spellchecktext doc=\"50\" text=\"Zorblat\"/>");
		// A skip with no doc attribute is expected to post nothing and leave document 50 still
		// flagging the word.
		assertEquals("", send("<spelladdskip text=\"Zorblat\"/>"));
		assertTrue(send("<spellchecktext doc=\"50\" text=\"Zorblat\"/>").contains("count=\"1\""));

		// The first command lacks its closing "/>"; the expected output begins with the second
		// command's answer, whose count of 1 shows the broken one changed nothing.
		String posted = send("<spellchecktext doc=\"50\" text=\"wrold\"", "<spellchecktext doc=\"50\" text=\"wrold\"/>");
		assertTrue(posted.startsWith("<request><markwords doc=\"50\" count=\"1\">"), posted);

		// A language with no dictionary is expected to flag nothing (count 0) and still answer.
		assertTrue(send("<spellchecktext doc=\"51\" lang=\"xx-XX\" text=\"wrold\"/>").contains("<markwords doc=\"51\" count=\"0\">"));
	}

	@Test
	void dialogFlagsApplyToThatCheckOnly() throws Exception {
		// "abc123" holds a digit and "ABCDEF" is all upper case, so both are skipped with the
		// flags and both flagged (count 2) in the next check without them, which shows the flags
		// do not stick.
		assertTrue(send("<spellchecktext doc=\"60\" text=\"abc123 ABCDEF\" ignoreNumber=\"true\" ignoreUpperCase=\"true\"/>").contains("count=\"0\""));
		assertTrue(send("<spellchecktext doc=\"60\" text=\"abc123 ABCDEF\"/>").contains("count=\"2\""));
	}

	@Test
	void dialogWithoutUserDictionaryFlagsAUserWordThatInstantSpellAccepts() throws Exception {
		// The user word is flagged by the dialog when it turns the user dictionary off, yet
		// instant spell, which has no such switch, accepts it.
		send("<spelladduser text=\"Quorbish\"/>");
		assertTrue(send("<spellchecktext doc=\"70\" text=\"Quorbish\" useUserDictionary=\"false\"/>").contains("count=\"1\""));
		String posted = send("<spelldocactivate doc=\"70\"/>", "<instantspell doc='70'><entry text='Quorbish' position='0'/></instantspell>");
		assertTrue(posted.contains("<entry pos=\"0\" count=\"0\">"), posted);
	}
}
