package com.ibm.notes.client.spellchecker;

import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.spellchecker.udm.DataChangedEvent;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryEvent;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryListener;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

/**
 * Provide default behavior when user dictioary has been changed.
 * Extends the UserDictionaryListener, but this listener registered from service, will leads a notify to client from Shell
 */

public class SpellCheckerUserDictionaryListener implements UserDictionaryListener 
{
	/**
	 * setUserWordList turns this off during its own edits. Its whole batch then posts one
	 * notification instead of one per word.
	 */
	private boolean		 					isEnable = true;
	private static SpellCheckerUserDictionaryListener 	listener = null;
	
	public static SpellCheckerUserDictionaryListener getInstance()
	{
		if(listener == null)
		{
			listener = new SpellCheckerUserDictionaryListener();
		}
		
		return listener;
	}	
	public void setEnable(boolean isEnable)
	{
		this.isEnable = isEnable;
	}
	/*
	 * To register UserDictionary listener in XTAF framework 
	 */
	public void registerListener()
	{
		// The singleton is registered, not this object, so there is only one listener whichever
		// instance is called.
		SpellCheckerUserDictionaryListener cUserDictionaryListener = SpellCheckerUserDictionaryListener.getInstance();
		TextAnalyzerFactory.getUserDictionaryManager().addUserDictionaryListener(cUserDictionaryListener);
	}
	
	/* To run as client as Shell noticing the user dictionary is changed
	 */
	public void notifyUserDictionaryChange()
	{
		// The message carries no word data. It only signals that the user dictionary changed.
		String message = "<request>"
			          + "<udchange></udchange>"
			          + "</request>";
		NotesDispatcherService.getInstance().postMessage(message);
	}
	public void dataChanged(DataChangedEvent event) {
		// Only changes to the dictionary named USER_DICT_NAME are forwarded, and only while
		// enabled.
		if (this.isEnable && event.getTargetDictionary().getDictionaryName().equals(SpellCheckerUtil.USER_DICT_NAME)) {
			notifyUserDictionaryChange();	
		}
	}
	
	public void userDictionaryChanged(UserDictionaryEvent event)
	{
		// Do nothing
	}

}
