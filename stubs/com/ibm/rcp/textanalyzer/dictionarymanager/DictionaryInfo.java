/*
 * Stand-in for the platform's text-analysis framework: one installed hunspell dictionary, a
 * NAME.aff and NAME.dic pair. It is read on first use and then shared by every checker.
 */
package com.ibm.rcp.textanalyzer.dictionarymanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import org.apache.lucene.analysis.hunspell.Dictionary;
import org.apache.lucene.store.ByteBuffersDirectory;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;

public class DictionaryInfo {

	private String language;
	private File affixFile;
	private File wordFile;
	private Dictionary dictionary = null;

	/**
	 * en_US.aff and en_US.dic are the dictionary of en-US.
	 */
	DictionaryInfo(String baseName, File affixFile, File wordFile) {
		this.language = baseName.replace('_', '-');
		this.affixFile = affixFile;
		this.wordFile = wordFile;
	}

	public String getLanguage() {
		return language;
	}

	public String getFileName() {
		return wordFile.getName();
	}

	public synchronized Dictionary getDictionary() throws TextAnalyzerException {
		if (dictionary == null) {
			try (InputStream affix = new FileInputStream(affixFile); InputStream words = new FileInputStream(wordFile)) {
				dictionary = new Dictionary(new ByteBuffersDirectory(), "hunspell", affix, words);
			} catch (IOException | ParseException e) {
				throw new TextAnalyzerException(wordFile + ": " + e.getMessage());
			}
		}
		return dictionary;
	}
}
