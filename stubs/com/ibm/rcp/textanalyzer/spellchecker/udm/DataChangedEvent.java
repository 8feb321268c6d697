/*
 * Stand-in for the platform's text-analysis framework: a word added to or removed from a user
 * dictionary.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

public class DataChangedEvent {

	private UserDictionary targetDictionary;

	public DataChangedEvent(UserDictionary targetDictionary) {
		this.targetDictionary = targetDictionary;
	}

	public UserDictionary getTargetDictionary() {
		return targetDictionary;
	}
}
