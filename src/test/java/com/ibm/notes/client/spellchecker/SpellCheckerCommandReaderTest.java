/*
 * Checks how the command reader turns one XML command into a result object: read wraps the command
 * text in a byte stream, parses it and hands back the reader, whose result object each test casts
 * to the type the tag should yield. One test gives the same mixed-case flag values to a dialog tag
 * and a preference tag and expects only the dialog to take them as true. The other leaves dialog
 * attributes out and expects their defaults, plus the document number passed to the reader.
 */
package com.ibm.notes.client.spellchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class SpellCheckerCommandReaderTest {

	private static SpellCheckerCommandReader read(String command, Integer doc) throws Exception {
		SpellCheckerCommandReader reader = new SpellCheckerCommandReader(new ByteArrayInputStream(command.getBytes()), doc);
		// Parsing here means every test gets a reader whose result object and document are already
		// filled in.
		reader.Parse();
		return reader;
	}

	@Test
	void dialogFlagsIgnoreCaseAndPreferenceFlagsDoNot() throws Exception {
		SpellCheckerCommandReader.SpellCheckerCommandDialog dialog = (SpellCheckerCommandReader.SpellCheckerCommandDialog)
				read("<spellchecktext doc='1' text='x' ignoreNumber='TRUE' ignoreUpperCase='True'/>", null).getResultObject();
		assertTrue(dialog.ignoreNumber);
		assertTrue(dialog.ignoreUpper);
		SpellCheckerCommandReader.SpellCheckerPreferenceData preference = (SpellCheckerCommandReader.SpellCheckerPreferenceData)
				read("<spellpref lang='en-GB' ignoreNumber='TRUE' ignoreUpperCase='True'/>", null).getResultObject();
		assertFalse(preference.ignoreNumber);
		assertFalse(preference.ignoreUpper);
	}

	@Test
	void absentDialogAttributesTakeTheirDefaults() throws Exception {
		// The tag has no doc attribute, so the 7 handed to the reader is what getResultDoc is
		// expected to report.
		SpellCheckerCommandReader reader = read("<spellchecktext text='x'/>", 7);
		SpellCheckerCommandReader.SpellCheckerCommandDialog dialog = (SpellCheckerCommandReader.SpellCheckerCommandDialog) reader.getResultObject();
		assertTrue(dialog.useUserDictionary);
		assertEquals(SpellCheckerUtil.getInstance().getDefaultLang(), dialog.lang);
		assertEquals(Integer.valueOf(7), reader.getResultDoc());
	}
}
