package com.ibm.notes.client.spellchecker;

import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class provides handlers for spell checker events and commands.
 * Instant spell requests are queued and parsed by a background job.
 * The other commands are parsed and handled directly.
 *
 */
public class SpellCheckerEventHandler {
	// Queued instant spell requests; they are parsed later by the parser job
	// and handed to the request group.
	
	class InstantSpellRequestEvent {
		Integer doc;
		ByteArrayInputStream xmlMsgStream;
	}
	
	/**
	 * Shared by handleEvent, processCommand and the parser job; every access locks the list
	 * itself.
	 */
	private LinkedList<InstantSpellRequestEvent> instantEventList = new LinkedList<InstantSpellRequestEvent>(); 

	// The parser job takes the queued requests one at a time, parses them
	// and passes the result to the request group.
	
	class InstantEventParserJobs extends Job {
		public InstantEventParserJobs() {
			// The job name is the class's toString, e.g. "class ...InstantEventParserJobs".
			super(InstantEventParserJobs.class.toString());
		}
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			InstantSpellRequestEvent requestEvent = null;
			SpellCheckerCommandReader xmlParser = null;
			SpellCheckerCommandReader.SpellCheckerCommandInstant spellRequest = null;
			for (;;) {
				// The lock is held while each event is parsed, so stopParserJob waits for the
				// event in hand to finish; the cancel flag is then seen at the top of the next
				// pass.
				synchronized (parserJobSyncObj) {
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					// retrieve the first event in the queue
					synchronized (instantEventList) {
						if (instantEventList.isEmpty()) {
							requestEvent = null;
						} else {
							requestEvent = instantEventList.removeFirst();
						}
					}
					if (requestEvent != null) {
						try {
							xmlParser = new SpellCheckerCommandReader(requestEvent.xmlMsgStream, requestEvent.doc);
							xmlParser.Parse();
							spellRequest = (SpellCheckerCommandReader.SpellCheckerCommandInstant)xmlParser.getResultObject();
							if (null != spellRequest) {
								requestGroup.addRequests(requestEvent.doc, spellRequest);
							}
						} catch (ParserException e) {
							// Debug log shows parser error.
							if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
								NotesWcLogger.get().finest("ParserException for XML of NOTES_SPELLCHECK instant spell COMMAND" + e.getMessage());
							}
						}
					} else {
						// queue is empty; sign off the parser thread.
						parserJob = null;
						// parserJob is cleared under parserJobSyncObj, so a request queued after
						// the empty check is not lost: startParserJob waits on the same lock, then
						// finds null and schedules a new job.
						return Status.OK_STATUS;
					}
				}
			}
		}
	} 

	// synchronization object to manage parser job events.
	private InstantEventParserJobs parserJob = null;
	private Object parserJobSyncObj = new Object(); 

	private SpellCheckerSessionGroup sessionGroup = SpellCheckerSessionGroup.getInstance();
	private SpellCheckerRequestGroup requestGroup = SpellCheckerRequestGroup.getInstance();
	private SpellCheckerMessageExporter messageExporter = SpellCheckerMessageExporter.getInstance();
	private SpellCheckerUtil utility = SpellCheckerUtil.getInstance();

	// Available languages are sent with the first preference command.
	private boolean notifyAvailableLangs = true;
	
	private static SpellCheckerEventHandler eventHandler = null;
	
	/**
	 * Created on first call and reused afterwards.
	 */
	public static SpellCheckerEventHandler getInstance() {
		if (eventHandler == null) {
			eventHandler = new SpellCheckerEventHandler();
		}
		return eventHandler;
	}
	private Integer isInstantSpellRequest(byte[]bytes) {

		// Decoded with the platform default charset.
		String temp = new String(bytes);
		// Instant spell request is recognized by its header; the doc id follows it up to the next quote.
		if (temp.startsWith(SpellCheckerUtil.INSTANT_SPELL_HEADER)) {
			// The doc id runs from the header end to the next single quote; for the unitTest
			// message it is 2. With no quote, indexOf gives -1 and substring throws; a non-numeric
			// id makes the Integer constructor throw NumberFormatException.
			String sdoc = temp.substring(SpellCheckerUtil.INSTANT_SPELL_HEADER_LENGTH, temp.indexOf('\'', SpellCheckerUtil.INSTANT_SPELL_HEADER_LENGTH));
			return new Integer(sdoc);
		}
		return null;
	}
	
	/**
	 * commandType is the reader's result type; unknown types fall through to default and are
	 * ignored.
	 */
	private void processCommand(int commandType, Integer doc, Integer CheckerID, Object commandObject) {
		switch (commandType) {
			case SpellCheckerUtil.SPELL_CHECKER_COMMAND_ADDSKIPWORD:
				if (null != doc && null != commandObject) {
					sessionGroup.addSkipWord(doc, (String)commandObject);
				}
				break;
			case SpellCheckerUtil.SPELL_CHECKER_COMMAND_ADDUSERWORD:
				utility.addUserWord((String)commandObject);
				break;
			case SpellCheckerUtil.SPELL_CHECKER_COMMAND_DROPDOC:
				if (null == doc) {
					// do nothing.
					break;
				}
				// stop the parser job immediately.
				stopParserJob();
				// stopParserJob returns only after the job finishes its current event, so no
				// request for this doc reaches requestGroup after the cleanup below. Matches are
				// collected first and removed afterwards because removing inside the for-each
				// would throw ConcurrentModificationException.
				synchronized (instantEventList) {
					LinkedList<InstantSpellRequestEvent> list = null;
					for (InstantSpellRequestEvent event : instantEventList) {
						if (event.doc.equals(doc)) {
							if (null == list) {
								list = new LinkedList<InstantSpellRequestEvent>();
							}
							list.add(event);
						}
					}
					if (list != null) {
						instantEventList.removeAll(list);
					}
				}
				requestGroup.removeDoc(doc);
				sessionGroup.removeSpellCheckerSession(doc);
				messageExporter.removeInstantResponse(doc);
				// Restarts the job so queued requests for other documents are still processed.
				startParserJob();
				break;
			case SpellCheckerUtil.SPELL_CHECKER_COMMAND_ACTIVATEDOC: {
				// Reset current doc!
				if (null != doc) {
					requestGroup.setCurrentDoc(doc);
				}
				break;
			}
			case SpellCheckerUtil.SPELL_CHECKER_COMMAND_SETPREFERENCE: {
				SpellCheckerCommandReader.SpellCheckerPreferenceData prefData = (SpellCheckerCommandReader.SpellCheckerPreferenceData)commandObject;
				utility.setDefaultLang(prefData.lang);
				utility.setIgnoreNumber(prefData.ignoreNumber);
				utility.setIgnoreUpper(prefData.ignoreUpper);
				// One-shot: languages are posted and the dictionary listener registered only on
				// the first preference command this handler sees.
				if (notifyAvailableLangs) {
					notifyAvailableLangs = false;
					messageExporter.postAvailableLanguages(utility.getAvailableLangs(), utility.getUserWordList().length);
					SpellCheckerUserDictionaryListener.getInstance().registerListener();
				}
				break;
			}
			case SpellCheckerUtil.SPELL_CHECKER_COMMAND_GETUSERWORDLIST: {
				messageExporter.postUserWordList(utility.getUserWordList());
				break;
			}
			case SpellCheckerUtil.SPELL_CHECKER_COMMAND_SETUSERWORDLIST:
			case SpellCheckerUtil.SPELL_CHECKER_COMMAND_IMPORTUSERWORDLIST: {
				SpellCheckerCommandReader.SpellCheckerUserWordList userList = (SpellCheckerCommandReader.SpellCheckerUserWordList)commandObject;
				// Don't overwrite user dictionaries with empty one.
				if (userList.wordList.size() > 0) {
					utility.setUserWordList(userList.wordList.toArray(new SpellCheckerCommandReader.SpellCheckerUserWord[userList.wordList.size()]));
				}
				break;
			}
			case SpellCheckerUtil.SPELL_CHECKER_COMMAND_RELOADUSERDICT: {
				utility.reloadUserDictionary();
				sessionGroup.reloadUserDictionary();
				break;
			}
			case SpellCheckerUtil.SPELL_CHECKER_COMMAND_DIALOG:{
				if (null != doc) {
					// stop spell check job immediately.
					requestGroup.stopInstantSpellJobs();
					SpellCheckerCommandReader.SpellCheckerCommandDialog dialog = (SpellCheckerCommandReader.SpellCheckerCommandDialog)commandObject;
					
					// Use doc as the key when no checker ID is given.
					MisspelledWord[]misspelledWords = sessionGroup.doDialogSpell(CheckerID != null ? CheckerID : doc, 
							dialog.text, dialog.lang, dialog.useUserDictionary, dialog.ignoreNumber, dialog.ignoreUpper);
					messageExporter.postDialogResponse(doc, misspelledWords, dialog);
				}
				break;
			}
			case SpellCheckerUtil.SPELL_CHECKER_UT: {
				// debug only
				unitTest();
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * At most one parser job exists; a non-null parserJob means it is scheduled or running.
	 */
	private void startParserJob() {
		synchronized (parserJobSyncObj) {
			if (null == parserJob) {
				parserJob = new InstantEventParserJobs();
				parserJob.schedule();
			}
		}
	}

	/**
	 * cancel only sets the flag polled by run; clearing parserJob lets startParserJob schedule a
	 * new job.
	 */
	private void stopParserJob() {
		synchronized (parserJobSyncObj) {
			if (null != parserJob) {
				parserJob.cancel();
				parserJob = null;
			}
		}
	}

	public void handleEvent(byte[]bytes) {
		Integer doc = null;
		SpellCheckerCommandReader xmlParser = null;
        	InstantSpellRequestEvent requestEvent = null;

        	if ((doc=isInstantSpellRequest(bytes)) == null) {
			// Not an instant spell request; parse and handle it as a command.
			try {
				// The doc is not known yet; the reader reports it through getResultDoc.
				xmlParser = new SpellCheckerCommandReader(new ByteArrayInputStream(bytes), null);
				xmlParser.Parse();
				processCommand(xmlParser.getResultType(), xmlParser.getResultDoc(), xmlParser.getCheckerID(), xmlParser.getResultObject());
			} catch (ParserException e) {
				// Debug log shows parser error.
				if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
					NotesWcLogger.get().finest("ParserException for XML of NOTES_SPELLCHECK COMMAND" + e.getMessage());
				}
			}
		} else {
			// Enqueued under the list lock so the per-doc purge in processCommand cannot
			// interleave with an insert.
			synchronized (instantEventList) {
				requestEvent = new InstantSpellRequestEvent();
				requestEvent.doc = doc;
				requestEvent.xmlMsgStream = new ByteArrayInputStream(bytes);
				// With no current doc, or for the current doc, the request goes to the head and is
				// parsed before background documents; repeated requests for the current doc are
				// therefore taken newest first.
				Integer curdoc = requestGroup.getCurrentDoc();
				if (curdoc != null && !curdoc.equals(doc)) {
					// for documents other than the current one
					instantEventList.add(requestEvent);
				} else {
					// for the first or current document
					instantEventList.addFirst(requestEvent);
				}
			}
			// No-op when a job already exists; called after the list lock is released.
			startParserJob();
		}
	}

	/**
	 * Reached through command type 100; results are printed to standard output.
	 */
	public boolean unitTest() {
		// unit test
		boolean isSuccessful = false;
		String test1 = new String("<instantspell doc='2'><entry text='aaa' position='33'/><entry text='bbb' lang='en-GB' postion='34'/></instantspell>");
		byte[] bytes = test1.getBytes();
		if (!getInstance().isInstantSpellRequest(bytes).equals(new Integer(2))) {
			System.out.println("SpellCheckerEventHandler ut failed.");
		} else {
			try {
				isSuccessful = (new SpellCheckerCommandReader(null, null)).unitTest();
				if (!isSuccessful) {
					System.out.println("SpellCheckerCommandReader ut failed.");
				} else {
					isSuccessful = true;
				}
			} catch (ParserException e) {
				isSuccessful = false;
				e.printStackTrace();
			}
		}
		if (isSuccessful) {
			System.out.println("Spell Java code unit testing all pass.");
		} else {
			System.out.println("Spell Java code unit testing failed.");
		}
		return isSuccessful;
	}
}
