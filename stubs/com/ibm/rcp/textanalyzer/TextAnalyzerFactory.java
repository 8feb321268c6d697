/*
 * Stand-in for the platform's text-analysis framework: hands out its shared managers and
 * preferences, and a new spell checker on each call.
 */
package com.ibm.rcp.textanalyzer;

import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;

public class TextAnalyzerFactory {

	private static final DictionaryManager dictionaryManager = new DictionaryManager();
	private static final UserDictionaryManager userDictionaryManager = new UserDictionaryManager();
	private static final SpellCheckerPreference spellCheckerPreference = new SpellCheckerPreference();

	public static DictionaryManager getDictionaryManager() {
		return dictionaryManager;
	}

	public static UserDictionaryManager getUserDictionaryManager() {
		return userDictionaryManager;
	}

	public static SpellCheckerPreference getSpellCheckerPreference() {
		return spellCheckerPreference;
	}

	public static SpellChecker getSpellCheckerInstance() {
		return new SpellChecker();
	}
}
