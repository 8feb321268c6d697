/*
 * Stand-in for the host client: the interface it calls for each context menu item about to be
 * shown; the answer is 0 to show the item, 1 to hide it.
 */
package com.ibm.workplace.noteswc.menus;

import org.eclipse.jface.action.IMenuManager;

import com.ibm.workplace.noteswc.contextmenus.NotesMenuItem;

public interface NotesMenuActionListener {

	int contextMenuAboutToShow(IMenuManager menuManager, NotesMenuItem menuItem);
}
