/*
 * Stand-in for the host client: the error its XML reader throws when a message cannot be parsed.
 */
package com.ibm.workplace.notes.ipc.xml.parser;

public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}
}
