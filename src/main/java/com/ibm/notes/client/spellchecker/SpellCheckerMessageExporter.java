/*
 * Builds XML request messages and posts them to the Notes client through NotesDispatcherService.
 * Instant spell results build up per document in a buffer. The first call opens the buffer with a
 * request/markmisspelling header. The buffer is closed and posted once it passes MAX_DATA_SIZE or
 * a caller forces sending, and it is then set back to null so the next call starts a fresh
 * message. The per-document list and the cached current response are shared state, guarded by the
 * list's monitor. Each of the other post methods builds and posts one complete message at once.
 */
package com.ibm.notes.client.spellchecker;

import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;
import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.util.LinkedList;

/**
 * This class exports messages for the Notes client
 * It handles both instant spell response and dialog spell response
 *
 */
public class SpellCheckerMessageExporter extends XMLExporter {

	// Collects instant spell response data for one document.
	class SpellCheckerInstantSpellResponse {
		/**
		 * Lookup key for the document, compared with equals.
		 */
		Integer doc;
		/**
		 * Null while no message is open for this document; otherwise holds an unfinished request
		 * that has not been posted yet.
		 */
		StringBuffer buffer;
	}
	/**
	 * Checked only after an entry is appended, so a posted message can run past this length by its
	 * last entry plus the closing tags.
	 */
	private static final int MAX_DATA_SIZE = SpellCheckerUtil.MAX_RESPONSE_LENGTH;
	private LinkedList<SpellCheckerInstantSpellResponse> instantResponseList = new LinkedList<SpellCheckerInstantSpellResponse>();
	/**
	 * Cache of the last response used, which spares a list scan when consecutive calls name the
	 * same document. It must be cleared whenever its entry leaves the list.
	 */
	private SpellCheckerInstantSpellResponse currentInstantResponse = null;

	private static SpellCheckerMessageExporter messageExporter = null;

	/**
	 * Created on first call and shared afterwards.
	 */
	public static SpellCheckerMessageExporter getInstance() {
		if (messageExporter == null) {
			messageExporter = new SpellCheckerMessageExporter();
		}
		return messageExporter;
	}

	/**
	 * Gives an empty string when name or value is null, so the attribute is left out; e.g. ("doc",
	 * "7") gives ` doc="7"`.
	 */
	private String getAttributeString(String name, String value) {
		String ret = "";
		if (name != null && value != null)
			ret = ret + " " + name + "=\"" + escapeAttributeValue(value) + "\"";
		return ret;
	}

	/**
	 * Escapes the five predefined XML entities one character at a time, so nothing is escaped
	 * twice; e.g. a"b becomes a&quot;b.
	 */
	private static String escapeAttributeValue(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); ++i) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * Linear scan returning the first equal match, or null; both callers hold the lock on
	 * instantResponseList.
	 */
	private SpellCheckerInstantSpellResponse findInstantResponse(Integer doc) {
		for(SpellCheckerInstantSpellResponse response : instantResponseList) {
			if (response.doc.equals(doc)) {
				return response;
			}
		}
		return null;
	}
	/**
	 * Appends one entry for the words found at pos, or none when words is null, and posts the
	 * message when it is full or forceSend is set. A null words array with forceSend true just
	 * flushes whatever is buffered.
	 */
	public void addInstantResponseData(Integer doc, MisspelledWord[] words, Integer pos, boolean forceSend) {
		if (null == doc) {
			return;
		}
		boolean isFull = false;
		synchronized(instantResponseList) {
			// The list is searched only when the cache is empty or points at another document.
			if (currentInstantResponse == null || !currentInstantResponse.doc.equals(doc)) {
				currentInstantResponse = findInstantResponse(doc);
			}
			if (null == currentInstantResponse) {
				currentInstantResponse = new SpellCheckerInstantSpellResponse();
				currentInstantResponse.doc = doc;
				instantResponseList.add(currentInstantResponse);
			}
			// print request header
			if (null == currentInstantResponse.buffer) {
				currentInstantResponse.buffer = new StringBuffer();
				currentInstantResponse.buffer.append("<request>");
				currentInstantResponse.buffer.append("<markmisspelling");
				currentInstantResponse.buffer.append(getAttributeString("doc", currentInstantResponse.doc.toString()));
				currentInstantResponse.buffer.append(">");		
			}
			if (words != null) {
				currentInstantResponse.buffer.append("<entry");
				// pos is dereferenced here, so it must be non-null whenever words is non-null.
				currentInstantResponse.buffer.append(getAttributeString("pos", pos.toString()));
				currentInstantResponse.buffer.append(getAttributeString("count", Integer.toString(words.length)));
				currentInstantResponse.buffer.append(">");
				for (int i = 0; i < words.length; ++i) {
					currentInstantResponse.buffer.append("<words");
					currentInstantResponse.buffer.append(getAttributeString("start", Integer.toString(words[i].getBeginIndex())));
					currentInstantResponse.buffer.append(getAttributeString("end", Integer.toString(words[i].getEndIndex())));
					currentInstantResponse.buffer.append(addAttribute("text", words[i].getWord()));
					currentInstantResponse.buffer.append("/>");					
				}
				currentInstantResponse.buffer.append("</entry>");
			}
			// E.g. with a limit of 100, a buffer of 101 characters is posted on this call even
			// without forceSend.
			if (currentInstantResponse.buffer.length() > MAX_DATA_SIZE) {
				isFull = true;
			}
			if (isFull || forceSend) {
				currentInstantResponse.buffer.append("</markmisspelling>");
				currentInstantResponse.buffer.append("</request>");
				NotesDispatcherService.getInstance().postMessage(currentInstantResponse.buffer.toString());
				// The response stays in the list after posting; only its buffer is dropped, so the
				// next call writes a new header.
				currentInstantResponse.buffer = null;
			}
		}
	}
	
	/**
	 * Any buffered but unposted data for the document is discarded. The cache is cleared only when
	 * it pointed at this document.
	 */
	public void removeInstantResponse(Integer doc) {
		synchronized (instantResponseList) {
			if (currentInstantResponse != null && currentInstantResponse.doc.equals(doc)) {
				instantResponseList.remove(currentInstantResponse);
				currentInstantResponse = null;
			} else {
				SpellCheckerInstantSpellResponse response = findInstantResponse(doc);
				if (null != response)
					instantResponseList.remove(response);
			}
		}
	}
	
	public void removeAllInstantResponses() {
		synchronized (instantResponseList) {
			instantResponseList.clear();
			currentInstantResponse = null;
		}
	}

	/**
	 * A null list still posts an empty userwordlist element.
	 */
	public void postUserWordList(String[] userWordList) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<request>");
		buffer.append("<userwordlist>");
		if (userWordList != null) {
			for (int i = 0; i < userWordList.length; ++i) {
				buffer.append("<userword");
				buffer.append(addAttribute("word", userWordList[i]));
				buffer.append("/>");
			}
		}
		buffer.append("</userwordlist>\n");				// </userwordlist>
		buffer.append("</request>");
		NotesDispatcherService.getInstance().postMessage(buffer.toString());
	}
	
	/**
	 * Attributes are named lang0, lang1 and so on by array index. Null entries are skipped but
	 * still counted, so {"en", null, "de"} gives count="3" with lang0 and lang2.
	 */
	public void postAvailableLanguages(String[] langs, int userWordCount) {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<request>");						
		buffer.append("<availablelangs");
		if (langs != null) {
			buffer.append(getAttributeString("count", Integer.toString(langs.length)));
			for (int i = 0; i < langs.length; ++i) {
				if (langs[i] != null) {
					buffer.append(getAttributeString("lang" + i, langs[i]));
				}
			}
		} else {
			buffer.append(getAttributeString("count", "0"));			
		}
		buffer.append(getAttributeString("userwordcount", Integer.toString(userWordCount)));
		buffer.append("/>\n");
		buffer.append("</request>");
		NotesDispatcherService.getInstance().postMessage(buffer.toString());
	}
	
	/**
	 * Nothing is posted when the marker or the suggestions are null or empty.
	 */
	public void postSuggestionsWords(String CEdSpellingMarker, String[]suggestions) {
		if (CEdSpellingMarker== null || CEdSpellingMarker.length() == 0) {
			return;
		}
		if (suggestions == null || suggestions.length == 0) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("<request>");
		buffer.append("<spellaid");
		buffer.append(getAttributeString("count", Integer.toString(suggestions.length)));
		buffer.append(getAttributeString("marker", CEdSpellingMarker));
		for (int i = 0; i < suggestions.length; ++i) {
			buffer.append(getAttributeString("suggestion" + i, suggestions[i]));
		}
		buffer.append("/>\n");						// </spellaid>
		buffer.append("</request>");
		NotesDispatcherService.getInstance().postMessage(buffer.toString());
	}
	
	/**
	 * doc must be non-null because its toString is called. Null dialog fields are left out as
	 * attributes, and a null words array posts count="0" with an empty markwords element.
	 */
	public void postDialogResponse(Integer doc, MisspelledWord[] misspelledWords, 
			SpellCheckerCommandReader.SpellCheckerCommandDialog dialog) {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<request>");
		buffer.append("<markwords");
		buffer.append(getAttributeString("doc", doc.toString()));
		buffer.append(getAttributeString("startmark", dialog.startMark));
		buffer.append(getAttributeString("endmark", dialog.endMark));
		buffer.append(getAttributeString("lookupWordLen", dialog.lookupWordLen));
		buffer.append(getAttributeString("recheckOffset", dialog.recheckOffset));
		buffer.append(getAttributeString("count", misspelledWords == null ? "0" : Integer.toString(misspelledWords.length)));
		buffer.append(">");

		if (misspelledWords != null) {
			for (int i = 0; i < misspelledWords.length; ++i) {
				MisspelledWord misspelledWord = misspelledWords[i];
				// The suggestions array is read for its length, so each misspelled word must
				// supply a non-null array.
				String[] suggestions = misspelledWord.getSuggestions();
				buffer.append("<word");
				buffer.append(getAttributeString("start", Integer.toString(misspelledWord.getBeginIndex())));
				buffer.append(getAttributeString("end", Integer.toString(misspelledWord.getEndIndex())));
				buffer.append(addAttribute("text", misspelledWord.getWord()));
				buffer.append(getAttributeString("count", Integer.toString(suggestions.length)));
				for (int j = 0; j < suggestions.length; ++j) {
					buffer.append(addAttribute("suggest" + j, suggestions[j]));
				}
				buffer.append("/>");
			}
		}
		buffer.append("</markwords>");
		buffer.append("</request>");
		NotesDispatcherService.getInstance().postMessage(buffer.toString());
	}
}
