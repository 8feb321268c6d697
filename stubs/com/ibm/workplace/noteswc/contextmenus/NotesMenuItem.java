/*
 * Stand-in for the host client: one item of a context menu, its id and its shown name.
 */
package com.ibm.workplace.noteswc.contextmenus;

public class NotesMenuItem {

	private int id;
	private String name;

	public NotesMenuItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
