/*
 * Feeds the context-menu listener one menu item per id, in a fixed order, while capturing what it
 * posts. The first item's text holds the marker m1 that comes back in the spellaid request, and
 * the second item's text is the misspelled word. The test then expects the second item relabelled
 * with the first suggestion, the suggestion items shown up to the posted count and the first and
 * last items hidden.
 */
package com.ibm.notes.client.spellchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.action.MenuManager;
import org.junit.jupiter.api.Test;

import com.ibm.workplace.noteswc.contextmenus.NotesMenuItem;

class SpellCheckerMenuListenerTest extends PluginDriver {

	@Test
	void menuOverAMisspelledWordShowsItsSuggestions() throws Exception {
		SpellCheckerMenuListener listener = new SpellCheckerMenuListener();
		int[] ids = { 1074413575, 1074413576, 1074413577, 1074413578, 1074413579, 1074413580, 1074413574 };
		NotesMenuItem[] items = new NotesMenuItem[ids.length];
		int[] hidden = new int[ids.length];
		String posted = capture(() -> {
			for (int i = 0; i < ids.length; i++) {
				// Only the first two items carry text; the listener gives the others their labels.
				items[i] = new NotesMenuItem(ids[i], i == 0 ? "4,m1" : i == 1 ? "wrold" : "");
				hidden[i] = listener.contextMenuAboutToShow(new MenuManager(), items[i]);
			}
		});
		Matcher spellaid = Pattern.compile("<spellaid count=\"(\\d)\" marker=\"m1\" suggestion0=\"world\"").matcher(posted);
		assertTrue(spellaid.find(), posted);
		// count is the number of suggestions posted: items 1 to count should return 0 (shown) and
		// the rest 1, so a count of 3 leaves items 4 and 5 hidden.
		int count = Integer.parseInt(spellaid.group(1));
		assertEquals("world", items[1].getName());
		for (int i = 1; i <= 5; i++) {
			assertEquals(i <= count ? 0 : 1, hidden[i], "suggestion item " + i);
		}
		assertEquals(1, hidden[0]);
		assertEquals(1, hidden[6]);
	}
}
