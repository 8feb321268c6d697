/*
 * Calls the shared message exporter directly and checks its XML: attribute escaping, and how
 * instant responses for a document are joined into one markmisspelling request that is posted when
 * its batch ends or when it grows large. words builds count copies of one flagged word that spans
 * the whole word and has no suggestions.
 */
package com.ibm.notes.client.spellchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;

class SpellCheckerMessageExporterTest extends PluginDriver {

	private final SpellCheckerMessageExporter exporter = SpellCheckerMessageExporter.getInstance();

	private static MisspelledWord[] words(String word, int count) {
		MisspelledWord[] words = new MisspelledWord[count];
		for (int i = 0; i < count; i++) {
			words[i] = new MisspelledWord(word, 0, word.length(), new String[0]);
		}
		return words;
	}

	@Test
	void attributeValuesAreEscaped() throws Exception {
		// The XML special characters in the marker and in each suggestion should come back as
		// entities.
		String posted = capture(() -> exporter.postSuggestionsWords("m&1", new String[] { "a<b", "\"c'" }));
		assertTrue(posted.contains(" marker=\"m&amp;1\" suggestion0=\"a&lt;b\" suggestion1=\"&quot;c&apos;\""), posted);
	}

	@Test
	void aLargeInstantResponseIsSentBeforeItsBatchEnds() throws Exception {
		// 2000 copies of "wrold" in one entry give over 60 KB of output, which is expected to be
		// posted as a complete request even though the batch has not ended.
		String first = capture(() -> exporter.addInstantResponseData(1, words("wrold", 2000), 0, false));
		assertTrue(first.length() > 60 * 1024 && first.trim().endsWith("</markmisspelling></request>"));
		String rest = capture(() -> {
			// The entry at position 9 starts a fresh request, so the 2000 earlier words are not
			// repeated; the last call, with null words and the end flag, only closes and posts it.
			exporter.addInstantResponseData(1, words("helo", 1), 9, false);
			exporter.addInstantResponseData(1, null, null, true);
		});
		assertEquals("<request><markmisspelling doc=\"1\"><entry pos=\"9\" count=\"1\"><words start=\"0\" end=\"4\" text=\"helo\"/></entry>"
				+ "</markmisspelling></request>", rest.trim());
	}

	@Test
	void aHalfBuiltResponseSurvivesAnotherDocumentsResponse() throws Exception {
		String posted = capture(() -> {
			// Document 3's response ends its own batch in between; document 2's two entries are
			// still expected in one request, in order, so its half-built response is neither lost
			// nor split.
			exporter.addInstantResponseData(2, words("helo", 1), 0, false);
			exporter.addInstantResponseData(3, words("wrold", 1), 0, true);
			exporter.addInstantResponseData(2, words("wrold", 1), 5, false);
			exporter.addInstantResponseData(2, null, null, true);
		});
		assertTrue(posted.contains("<markmisspelling doc=\"2\"><entry pos=\"0\" count=\"1\"><words start=\"0\" end=\"4\" text=\"helo\"/></entry>"
				+ "<entry pos=\"5\" count=\"1\">"), posted);
	}
}
