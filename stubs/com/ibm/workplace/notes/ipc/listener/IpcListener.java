/*
 * Stand-in for the host client: the listener interface through which the client hands IPC events
 * to a plug-in.
 */
package com.ibm.workplace.notes.ipc.listener;

public interface IpcListener {

	void handleEvent(IpcEvent event);
}
