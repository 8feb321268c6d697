/*
 * Stand-in for the platform's text-analysis framework: the preferences shared by every checker.
 * Preference 1 skips words that hold a digit, preference 2 words all in upper case; others are
 * only kept.
 */
package com.ibm.rcp.textanalyzer.spellchecker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;

public class SpellCheckerPreference {

	private Map<Integer, Boolean> booleanPreferences = new ConcurrentHashMap<Integer, Boolean>();

	public void setBooleanPreference(int id, boolean value) throws TextAnalyzerException {
		booleanPreferences.put(id, value);
	}

	public boolean getBooleanPreference(int id) {
		return booleanPreferences.getOrDefault(id, false);
	}
}
