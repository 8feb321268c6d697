/*
 * Receives IPC events and passes the byte payload of type 166 events to the
 * SpellCheckerEventHandler singleton; other types and non-byte payloads are ignored.
 */
package com.ibm.notes.client.spellchecker;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;

public class SpellCheckerCommandHandler implements IpcListener {

	@Override
	public void handleEvent(IpcEvent event) {
		Object data = event.data;		
		switch (event.type)
		{
		// spell checker event
		case 166:
			if (data instanceof byte[])
				SpellCheckerEventHandler.getInstance().handleEvent((byte[])data);
			break;
		}
	}

}
