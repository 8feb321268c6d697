/*
 * Stand-in for the platform's text-analysis framework: the installed dictionaries are the hunspell
 * NAME.aff and NAME.dic pairs in the folder that the system property textanalyzer.dictionary.dir
 * names (by default /usr/share/hunspell).
 */
package com.ibm.rcp.textanalyzer.dictionarymanager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DictionaryManager {

	private List<DictionaryInfo> dictionaries = new ArrayList<DictionaryInfo>();

	public DictionaryManager() {
		File folder = new File(System.getProperty("textanalyzer.dictionary.dir", "/usr/share/hunspell"));
		File[] wordFiles = folder.listFiles((dir, name) -> name.endsWith(".dic"));
		if (wordFiles != null) {
			Arrays.sort(wordFiles);
			for (File wordFile : wordFiles) {
				String baseName = wordFile.getName().substring(0, wordFile.getName().length() - 4);
				File affixFile = new File(folder, baseName + ".aff");
				if (affixFile.isFile()) {
					dictionaries.add(new DictionaryInfo(baseName, affixFile, wordFile));
				}
			}
		}
	}

	public DictionaryInfo[] getAllDictionaryInfo() {
		return dictionaries.toArray(new DictionaryInfo[dictionaries.size()]);
	}

	/**
	 * Languages match ignoring case and '-' against '_'; every dictionary here is of the one type
	 * that is asked for.
	 */
	public DictionaryInfo[] getDictionaryInfo(String lang, int type) {
		List<DictionaryInfo> found = new ArrayList<DictionaryInfo>();
		for (DictionaryInfo info : dictionaries) {
			if (info.getLanguage().equalsIgnoreCase(lang.replace('_', '-'))) {
				found.add(info);
			}
		}
		return found.toArray(new DictionaryInfo[found.size()]);
	}

	public DictionaryInfo getDictionaryInfoByName(String fileName) {
		for (DictionaryInfo info : dictionaries) {
			if (info.getFileName().equals(fileName)) {
				return info;
			}
		}
		return null;
	}
}
