/*
 * Wraps the text-analyzer spell-checking library for the plug-in: one lazily created shared
 * instance holds the shell protocol constants, a cached user dictionary and a set of checking
 * preferences. setLocale gives a checker its language dictionaries, the term dictionary named by
 * IBM_TERM_DICT_NAME when it exists, and optionally the user dictionary; SpellCheckerSessionGroup
 * calls it when a session's language or dictionary choice changes. User-dictionary work is
 * serialized on userDictSyncObj, and preference reads and writes on the preferences object.
 * Library exceptions are printed and swallowed, so callers see null, an empty array or unchanged
 * state instead.
 */
package com.ibm.notes.client.spellchecker;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.TextAnalyzerFactory;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.SpellChecker;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionary;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserDictionaryManager;
import com.ibm.rcp.textanalyzer.spellchecker.udm.UserWord;

import java.util.LinkedList;

public class SpellCheckerUtil {

    // Spellchecker XTAF defines ...
    private static final String        MUL_LANG = "mul-XX";
    
    /**
     * Spell checker command codes.
     */
    public static final int SPELL_CHECKER_COMMAND_UNKNOWN = 0;
    public static final int SPELL_CHECKER_COMMAND_INSTANT = 1;
    public static final int SPELL_CHECKER_COMMAND_DIALOG = 2;
    public static final int SPELL_CHECKER_COMMAND_ADDUSERWORD = 3;
    public static final int SPELL_CHECKER_COMMAND_ADDSKIPWORD = 4;
    public static final int SPELL_CHECKER_COMMAND_DROPDOC = 5;
    public static final int SPELL_CHECKER_COMMAND_ACTIVATEDOC = 6;
    public static final int SPELL_CHECKER_COMMAND_SETPREFERENCE = 7;
    public static final int SPELL_CHECKER_COMMAND_GETUSERWORDLIST = 8;
    public static final int SPELL_CHECKER_COMMAND_SETUSERWORDLIST = 9;
    public static final int SPELL_CHECKER_COMMAND_IMPORTUSERWORDLIST = 10;
    public static final int SPELL_CHECKER_COMMAND_RELOADUSERDICT = 11;
    public static final int SPELL_CHECKER_COMMAND_STARTINSTANT = 12;

    public static final int SPELL_CHECKER_UT = 100;
    
    /**
     * Shell commands Protocol specification
     */
    public static final String INSTANT_SPELL_HEADER = new String("<instantspell doc='");
    /**
     * Derived from the header text, which is 19 characters long, so it is the offset just past the
     * opening quote of the doc attribute.
     */
    public static final int INSTANT_SPELL_HEADER_LENGTH = INSTANT_SPELL_HEADER.length();

    /**
     * 60 * 1024 = 61440.
     */
    public static final int MAX_RESPONSE_LENGTH = 60 * 1024;
    
    /**
     * Dictionary names.
     */
    public static final String USER_DICT_NAME = "standard.dic";
    public static final String IBM_TERM_DICT_NAME = "IBM.dic";
	private static SpellCheckerUtil utility = null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SpellCheckerUtil getInstance()
	{
		if(utility == null)
		{
			utility = new SpellCheckerUtil();
		}
		return utility;
	}

    private UserDictionary userDict = null;
    private Object userDictSyncObj = new Object();
    private static DictionaryManager dictMgr = TextAnalyzerFactory.getDictionaryManager();
    
    /**
     * Callers hold userDictSyncObj around this, because the cached field is read and written here.
     * It looks the dictionary up first and creates it only if it is absent; if creation throws,
     * null is returned and cached nothing, so the next call tries again.
     */
    private UserDictionary getUserDictionary(){
        if(this.userDict == null){
            UserDictionaryManager udm = TextAnalyzerFactory.getUserDictionaryManager();
            userDict = udm.getUserDictionary(MUL_LANG, USER_DICT_NAME);
            if(userDict == null){
                try {
                    userDict = udm.createUserDictionary(MUL_LANG,USER_DICT_NAME);
                } catch (TextAnalyzerException e) {
                    e.printStackTrace();
                }
            }
        }
        return userDict;
    }
    
    
    public void setLocale(SpellChecker checker, String lang, boolean useUserDict){
    	
    	DictionaryInfo ibmTermDict = null;
    	DictionaryInfo[] subList = null;
    	
    	// When the term dictionary exists, it is appended after the language dictionaries. For
    	// example, two dictionaries for lang give a three-slot array with the term dictionary at
    	// index 2.
    	ibmTermDict = dictMgr.getDictionaryInfoByName(IBM_TERM_DICT_NAME);
    	if(ibmTermDict != null)
    	 {
	    	DictionaryInfo[] tempDictInfo = dictMgr.getDictionaryInfo(lang, 1);
	    	subList = new DictionaryInfo[tempDictInfo.length + 1];
	    	for(int i = 0;i<tempDictInfo.length;i++){
	    		subList[i] = tempDictInfo[i];
	    	}
	    	subList[tempDictInfo.length] = ibmTermDict;
    	 }
    	else{
    		subList = dictMgr.getDictionaryInfo(lang, 1);
    	   }
    	
    	
    	synchronized(userDictSyncObj){
    		UserDictionary[] userDictList = null;
    		if(useUserDict){
    			UserDictionary udict = this.getUserDictionary();
    			if(udict != null){
    				userDictList = new UserDictionary[1];
    				userDictList[0] = udict;
    			}
    		}
    		// An empty array is passed rather than null when the user dictionary is not wanted or
    		// could not be obtained.
    		if(userDictList == null){
    			userDictList = new UserDictionary[0];
    		}
    		try {
				checker.setLocale(lang, subList, userDictList);
			} catch (TextAnalyzerException e) {
				e.printStackTrace();
			}
    	}
    }
    
    public void addUserWord(String word){
        if(word != null){
            synchronized(userDictSyncObj){
                UserDictionary udict = this.getUserDictionary();
	    		if(udict != null){
	    			try {
						udict.addUserWord(word);
					} catch (TextAnalyzerException e) {
						e.printStackTrace();
					}
	    		}
            }
        }
    }
    
    /**
     * Does not lock by itself; getUserWordList wraps it in userDictSyncObj. Only entries whose
     * type is 1 are kept, and an empty array comes back when there is no dictionary or the read
     * throws.
     */
    private String[] getUserWordListInternal(){
        UserDictionary udict = this.getUserDictionary();
            if(udict != null){
                try {
                    UserWord[] userWords = udict.getUserWords();
                    LinkedList wordList = new LinkedList();
                    
                    for(int i=0;i<userWords.length;i++){
                        if(userWords[i].getType() == 1){
                            wordList.add(userWords[i].getUserWord());
                        }
                    }
                   return (String[])wordList.toArray(new String[wordList.size()]);
                    
                }catch (TextAnalyzerException e) {
                    e.printStackTrace();
                }
            }
        return new String[0];
    }
    
    /**
     * Use this:
     * (1) Retrieve user word list from the user dictionary
     * 
     * @return
     */
    public String[] getUserWordList(){
        String[] words = null;
        synchronized(userDictSyncObj){
            words = this.getUserWordListInternal();
        }
        return words;
    }
    
    /**
     * Use this:
     * (1) Set user word list from XTAF user dictionary
     * 
     * @param words
     */
    public void setUserWordList(SpellCheckerCommandReader.SpellCheckerUserWord[] words){
        synchronized (this.userDictSyncObj) {
            SpellCheckerUserDictionaryListener udlistener = SpellCheckerUserDictionaryListener.getInstance();
            // The listener is muted so that each add or remove does not post its own change
            // message through dataChanged. A single message is then posted once the whole batch is
            // done. If one word throws, the remaining words are skipped, but the message is still
            // posted and the listener is enabled again.
            udlistener.setEnable(false);

            try {
                UserDictionary dict = this.getUserDictionary();
                for(int i=0;dict != null && i<words.length;i++){
                    if(words[i].remove){
                        dict.removeUserWord(words[i].word);
                    }
                    else{
                        dict.addUserWord(words[i].word);
                    }
                }
            } catch (TextAnalyzerException e1) {
                e1.printStackTrace();
            }
            udlistener.notifyUserDictionaryChange();
            udlistener.setEnable(true);
        }
    }
    
    
    /**
     *  Reload user dictionary
     */
    public void reloadUserDictionary()
    {
        synchronized(this.userDictSyncObj)
        {
            // Dropping the cache makes the next getUserDictionary fetch the dictionary again after
            // syncFiles has run. Checkers set up earlier keep their old list until setLocale is
            // called on them again.
            userDict = null;
            UserDictionaryManager udm = TextAnalyzerFactory.getUserDictionaryManager();
            try {
                udm.syncFiles();
            } catch (TextAnalyzerException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Spell checker preferences
     */

	private class SpellCheckerPreferencesInternal
	{
		/**
		 * availableLangs stays null until getAvailableLangs first fills it.
		 */
		String					availableLangs[] = null;
		String					defaultLang = "en-US";
		boolean					ignoreNumber = false;
		boolean					ignoreUpper = false;
	}
	
	private SpellCheckerPreferencesInternal spellCheckerPreferences = new SpellCheckerPreferencesInternal();
	private SpellCheckerPreference XTAFPreferences = TextAnalyzerFactory.getSpellCheckerPreference();
	
	public String[] getAvailableLangs()
	{
		synchronized(spellCheckerPreferences)
		{
			if(spellCheckerPreferences.availableLangs == null)
			{
				SpellChecker checker = TextAnalyzerFactory.getSpellCheckerInstance();
				// The array is cloned so that nulling out entries below cannot change the
				// checker's own array. The temporary checker is disposed straight away.
				spellCheckerPreferences.availableLangs = checker.getSupportedLocales().clone();
				checker.dispose();
				
				//filter out multi language
				int length = spellCheckerPreferences.availableLangs.length;
				int num = 0;
				for(int i=0;i<length;i++){
					if (MUL_LANG.equals(spellCheckerPreferences.availableLangs[i])){
						num++;
						spellCheckerPreferences.availableLangs[i] = null;
					}
				}
				if(num > 0){
					// remove multi-language
					String[] lang = new String[length  - num];
					int index = 0;
					for(int j=0;j<length;j++){
						if (spellCheckerPreferences.availableLangs[j] != null){
							lang[index] = spellCheckerPreferences.availableLangs[j];
							index++;
						}
					}
					spellCheckerPreferences.availableLangs = lang;
				}
			}
			
			// The cached array itself is returned, so every caller shares the same object.
			return spellCheckerPreferences.availableLangs;
		}
	}
	
	public String getDefaultLang()
	{
		synchronized(spellCheckerPreferences)
		{
			return spellCheckerPreferences.defaultLang;
		}
	}
	
	public boolean isIgnoreNumber()
	{
		synchronized(spellCheckerPreferences)
		{
			return spellCheckerPreferences.ignoreNumber;
		}
	}
	
	public boolean isIgnoreUpper()
	{
		synchronized(spellCheckerPreferences)
		{
			return spellCheckerPreferences.ignoreUpper;
		}
	}
	
	public void setDefaultLang(String lang)
	{
		String realLang;
		
		synchronized(spellCheckerPreferences)
		{
			if(lang != null)
			{
				// A null lang falls back to en-US. The comparison ignores case, so passing EN-us
				// while the default is en-US leaves the stored spelling unchanged.
				realLang = lang;
			}
			else
			{
				realLang = "en-US";
			}
			
			if(realLang.equalsIgnoreCase(spellCheckerPreferences.defaultLang) == false)
			{
				spellCheckerPreferences.defaultLang = realLang;
			}
			
			try {
				XTAFPreferences.setBooleanPreference(16, true);
			} catch (TextAnalyzerException e) {
				e.printStackTrace();
			}	
		}
	}
	
	public void setIgnoreNumber(boolean ignoreNumber)
	{
		synchronized(spellCheckerPreferences)
		{
			// The local copy and the library preference are updated together. doDialogSpell relies
			// on this pair when it switches the setting for one check and then restores it.
			spellCheckerPreferences.ignoreNumber = ignoreNumber;
			try {
				XTAFPreferences.setBooleanPreference(1, ignoreNumber);
			} catch (TextAnalyzerException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setIgnoreUpper(boolean ignoreUpper)
	{
		synchronized(spellCheckerPreferences)
		{
			spellCheckerPreferences.ignoreUpper = ignoreUpper;
			try {
				XTAFPreferences.setBooleanPreference(2, ignoreUpper);
			} catch (TextAnalyzerException e) {
				e.printStackTrace();
			}
		}
	}
}
