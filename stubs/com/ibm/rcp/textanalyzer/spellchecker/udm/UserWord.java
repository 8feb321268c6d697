/*
 * Stand-in for the platform's text-analysis framework: one word of a user dictionary and its type
 * (1, a word the user added).
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

public class UserWord {

	private String word;
	private int type;

	public UserWord(String word, int type) {
		this.word = word;
		this.type = type;
	}

	public String getUserWord() {
		return word;
	}

	public int getType() {
		return type;
	}
}
