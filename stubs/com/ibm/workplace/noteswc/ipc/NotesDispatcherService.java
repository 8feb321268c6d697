/*
 * Stand-in for the host client: the dispatcher that carries a plug-in's messages to the client.
 * Here each message is written to standard output on a line of its own.
 */
package com.ibm.workplace.noteswc.ipc;

public class NotesDispatcherService {

	private static final NotesDispatcherService service = new NotesDispatcherService();

	public static NotesDispatcherService getInstance() {
		return service;
	}

	public void postMessage(String message) {
		System.out.println(message);
	}
}
