/*
 * Stand-in for the platform's text-analysis framework: a change to the set of user dictionaries.
 * Nothing here sends one.
 */
package com.ibm.rcp.textanalyzer.spellchecker.udm;

public class UserDictionaryEvent {
}
