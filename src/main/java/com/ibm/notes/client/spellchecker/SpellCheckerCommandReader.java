/*
 * Parses one XML spell-checker command from a stream into a command code, optional document and
 * checker ids, and a result object whose class depends on the command. startElement runs once per
 * element. A container element (instantspell, spellsetusers, spellimportusers) creates the result,
 * and the entry or userword children that follow append to it, so each child relies on its parent
 * having been seen first. The document id starts as the constructor's value and is replaced only
 * by a nonempty doc attribute. Language attributes pass through filterLanguage, which substitutes
 * the default language from SpellCheckerUtil when the attribute is absent.
 */
package com.ibm.notes.client.spellchecker;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * One reader holds the outcome of a single stream; its fields are written as elements arrive and
 * are read back through the getters afterwards.
 */
public class SpellCheckerCommandReader extends SAXReader {
	
	/**
	 * Result of an instantspell command: wordList, langList and dataList are parallel, so index i
	 * holds the text, language and position of the i-th kept entry, and count equals their shared
	 * length.
	 */
	public class SpellCheckerCommandInstant {
		int count;
		LinkedList<String> langList;
		LinkedList<String> wordList;
		/**
		 * Positions parsed from the position attribute, e.g. position="33" is stored as 33.
		 */
		LinkedList<Integer> dataList;
	}
	
	/**
	 * Result of a spellchecktext command; numeric attributes such as startMark and lookupWordLen
	 * are kept as raw strings, and the consumer parses them.
	 */
	public class SpellCheckerCommandDialog {
		String lang;
		String text;
		/**
		 * True unless the attribute is "false" in any letter case, so a missing attribute turns
		 * the user dictionary on.
		 */
		boolean useUserDictionary;
		/**
		 * True only when ignoreUpperCase equals "true" ignoring case; a missing attribute means
		 * false.
		 */
		boolean ignoreUpper;
		boolean ignoreNumber;
		String startMark;
		String endMark;
		String lookupWordLen;
		String recheckOffset;
	}
	
	/**
	 * Result of spellpref; the boolean attributes are compared case-sensitively here, so "TRUE"
	 * yields false.
	 */
	public class SpellCheckerPreferenceData {
		String lang;
		boolean ignoreNumber;
		boolean ignoreUpper;
	}
	
	/**
	 * One userword child; remove is true only when the attribute is exactly "true".
	 */
	public class SpellCheckerUserWord {
		String word;
		boolean remove;
	}
	
	/**
	 * Result of spellsetusers and spellimportusers; userword children are appended in document
	 * order.
	 */
	public class SpellCheckerUserWordList {
		LinkedList<SpellCheckerUserWord> wordList;
	}	
	
	/**
	 * Command code of the last recognised command element; entry and userword leave it unchanged,
	 * and it stays UNKNOWN when no known element appears.
	 */
	private int commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_UNKNOWN;
	/**
	 * Starts as the constructor argument and is replaced only when a command element carries a
	 * nonempty doc attribute; instantspell never reads one.
	 */
	private Integer doc = null;
	/**
	 * Set only by spellchecktext with a nonempty checker attribute; otherwise null.
	 */
	private Integer checkerID = null;
	/**
	 * Its class depends on commandType: String for the add-word commands, the doc Integer
	 * (possibly null) for drop and activate; it stays null for commands that never assign it.
	 */
	private Object result = null;
	
	/**
	 * doc is the fallback document id, used when the XML gives none, as with instantspell.
	 */
	public SpellCheckerCommandReader(InputStream is, Integer doc) throws ParserException {
		super(is);
		this.doc = doc;
	}

	public int getResultType() {
		return commandType;
	}

	public Integer getResultDoc() {
		return doc;
	}

	public Integer getCheckerID() {
		return checkerID;
	}
	
	public Object getResultObject() {
		return result;
	}
	
	/**
	 * Element names are matched ignoring case, and unknown names are ignored. Numeric attributes
	 * go through Integer.parseInt, so a non-numeric doc, checker or position throws
	 * NumberFormatException out of this method.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // qName can be empty when the parser does not report qualified names, so localName is the
        // fallback.
        String elementName = (qName.length() > 0) ? qName : localName;
        
        if (elementName.equalsIgnoreCase("instantspell")) {
        	/*
        	 *  instant spell check
        	 *  
        	 *  <instantspell doc="4">
        	 *   <entry text="aaa" position="33"/>
        	 *   <entry text="bbb" lang="en-GB" position="34"/>
        	 *   <entry text="ccc" position="35"/>
        	 *  </instantspell>
        	 */
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_INSTANT;
        	// A fresh result with empty lists; the entry elements that follow append to it.
        	result = new SpellCheckerCommandInstant();
        	((SpellCheckerCommandInstant)result).count = 0;
        	((SpellCheckerCommandInstant)result).langList = new LinkedList<String>();
        	((SpellCheckerCommandInstant)result).wordList = new LinkedList<String>();        
        	((SpellCheckerCommandInstant)result).dataList = new LinkedList<Integer>();
        } else if (elementName.equalsIgnoreCase("entry")) {
        	// An entry with a missing or empty position is skipped, so the three lists stay
        	// parallel. A non-numeric position throws NumberFormatException.
        	String posValue = atts.getValue("position");
        	// Example: after one earlier entry, <entry text="bbb" lang="en-GB" position="34"/>
        	// appends bbb, en-GB and 34 and raises count to 2.
        	if (posValue != null && posValue.length() > 0) {
        		((SpellCheckerCommandInstant)result).wordList.add(atts.getValue("text"));
        		((SpellCheckerCommandInstant)result).langList.add(filterLanguage(atts.getValue("lang")));
        		((SpellCheckerCommandInstant)result).dataList.add(Integer.parseInt(posValue));
        		((SpellCheckerCommandInstant)result).count++;
        	}
        } else if (elementName.equalsIgnoreCase("spellchecktext")) {
        	/*
        	 * spell check dialog
        	 * 
        	 * <spellchecktext doc="1" checker="2" lang="en-GB" text="aaaaa" startmark="0" endmark="100" lookupWordLen="2" recheckOffset="4" ignoreUpperCase="true" ignoreNumber="false" useUserDictionary="true"/>
        	 */
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_DIALOG;
        	// A missing or empty doc keeps the constructor value, so a caller-supplied id
        	// survives.
        	String docValue = atts.getValue("doc");
        	if (docValue != null && docValue.length() > 0) {
        		doc = Integer.parseInt(docValue);
        	}
        	String checkerValue = atts.getValue("checker");
        	if (checkerValue != null && checkerValue.length() > 0) {
        		checkerID = Integer.parseInt(checkerValue); 
        	}
        	// text and the mark attributes are stored as given and stay null when absent; only
        	// lang gets a default.
        	result = new SpellCheckerCommandDialog();        	
        	((SpellCheckerCommandDialog)result).lang = filterLanguage(atts.getValue("lang"));
        	((SpellCheckerCommandDialog)result).text = atts.getValue("text");
        	((SpellCheckerCommandDialog)result).startMark = atts.getValue("startmark");
        	((SpellCheckerCommandDialog)result).endMark = atts.getValue("endmark");
        	((SpellCheckerCommandDialog)result).lookupWordLen = atts.getValue("lookupWordLen");
        	((SpellCheckerCommandDialog)result).recheckOffset = atts.getValue("recheckOffset");
        	
        	// Any value other than "true" in any letter case, including a missing attribute,
        	// clears ignoreNumber.
        	String ignNumberValue = atts.getValue("ignoreNumber");        	
        	if (ignNumberValue != null && ignNumberValue.equalsIgnoreCase("true")) {
        		((SpellCheckerCommandDialog)result).ignoreNumber = true;
        	} else {
        		((SpellCheckerCommandDialog)result).ignoreNumber = false;
        	}
        	String ignUpperValue = atts.getValue("ignoreUpperCase");
        	if (ignUpperValue != null && ignUpperValue.equalsIgnoreCase("true")) {
        		((SpellCheckerCommandDialog)result).ignoreUpper = true;
        	} else {
        		((SpellCheckerCommandDialog)result).ignoreUpper = false;
        	}
        	// Inverse default: only "false" disables the user dictionary.
        	String useUserValue = atts.getValue("useUserDictionary");
        	if (useUserValue != null && useUserValue.equalsIgnoreCase("false")) {
        		((SpellCheckerCommandDialog)result).useUserDictionary = false;
        	} else {
        		((SpellCheckerCommandDialog)result).useUserDictionary = true;
        	}        	
        } else if (elementName.equalsIgnoreCase("spelladduser")) {
        	/*
        	 * add a word to user's dictionary
        	 * 
        	 * <spelladduser text="word"/>
        	 */
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_ADDUSERWORD;
        	// The result is the word text as a String.
        	result = new String(atts.getValue("text"));
        } else if (elementName.equalsIgnoreCase("spelladdskip")) {
        	/*
        	 * add a word to a document's skip list
        	 * 
        	 * <spelladdskip doc="2" text="word"/>
        	 */
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_ADDSKIPWORD;
        	String docValue = atts.getValue("doc");
        	if (docValue != null && docValue.length() > 0) {
        		doc = Integer.parseInt(docValue);
        	}
        	result = new String(atts.getValue("text"));           	
        } else if (elementName.equalsIgnoreCase("spelldocdrop")) {
        	/*
        	 * drop a document from spell checker
        	 * 
        	 * <spelldocdrop doc="2"/>
        	 */
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_DROPDOC;
        	String docValue = atts.getValue("doc");
        	if (docValue != null && docValue.length() > 0) {
        		doc = Integer.parseInt(docValue);
        	}
        	// The result mirrors doc, so with neither a doc attribute nor a constructor id both
        	// are null.
        	result = doc;        	
        } else if (elementName.equalsIgnoreCase("spelldocactivate")) {
	    	/*
        	 * activate a document 
        	 * 
        	 * <spelldocactivate doc="2" readwrite="true"/>
        	 */
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_ACTIVATEDOC;
        	String docValue = atts.getValue("doc");
        	if (docValue != null && docValue.length() > 0) {
        		doc = Integer.parseInt(docValue);
        	}
        	// Same as spelldocdrop; the readwrite attribute is not read.
        	result = doc;        	
        } else if (elementName.equalsIgnoreCase("spellpref")) {
        	/*
        	 * set spell checker preference
        	 * 
        	 *  <spellpref lang="en-AU" ignoreUpperCase="true" ignoreNumber="true"/>
        	 */
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_SETPREFERENCE;
            // Unlike spellchecktext, the boolean attributes here use exact, case-sensitive
            // matching.
            result = new SpellCheckerPreferenceData();
        	((SpellCheckerPreferenceData)result).lang = filterLanguage(atts.getValue("lang"));
        	String ignoreUpperCaseValue = atts.getValue("ignoreUpperCase");
        	if (ignoreUpperCaseValue != null && ignoreUpperCaseValue.equals("true")) {
        		((SpellCheckerPreferenceData)result).ignoreUpper = true;
        	} else {
        		((SpellCheckerPreferenceData)result).ignoreUpper = false;
        	}
        	String ignoreNumberValue = atts.getValue("ignoreNumber");
        	if (ignoreNumberValue != null && ignoreNumberValue.equals("true")) {
        		((SpellCheckerPreferenceData)result).ignoreNumber = true;
        	} else {
        		((SpellCheckerPreferenceData)result).ignoreNumber = false;
        	}
        } else if (elementName.equalsIgnoreCase("spellgetuser")) {
             /*
              *  get user's dictionary
              *  
              *  <spellgetuser/>
              */
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_GETUSERWORDLIST;
        } else if (elementName.equalsIgnoreCase("spellsetusers")) {
        	/*
              *  set user dictionary
              *  
              *  <spellsetusers>
              *   <userword word="abc" remove="true"/>
              *   <userword word="abc"/>
              *  </spellsetusers>
              */
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_SETUSERWORDLIST;
        	// An empty list to which the following userword children are appended.
        	result = new SpellCheckerUserWordList();
        	((SpellCheckerUserWordList)result).wordList = new LinkedList<SpellCheckerUserWord>();
        } else if (elementName.equalsIgnoreCase("spellimportusers")) {
        	/*
        	 *  import user dictionary
        	 * 
        	 *  <spellimportusers>
                 <userword word="abc"/>
              </spellimportusers>
        	 */
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_IMPORTUSERWORDLIST;
        	result = new SpellCheckerUserWordList();
        	((SpellCheckerUserWordList)result).wordList = new LinkedList<SpellCheckerUserWord>();
        } else if (elementName.equalsIgnoreCase("userword")) {
        	// userword assumes that a spellsetusers or spellimportusers element earlier in the
        	// stream created the list result.
        	SpellCheckerUserWord userWord = new SpellCheckerUserWord();
            String wordValue = atts.getValue("word");
            userWord.word = wordValue;
            // A missing remove attribute yields false, as for the spellimportusers sample entries.
            String removeValue = atts.getValue("remove");
            if (removeValue != null && removeValue.equals("true")) {
            	userWord.remove = true;
            } else {
            	userWord.remove = false;
            }
            
            ((SpellCheckerUserWordList)result).wordList.add(userWord);
        } else if (elementName.equalsIgnoreCase("reloaduserdict")) {
        	/*
             *  reload user dictionary 
             *  
             *  <reloaduserdict/>
             */
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_RELOADUSERDICT;
        } else if (elementName.equalsIgnoreCase("startinstant")) {
        	// startinstant, like reloaduserdict and unittest, only sets the command code and
        	// builds no result.
        	commandType = SpellCheckerUtil.SPELL_CHECKER_COMMAND_STARTINSTANT;
        } else if (elementName.equalsIgnoreCase("unittest")) {
        	commandType = SpellCheckerUtil.SPELL_CHECKER_UT;
        }
	}

	/**
	 * Null becomes the default language from SpellCheckerUtil; an empty string is returned
	 * unchanged.
	 */
	private String filterLanguage(String lang ) {
		if (lang == null) {
			return SpellCheckerUtil.getInstance().getDefaultLang();
		} else {
			return lang;
		}
	}
	
	/**
	 * Self-check that returns false at the first mismatch or on a ParserException, and true when
	 * every sample parses as expected. Each sample uses a new reader, so this instance's own state
	 * is untouched.
	 */
	public boolean unitTest() {
		// verify default language value
		String defaultLang = SpellCheckerUtil.getInstance().getDefaultLang();
		// filterLanguage(null) must equal the default language.
		String filterLang = filterLanguage(null);
		if (!defaultLang.equals(filterLang)) return false;
		
		// verify language value
		String correctLang = new String("fr-CA");
		// A non-null language must pass through unchanged.
		filterLang = filterLanguage(correctLang);
		if (!correctLang.equals(filterLang)) return false;
		
		try {
			// instant spell processing (with language)
			String instantSpell = new String("<instantspell doc='4'>" +
					"<entry text='aaa' position='33'/>" +
					"<entry text='bbb' lang='en-GB' position='34'/>" +
				"</instantspell>");
			// getBytes uses the platform default charset; the sample text is plain ASCII.
			byte[] sz = instantSpell.getBytes();
			// The expected doc 4 comes from this constructor argument, because instantspell reads
			// no doc attribute.
			SpellCheckerCommandReader reader = new SpellCheckerCommandReader(new ByteArrayInputStream(sz), new Integer(4));
			reader.Parse();
	    	if (reader.getResultType() != SpellCheckerUtil.SPELL_CHECKER_COMMAND_INSTANT) return false;
	    	if (reader.getResultDoc().intValue() != 4) return false;
	    	SpellCheckerCommandInstant spi = (SpellCheckerCommandInstant)reader.getResultObject();
	    	// Both entries carry positions, so both are kept.
	    	if (spi.count != 2) return false;
	    	if (!spi.wordList.get(0).equals(new String("aaa"))) return false;
	    	if (!spi.langList.get(0).equals(SpellCheckerUtil.getInstance().getDefaultLang())) return false;
	    	// The Integer from the list is unboxed for comparison with the int literal, so values
	    	// are compared, not references.
	    	if (spi.dataList.get(0) != 33) return false;
	    	
	    	if (!spi.wordList.get(1).equals(new String("bbb"))) return false;
	    	if (!spi.langList.get(1).equals(new String("en-GB"))) return false;
	    	if (spi.dataList.get(1) != 34) return false;
			
	    	// spell check dialog
	    	String spellDialog = new String("<spellchecktext doc='5' startmark='123' endmark='456' lookupWordLen='0' recheckOffset='3' ignoreUpperCase='true' ignoreNumber='false' useUserDictionary='true' text='abcdefg'/>");
	    	byte[] sz2 = spellDialog.getBytes();
	    	// With a null constructor id, the expected doc 5 can only come from the XML attribute.
	    	reader = new SpellCheckerCommandReader(new ByteArrayInputStream(sz2), null);
	    	reader.Parse();
	    	if (reader.getResultType() != SpellCheckerUtil.SPELL_CHECKER_COMMAND_DIALOG) return false;
	    	if (reader.getResultDoc().intValue() != 5) return false;
	    	SpellCheckerCommandDialog scd = (SpellCheckerCommandDialog)reader.getResultObject();
	    	
	    	defaultLang = SpellCheckerUtil.getInstance().getDefaultLang();
	    	// The sample has no lang attribute, so the default language is expected.
	    	if (!scd.lang.equals(defaultLang)) return false;
	    	if (!scd.startMark.equals(new String("123"))) return false;
	    	if (!scd.endMark.equals(new String("456"))) return false;
	    	if (scd.ignoreUpper != true) return false;
	    	if (scd.ignoreNumber != false) return false;
	    	if (scd.useUserDictionary != true) return false;
	    	
	    	// lookupWordLen and recheckOffset are strings in the result and are parsed here to
	    	// check them.
	    	if (Integer.parseInt(scd.lookupWordLen) != 0) return false;
	    	if (Integer.parseInt(scd.recheckOffset) != 3) return false;
	    	if (!scd.text.equals(new String("abcdefg"))) return false;
	    	
	    	// spell add user 
	    	String spellAddUser = new String("<spelladduser text='aaa'/>");
	    	byte[] sz3 = spellAddUser.getBytes();
	    	reader = new SpellCheckerCommandReader(new ByteArrayInputStream(sz3), null);
	    	reader.Parse();
	    	if (reader.getResultType() != SpellCheckerUtil.SPELL_CHECKER_COMMAND_ADDUSERWORD) return false;
	    	// Calling equals on the literal returns false for a null result instead of throwing.
	    	if (!new String("aaa").equals(reader.getResultObject())) return false;
	    	
	    	// spell add skip
	    	String spAddSkip = new String("<spelladdskip doc='1' text='aaa'/>");
	    	byte[] sz4 = spAddSkip.getBytes();
	    	reader = new SpellCheckerCommandReader(new ByteArrayInputStream(sz4), null);
	    	reader.Parse();
	    	if (reader.getResultType() != SpellCheckerUtil.SPELL_CHECKER_COMMAND_ADDSKIPWORD) return false;
	    	if (reader.getResultDoc().intValue() != 1) return false;
	    	if (!new String("aaa").equals(reader.getResultObject())) return false;
	    	
	    	// spell doc drop
	    	String spellDropDoc = new String("<spelldocdrop doc='1'/>");
	    	byte[] sz5 = spellDropDoc.getBytes();
	    	reader = new SpellCheckerCommandReader(new ByteArrayInputStream(sz5), null);
	    	reader.Parse();
	    	if (reader.getResultType() != SpellCheckerUtil.SPELL_CHECKER_COMMAND_DROPDOC) return false;
	    	if (reader.getResultDoc().intValue() != 1) return false;
	    	
	    	// spell doc activate
	    	String spellDocActivate = new String("<spelldocactivate doc='1' readwrite='false'/>");
	    	byte[] sz6 = spellDocActivate.getBytes();
	    	reader = new SpellCheckerCommandReader(new ByteArrayInputStream(sz6), null);
	    	reader.Parse();
	    	if (reader.getResultType() != SpellCheckerUtil.SPELL_CHECKER_COMMAND_ACTIVATEDOC) return false;
	    	// readwrite='false' does not affect the parsed result; only the code and doc are
	    	// checked.
	    	if (reader.getResultDoc().intValue() != 1) return false;
	    	
	    	// preference data
	    	String spellPref = new String("<spellpref lang='en-GB' ignoreUpperCase='false' ignoreNumber='true'/>");
	    	byte[] sz7 = spellPref.getBytes();
	    	reader = new SpellCheckerCommandReader(new ByteArrayInputStream(sz7), null);
	    	reader.Parse();
	    	if (reader.getResultType() != SpellCheckerUtil.SPELL_CHECKER_COMMAND_SETPREFERENCE) return false;
	    	SpellCheckerPreferenceData prefData = (SpellCheckerPreferenceData)reader.getResultObject();	    	
	    	if (!prefData.lang.equals(new String("en-GB"))) return false;
	    	if (prefData.ignoreUpper != false) return false;
	    	if (prefData.ignoreNumber != true) return false;
	    	
	    	// set user dictionary
	    	String setUserDict = new String("<spellsetusers>" +
		    	"<userword word='aaa' remove='false'/>" +
		    	"<userword word='bbb' remove='true'/>" +
		    "</spellsetusers>");
	    	byte[] sz8 = setUserDict.getBytes();
	    	reader = new SpellCheckerCommandReader(new ByteArrayInputStream(sz8), null);
	    	reader.Parse();
	    	if (reader.getResultType() != SpellCheckerUtil.SPELL_CHECKER_COMMAND_SETUSERWORDLIST) return false;
	    	SpellCheckerUserWordList userDictList = (SpellCheckerUserWordList)reader.getResultObject();
	    	// The two userword children must yield two entries in document order.
	    	if (userDictList.wordList.size() != 2) return false;
	    	SpellCheckerUserWord userAction = userDictList.wordList.get(0);
	    	if (!userAction.word.equals(new String("aaa")) || userAction.remove != false) return false;
	    	userAction = userDictList.wordList.get(1);
	    	if (!userAction.word.equals(new String("bbb")) || userAction.remove != true) return false;
	    	
	    	// import user dictionary
	    	String importUserDict = new String("<spellimportusers>" +
		    	"<userword word='aaa'/>" +
		    	"<userword word='bbb'/>" +
		    "</spellimportusers>");
	    	byte[] sz9 = importUserDict.getBytes();
	    	reader = new SpellCheckerCommandReader(new ByteArrayInputStream(sz9), null);
	    	reader.Parse();
	    	if (reader.getResultType() != SpellCheckerUtil.SPELL_CHECKER_COMMAND_IMPORTUSERWORDLIST) return false;
	    	userDictList = (SpellCheckerUserWordList)reader.getResultObject();
	    	if (userDictList.wordList.size() != 2) return false;
	    	userAction = userDictList.wordList.get(0);	    	
	    	if (!userAction.word.equals(new String("aaa")) || userAction.remove != false) return false;
	    	userAction = userDictList.wordList.get(1);
	    	if (!userAction.word.equals(new String("bbb")) || userAction.remove != false) return false;
		} catch (ParserException e) {
			// Parse failures are printed and reported as a failed check; runtime exceptions such
			// as NumberFormatException or ClassCastException are not caught here.
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
