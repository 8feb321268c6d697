/*
 * Stand-in for the platform's text-analysis framework: told of changes to the user dictionaries.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

public interface UserDictionaryListener {

	void dataChanged(DataChangedEvent event);

	void userDictionaryChanged(UserDictionaryEvent event);
}
