package com.ibm.notes.client.spellchecker;

import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;

import java.util.Hashtable;
import java.util.LinkedList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Provide job queue manager for spellchecker
 */

public class SpellCheckerRequestGroup 
{
	/**
	 * One queued word to check. A request whose text is null is the end-of-batch marker that
	 * addRequests appends after each batch.
	 */
	private class SpellCheckerRequest
	{
		String	text;
		String	lang;
		Integer	data;
	}
	
	/**
	 * Drains the current document's queue one request per pass and ends when the queue is empty.
	 * The spell check runs while reqTable is held, so addRequests and setCurrentDoc wait while a
	 * word is checked.
	 */
	public class InstantSpellJobs extends Job
	{
		private SpellCheckerSessionGroup sessionGroup = SpellCheckerSessionGroup.getInstance();
		private SpellCheckerMessageExporter messageExporter = SpellCheckerMessageExporter.getInstance();
		
		public InstantSpellJobs()
		{
			super(InstantSpellJobs.class.toString());
		}
		
		protected IStatus run(IProgressMonitor monitor)
		{
			MisspelledWord[]	misspelledWords = null;
			
			for(;;)
			{
				// The lock is taken for each request, not around the whole loop. A setCurrentDoc
				// between passes makes the next request come from the new document.
				synchronized (reqTable)
				{
					if(monitor.isCanceled() == true)
					{
						return Status.CANCEL_STATUS;
					}
					
					SpellCheckerRequest request = getInstance().getRequestInCurrentDoc(); 
					if(request != null)
					{
						// A null text is the batch marker, so it is exported as an end-of-batch
						// response with no suggestions and no data.
						if(request.text != null)
						{
							// currentDoc is read under the same lock as the request, so results go
							// to the document the request came from.
							misspelledWords = sessionGroup.doInstantSpell(currentDoc, request.text, request.lang, false);
							messageExporter.addInstantResponseData(currentDoc, misspelledWords, request.data, false);
						}
						else
						{
							messageExporter.addInstantResponseData(currentDoc, null, null, true);
						}
					}
					else
					{
						// no more
						instantSpellJob = null;
						// instantSpellJob is cleared under the lock after the queue was found
						// empty. A later addRequests therefore sees null and schedules a new job,
						// so no request is left waiting without a job.
						break;
					}
				}
			}
			
			return Status.OK_STATUS;
		}
	}
	
	/**
	 * This map is also the lock for currentDocReqList, currentDoc and instantSpellJob.
	 */
	private Hashtable<Integer, LinkedList<SpellCheckerRequest>>	reqTable = new Hashtable<Integer, LinkedList<SpellCheckerRequest>>();
	/**
	 * Refers to the reqTable entry for currentDoc. It is null when there is no current document.
	 */
	private LinkedList<SpellCheckerRequest>						currentDocReqList = null;
	private Integer												currentDoc = null;
	private InstantSpellJobs									instantSpellJob = null;
	
	private static SpellCheckerRequestGroup	requestGroup = null;
	
	public static SpellCheckerRequestGroup getInstance()
	{
		if(requestGroup == null)
		{
			requestGroup = new SpellCheckerRequestGroup();
		}
		
		return requestGroup;
	}
	
	/*
	 * For requests'grouper document multiplexing
	 */
	private LinkedList<SpellCheckerRequest> createNewDoc(Integer docId)
	{
		LinkedList<SpellCheckerRequest> docReqList;
		
		docReqList = new LinkedList<SpellCheckerRequest>();
		if(docReqList != null)
		{
			reqTable.put(docId, docReqList);
		}
		
		return docReqList;
	}
	
	/*
	 * do instant-Spell in low priority
	 */
	private void startInstantSpellJobs()
	{
		// Called only with reqTable held. At most one job is recorded at a time, and none is
		// started for an empty queue.
		if(instantSpellJob == null)
		{
			if(currentDocReqList != null && currentDocReqList.isEmpty() == false)
			{
				instantSpellJob = new InstantSpellJobs();
				instantSpellJob.schedule();
			}
		}
	}
	
	/**
	 * Stop instant-Spell in low priority jobs
	 */
	public void stopInstantSpellJobs()
	{
		synchronized (reqTable)
		{
			if(instantSpellJob != null)
			{
				// The cancelled job notices at its next pass. Clearing the field lets a new job be
				// started right away.
				instantSpellJob.cancel();
				instantSpellJob = null;
			}
		}
	}
	
	/**
	 * Get current document ID
	 * 
	 * @return Document ID of current document
	 */
	public Integer getCurrentDoc()
	{
		return currentDoc;
	}
	
	/**
	 * Set current document ID, for request grouping.
	 * 
	 * @param Document ID of current document
	 */
	public void setCurrentDoc(Integer currentDoc)
	{
		synchronized (reqTable)
		{
			// docId must not be null. For the same id the list is kept, and only the job start
			// below runs.
			if(currentDoc.equals(this.currentDoc) == false)
			{
				currentDocReqList = reqTable.get(currentDoc);
				if(currentDocReqList == null)
				{
					currentDocReqList = createNewDoc(currentDoc);
				}
				
				if(currentDocReqList != null)
				{
					this.currentDoc = currentDoc;
				}
				else
				{
					this.currentDoc = null;
				}
			}
			
			// This runs even when the document is unchanged, which restarts a drained job if
			// requests remain.
			startInstantSpellJobs();
		}
	}
	
	/**
	 * Add request from received request queue
	 * 
	 * @param docId Document ID which the queue in
	 * @param instant instant-spell request queue
	 */
	public void addRequests(Integer docId, SpellCheckerCommandReader.SpellCheckerCommandInstant instant)
	{
		int								idx;
		LinkedList<SpellCheckerRequest> requestQueue;
		
		if(instant == null)
		{
			return;
		}
		
		synchronized(reqTable)
		{
			requestQueue = reqTable.get(docId);
			if(requestQueue == null)
			{
				requestQueue = createNewDoc(docId);
			}
			
			if(requestQueue != null)
			{
				SpellCheckerRequest request;
				
				// The three lists are parallel and are read at the same index. Each must hold at
				// least count entries.
				for(idx = 0; idx < instant.count; idx++)
				{
					request = new SpellCheckerRequest();
					request.text = instant.wordList.get(idx);
					request.lang = instant.langList.get(idx);
					request.data = instant.dataList.get(idx);
					requestQueue.add(request);
				}
				
				// Empty request marks the end of this batch
				requestQueue.add(new SpellCheckerRequest());
			}
			
			// Requests for other documents stay queued until setCurrentDoc switches to them.
			if(docId.equals(currentDoc) == true)
			{
				// do instant-Spell in low priority
				startInstantSpellJobs();
			}
		}
	}
	
	/**
	 * Caller must hold reqTable. Returns a copy of the head request, or null when there is no
	 * current list or it is empty.
	 */
	private SpellCheckerRequest getRequestInCurrentDoc()
	{
		SpellCheckerRequest request;
		SpellCheckerRequest retRequest = null;
		
		if(currentDocReqList != null)
		{
			if(currentDocReqList.isEmpty() == false)
			{
				request = currentDocReqList.removeFirst();
				
				retRequest = new SpellCheckerRequest();
				retRequest.text = request.text;
				retRequest.lang = request.lang;
				retRequest.data = request.data;
			}
		}
		
		return retRequest;
	}
	
	/**
	 * Clear Document and related request queue
	 * 
	 * @param Document ID of the removed document
	 */
	public void removeDoc(Integer docId)
	{
		LinkedList<SpellCheckerRequest> docReqList;
		
		/*
		 * definitely clean up currentDocReqList and related Hash table entry
		 */
		synchronized(reqTable)
		{
			// Clearing the removed list also empties currentDocReqList when it is the same list,
			// so a running job stops at its next pass.
			docReqList = reqTable.remove(docId);
			if(docReqList != null)
			{
				docReqList.clear();
				
				if(docId.equals(currentDoc) == true)
				{
					currentDocReqList = null;
					currentDoc = null;
				}
			}
		}
	}
	
	/**
	 *  Cleaning the request cache
	 */
	public void clear()
	{
		synchronized(reqTable)
		{
			// The current document stays current, with a new empty queue in the emptied map.
			reqTable.clear();
			if(currentDoc != null)
			{
				currentDocReqList = createNewDoc(currentDoc);
			}
		}
	}
}
