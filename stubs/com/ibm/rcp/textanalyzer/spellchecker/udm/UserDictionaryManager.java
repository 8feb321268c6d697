/*
 * Stand-in for the platform's text-analysis framework: keeps the user dictionaries, one file per
 * language and name, as FOLDER/LANG/NAME under the folder that the system property
 * textanalyzer.userdict.dir names (by default ~/.textanalyzer/userdict).
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;

public class UserDictionaryManager {

	private File folder = new File(System.getProperty("textanalyzer.userdict.dir",
			System.getProperty("user.home") + "/.textanalyzer/userdict"));
	private Map<File, UserDictionary> dictionaries = new HashMap<File, UserDictionary>();
	private List<UserDictionaryListener> listeners = new CopyOnWriteArrayList<UserDictionaryListener>();

	/**
	 * The saved one, read from its file on first use; null when there is none.
	 */
	public synchronized UserDictionary getUserDictionary(String lang, String name) {
		File file = new File(new File(folder, lang), name);
		UserDictionary dictionary = dictionaries.get(file);
		if (dictionary == null && file.isFile()) {
			dictionary = new UserDictionary(this, file);
			try {
				dictionary.load();
			} catch (TextAnalyzerException e) {
				return null;
			}
			dictionaries.put(file, dictionary);
		}
		return dictionary;
	}

	public synchronized UserDictionary createUserDictionary(String lang, String name) throws TextAnalyzerException {
		File file = new File(new File(folder, lang), name);
		UserDictionary dictionary = new UserDictionary(this, file);
		dictionary.save();
		dictionaries.put(file, dictionary);
		return dictionary;
	}

	/**
	 * Reads every user dictionary in use again from its file.
	 */
	public synchronized void syncFiles() throws TextAnalyzerException {
		for (UserDictionary dictionary : dictionaries.values()) {
			dictionary.load();
		}
	}

	/**
	 * The languages that have a saved user dictionary.
	 */
	public String[] getLanguages() {
		String[] languages = folder.list((dir, name) -> new File(dir, name).isDirectory());
		return languages != null ? languages : new String[0];
	}

	public void addUserDictionaryListener(UserDictionaryListener listener) {
		listeners.add(listener);
	}

	void dataChanged(UserDictionary dictionary) {
		for (UserDictionaryListener listener : listeners) {
			listener.dataChanged(new DataChangedEvent(dictionary));
		}
	}
}
