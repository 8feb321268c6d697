package com.ibm.notes.client.spellchecker;

import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;
import com.ibm.workplace.noteswc.contextmenus.NotesMenuItem;
import com.ibm.workplace.noteswc.menus.NotesMenuActionListener;

import org.eclipse.jface.action.IMenuManager;

/**
 * implementation of NotesMenuActionListener, which fills the spelling items
 * of the contextual menu with suggestions.
 *
 */
public class SpellCheckerMenuListener implements NotesMenuActionListener {

	/**
	 * These fields carry state across successive calls for one menu: the key item sets doc, marker
	 * and language, the first suggestion item runs the check and caches suggestions, and later
	 * items read that cache.
	 */
	private Integer doc = null;
	private String misspelledWord = null;
	private String lang = null;
	private String CEdSpellingMarker = null;
	private String[]suggestions = null;
	private int suggestionsCount = 0;
	private boolean isNewSpellContextualMenu = false;

	// @see com.ibm.workplace.noteswc.menus.NotesMenuActionListener#contextMenuAboutToShow(org.eclipse.jface.action.IMenuManager, com.ibm.workplace.noteswc.contextmenus.NotesMenuItem)
	public int contextMenuAboutToShow(IMenuManager menuManager,
			NotesMenuItem menuItem) {
		// 0 shows the menu item, 1 hides it.
		int returnValue = 0;
		String iname = menuItem.getName();
		switch (new Integer(menuItem.getId())) {
			case 1074413574: {
				// Hidden when suggestions are available; ends the current spell contextual menu.
				if (isNewSpellContextualMenu && suggestionsCount > 0) {
					// 1 hides this item.
					returnValue = 1;
				}
				isNewSpellContextualMenu = false;
				break;
			}
			case 1074413575: {
				isNewSpellContextualMenu = true;
				returnValue = 1;
				// The spell key item stays hidden; it carries doc id, CEd spelling marker and optional language.
				String tokens[] = iname.split(",");
				// Any other token count leaves doc, marker and language from the previous menu.
				// Example: "12,m1" gives doc 12, marker "m1" and the default language; a
				// non-numeric first token makes the Integer constructor throw
				// NumberFormatException.
				if (tokens.length < 2 || tokens.length > 3) {
					break;
				}
				doc = new Integer(tokens[0]);		// 1st token is doc id
				CEdSpellingMarker = new String(tokens[1]);	// 2nd token is the CEd spelling marker
				if (tokens.length == 3) {
					// 3rd token is the language
					lang = new String(tokens[2]);
				} else {
					// otherwise use the default language
					lang = SpellCheckerUtil.getInstance().getDefaultLang();
				}
				break;
			}
			case 1074413576: {
				// The first suggestion item holds the misspelled word.
				if (isNewSpellContextualMenu == false) {
					break;
				}
				// Reset first so the later suggestion items hide if the check yields nothing.
				suggestionsCount = 0;
				if (null != doc) {
					misspelledWord = new String(iname);
					MisspelledWord[] misspelledWords = SpellCheckerSessionGroup.getInstance().doInstantSpell(doc, misspelledWord, lang, true);
					if (null == misspelledWords || misspelledWords.length <= 0) {
						returnValue = 1;
						break;
					}
					// Only the first misspelled word's suggestions are used; items show at most
					// five, but all of them are posted for the marker.
					suggestions = misspelledWords[0].getSuggestions();
					suggestionsCount = suggestions.length;
					if (suggestionsCount >= 1) {
						menuItem.setName(suggestions[0]);					
						// Send onto the Notes contextual menu
						SpellCheckerMessageExporter.getInstance().postSuggestionsWords(CEdSpellingMarker, suggestions);
					} else {
						returnValue = 1;
					}
				} else {
					returnValue = 1;
				}
				break;
			}
			case 1074413577: {
				if (isNewSpellContextualMenu == false) {
					break;
				}
				// Item n shows suggestions[n-1] only when at least n suggestions exist, otherwise
				// it is hidden.
				if (suggestionsCount >= 2) {
					menuItem.setName(suggestions[1]);
				} else {
					returnValue = 1;
				}
				break;
			}
			case 1074413578: {
				if (isNewSpellContextualMenu == false) {
					break;
				}
				if (suggestionsCount >= 3) {
					menuItem.setName(suggestions[2]);
				} else {
					returnValue = 1;
				}
				break;
			}
			case 1074413579: {
				if (isNewSpellContextualMenu == false) {
					break;
				}
				if (suggestionsCount >= 4) {
					menuItem.setName(suggestions[3]);
				} else {
					returnValue = 1;
				}
				break;
			}
			case 1074413580: {
				if (isNewSpellContextualMenu == false) {
					break;
				}
				if (suggestionsCount >= 5) {
					menuItem.setName(suggestions[4]);
				} else {
					returnValue = 1;
				}
				break;
			}
			default:					break;
		}
		return returnValue;
	}

}
