/*
 * Stand-in for the platform's text-analysis framework: a word that the checker flagged, its place
 * in the checked text (end exclusive) and the suggestions for it.
 */
package com.ibm.rcp.textanalyzer.spellchecker;

public class MisspelledWord {

	private String word;
	private int beginIndex;
	private int endIndex;
	private String[] suggestions;

	public MisspelledWord(String word, int beginIndex, int endIndex, String[] suggestions) {
		this.word = word;
		this.beginIndex = beginIndex;
		this.endIndex = endIndex;
		this.suggestions = suggestions;
	}

	public String getWord() {
		return word;
	}

	public int getBeginIndex() {
		return beginIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public String[] getSuggestions() {
		return suggestions;
	}
}
