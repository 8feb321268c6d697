/*
 * Stand-in for the platform's text-analysis framework: a spell checker for one language, which
 * hands the words on to Lucene's Hunspell over the installed hunspell dictionaries.
 */
package com.ibm.rcp.textanalyzer.spellchecker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.hunspell.Hunspell;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;

public class SpellChecker {

	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+('[\\p{L}\\p{N}]+)*");

	private Hunspell[] hunspells = new Hunspell[0];
	private UserDictionary[] userDictionaries = new UserDictionary[0];
	private Set<String> ignoreWords = new HashSet<String>();

	/**
	 * The languages of the installed dictionaries, then those of the saved user dictionaries.
	 */
	public String[] getSupportedLocales() {
		Set<String> locales = new LinkedHashSet<String>();
		for (DictionaryInfo info : TextAnalyzerFactory.getDictionaryManager().getAllDictionaryInfo()) {
			locales.add(info.getLanguage());
		}
		for (String lang : TextAnalyzerFactory.getUserDictionaryManager().getLanguages()) {
			locales.add(lang);
		}
		return locales.toArray(new String[locales.size()]);
	}

	/**
	 * With no dictionary the checker keeps what it had.
	 */
	public void setLocale(String lang, DictionaryInfo[] dictionaries, UserDictionary[] userDictionaries) throws TextAnalyzerException {
		if (dictionaries == null || dictionaries.length == 0) {
			throw new TextAnalyzerException("No dictionary for " + lang);
		}
		Hunspell[] loaded = new Hunspell[dictionaries.length];
		for (int i = 0; i < dictionaries.length; i++) {
			loaded[i] = new Hunspell(dictionaries[i].getDictionary());
		}
		this.hunspells = loaded;
		this.userDictionaries = userDictionaries;
	}

	public MisspelledWord[] checkSpelling(String text, int maxSuggestions, boolean unused) {
		List<MisspelledWord> misspelledWords = new ArrayList<MisspelledWord>();
		Matcher matcher = WORD.matcher(text);
		while (hunspells.length > 0 && matcher.find()) {
			String word = matcher.group();
			if (!isAccepted(word)) {
				Set<String> suggestions = new LinkedHashSet<String>();
				for (int i = 0; i < hunspells.length && suggestions.size() < maxSuggestions; i++) {
					suggestions.addAll(hunspells[i].suggest(word));
				}
				String[] kept = suggestions.stream().limit(maxSuggestions).toArray(String[]::new);
				misspelledWords.add(new MisspelledWord(word, matcher.start(), matcher.end(), kept));
			}
		}
		return misspelledWords.toArray(new MisspelledWord[misspelledWords.size()]);
	}

	private boolean isAccepted(String word) {
		SpellCheckerPreference preference = TextAnalyzerFactory.getSpellCheckerPreference();
		if (ignoreWords.contains(word)
				|| (preference.getBooleanPreference(1) && word.matches(".*\\p{N}.*"))
				|| (preference.getBooleanPreference(2) && word.equals(word.toUpperCase(Locale.ROOT))
						&& !word.equals(word.toLowerCase(Locale.ROOT)))) {
			return true;
		}
		for (UserDictionary userDictionary : userDictionaries) {
			if (userDictionary.contains(word)) {
				return true;
			}
		}
		for (Hunspell hunspell : hunspells) {
			if (hunspell.spell(word)) {
				return true;
			}
		}
		return false;
	}

	public void addIgnoreWord(String word) {
		ignoreWords.add(word);
	}

	public void dispose() {
		hunspells = new Hunspell[0];
		userDictionaries = new UserDictionary[0];
		ignoreWords.clear();
	}
}
