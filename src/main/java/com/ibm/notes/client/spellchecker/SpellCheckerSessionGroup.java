package com.ibm.notes.client.spellchecker;

import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;

/**
 * Keeps one spell checker per document ID. Each session records the locale last applied, so
 * dictionaries are reloaded only on change.
 */
public class SpellCheckerSessionGroup 
{
	public class SpellCheckerSession
	{
		/**
		 * lang stays null until the first check, so the first setSessionLocale call always applies
		 * the locale.
		 */
		SpellChecker	checker;
		String			lang;
		boolean			useUserDictionary;
	}
	
	// spell checker session group
	private Hashtable<Integer, SpellCheckerSession>	sessionTable = new Hashtable<Integer, SpellCheckerSession>();
	private Integer									currentDoc = null;
	private SpellCheckerSession						currentDocSession = null;
	private SpellCheckerUtil						utility = SpellCheckerUtil.getInstance(); 	
	
	private static SpellCheckerSessionGroup sessionGroup = null;
	
	public static SpellCheckerSessionGroup getInstance()
	{
		if(sessionGroup == null)
		{
			sessionGroup = new SpellCheckerSessionGroup();
		}
		
		return sessionGroup;
	}
	
	/**
	 * Caller must hold sessionTable. The last document's session is cached, and a new session with
	 * the user dictionary on is created on first use.
	 */
	private SpellCheckerSession getCurrentSpellCheckerSession(Integer docId)
	{
		if(docId == null)
		{
			return null;
		}
		
		if(currentDoc == null || docId.equals(currentDoc) == false)
		{
			currentDoc = docId;
			currentDocSession = sessionTable.get(docId);
			if(currentDocSession == null)
			{
				currentDocSession = new SpellCheckerSession();
				currentDocSession.checker = TextAnalyzerFactory.getSpellCheckerInstance();
				currentDocSession.lang = null;
				currentDocSession.useUserDictionary = true;
				sessionTable.put(docId, currentDocSession);
			}
		}
		
		return currentDocSession;
	}

	/**
	 * Remove spellchecker session associated with the specific document ID
	 * 
	 * @param docId Document ID to identify session
	 */
	public void removeSpellCheckerSession(Integer docId)
	{
		SpellCheckerSession session;
		
		if(docId == null)
		{
			return;
		}
		
		synchronized(sessionTable)
		{
			session = sessionTable.remove(docId);
			if(session != null)
			{
				// Dropping the cache makes the next call for this id create a fresh session
				// instead of reusing the disposed checker.
				if(docId.equals(currentDoc) == true)
				{
					currentDoc = null;
					currentDocSession = null;
				}
				
				if(session.checker != null)
				{
					session.checker.dispose();
					session.checker = null;
				}
				
				session.lang = null;
			}
		}
	}
	
	private void setSessionLocale(SpellCheckerSession session, String lang, boolean useUserDict)
	{
		// The comparison ignores case, so "en-us" after "en-US" does not reload. lang must be
		// non-null, and both callers check it.
		if(lang.equalsIgnoreCase(session.lang) == false || useUserDict != session.useUserDictionary)
		{
			session.lang = lang;
			session.useUserDictionary = useUserDict;
			utility.setLocale(session.checker, lang, useUserDict);
		}
	}
	
	/**
	 * Execute instant-Spell
	 * 
	 * @param docId Document ID to handle this instant-Spell request
	 * @param text String to be checked
	 * @param lang Language of this String
	 * @param useDialogMode Instant-Spell (useDialogMode = false) or dialog spell (useDialogMode = true)
	 * 
	 * @return Array of MisspelledWORD object
	 */
	public MisspelledWord[] doInstantSpell(Integer docId, String text, String lang, boolean useDialogMode)
	{
		MisspelledWord[]		response = null;
		SpellCheckerSession		session = null;
		
		if(docId == null || text == null || lang == null)
		{
			return null;
		}
		
		synchronized(sessionTable)
		{
			session = getCurrentSpellCheckerSession(docId);
			if(session != null)
			{
				// Instant spell always turns the user dictionary on. Alternating with a dialog
				// check that turned it off therefore reloads the locale each time.
				setSessionLocale(session, lang, true);
				
				if(useDialogMode == true)
				{
					response = session.checker.checkSpelling(text, 5, false);
				}
				else
				{
					response = session.checker.checkSpelling(text, 0, false);
				}
			}
		}
		
		return response;
	}
	
	/**
	 * Execute dialog-spell
	 * 
	 * @param docId Document ID to handle this instant-Spell request
	 * @param text String to be checked
	 * @param lang Language of this String
	 * @param useUserDict Whether use user defined dictionary
	 * @param ignoreNumber Whether ignore the word that includes digit
	 * @param ignoreUpper Whether ignore all upper-case words
	 * 
	 * @return Array of MisspelledWORD object
	 */
	public MisspelledWord[] doDialogSpell(Integer docId, String text, String lang, boolean useUserDict, boolean ignoreNumber, boolean ignoreUpper)
	{
		MisspelledWord[]		response = null;
		SpellCheckerSession		session = null;
		
		if(docId == null || text == null || lang == null)
		{
			return null;
		}
		
		synchronized(sessionTable)
		{
			session = getCurrentSpellCheckerSession(docId);
			if(session != null)
			{
				setSessionLocale(session, lang, useUserDict);
				
				boolean	origUseIgnoreNumber = false;
				boolean	origUseIgnoreUpper = false;
				
				// These preferences are shared through the SpellCheckerUtil singleton by every
				// session. The flags record which ones were flipped, so only those are flipped
				// back after the check.
				if(utility.isIgnoreNumber() != ignoreNumber)
				{
					utility.setIgnoreNumber(ignoreNumber);
					origUseIgnoreNumber = true;
				}
				
				if(utility.isIgnoreUpper() != ignoreUpper)
				{
					utility.setIgnoreUpper(ignoreUpper);
					origUseIgnoreUpper = true;
				}
				
				try
				{
					response = session.checker.checkSpelling(text, 5, false);
				}
				catch(ArrayIndexOutOfBoundsException e)
				{
					if (NotesWcLogger.get().isLoggable(Level.WARNING))
					{
						NotesWcLogger.get().warning(e.getMessage());
					}
					response = null;
				}
					
				if(origUseIgnoreNumber == true)
				{
					utility.setIgnoreNumber(!ignoreNumber);
				}
				
				if(origUseIgnoreUpper == true)
				{
					utility.setIgnoreUpper(!ignoreUpper);
				}
			}
		}
			
		return response;
	}
	
	/**
	 * Add temporary ignored word in configure dialog
	 * 
	 * @param word String to be ignoring
	 */
	public void addSkipWord(Integer docId, String word)
	{
		SpellCheckerSession	session;
		
		if(docId == null || word == null)
		{
			return;
		}
		
		synchronized(sessionTable)
		{
			// Only an existing session is used and none is created, so a skip word for a document
			// not yet checked has no effect.
			session = sessionTable.get(docId);
			if(session != null)
			{
				if(session.checker != null)
				{
					session.checker.addIgnoreWord(word);
				}
			}
		}
	}
	
	/**
	 *  Reload user dictionary 
	 */
	public void reloadUserDictionary()
	{
		SpellCheckerSession		session;
		Enumeration				enumeration;
		
		synchronized(sessionTable)
		{
			enumeration = sessionTable.elements();
			while(enumeration.hasMoreElements())
			{
				session = (SpellCheckerSession)enumeration.nextElement();
				// Re-applies each session's stored locale so every checker picks up the reloaded
				// user dictionary.
				utility.setLocale(session.checker, session.lang, session.useUserDictionary);
			}
		}
	}
}
