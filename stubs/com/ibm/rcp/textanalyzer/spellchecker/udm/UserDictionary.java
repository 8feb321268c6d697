/*
 * Stand-in for the platform's text-analysis framework: a user dictionary, a plain word list kept
 * in a file, one word a line in UTF-8. Every change is saved at once and then told to the
 * manager's listeners.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;

public class UserDictionary {

	private UserDictionaryManager manager;
	private File file;
	private Set<String> words = new LinkedHashSet<String>();

	UserDictionary(UserDictionaryManager manager, File file) {
		this.manager = manager;
		this.file = file;
	}

	public String getDictionaryName() {
		return file.getName();
	}

	public synchronized boolean contains(String word) {
		return words.contains(word);
	}

	public synchronized UserWord[] getUserWords() throws TextAnalyzerException {
		UserWord[] userWords = new UserWord[words.size()];
		int i = 0;
		for (String word : words) {
			userWords[i++] = new UserWord(word, 1);
		}
		return userWords;
	}

	public void addUserWord(String word) throws TextAnalyzerException {
		if (word == null) {
			throw new TextAnalyzerException("No word");
		}
		synchronized (this) {
			words.add(word);
			save();
		}
		manager.dataChanged(this);
	}

	public void removeUserWord(String word) throws TextAnalyzerException {
		if (word == null) {
			throw new TextAnalyzerException("No word");
		}
		synchronized (this) {
			words.remove(word);
			save();
		}
		manager.dataChanged(this);
	}

	synchronized void load() throws TextAnalyzerException {
		try {
			words.clear();
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.trim().length() > 0) {
					words.add(line.trim());
				}
			}
		} catch (IOException e) {
			throw new TextAnalyzerException(file + ": " + e.getMessage());
		}
	}

	synchronized void save() throws TextAnalyzerException {
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), words, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new TextAnalyzerException(file + ": " + e.getMessage());
		}
	}
}
