/*
 * Stand-in for the host client: its shared logger.
 */
package com.ibm.workplace.noteswc;

import java.util.logging.Logger;

public class NotesWcLogger {

	private static final Logger logger = Logger.getLogger("com.ibm.workplace.noteswc");

	public static Logger get() {
		return logger;
	}
}
