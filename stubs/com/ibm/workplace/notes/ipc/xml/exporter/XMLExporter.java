/*
 * Stand-in for the host client: the base of its XML message writers.
 */
package com.ibm.workplace.notes.ipc.xml.exporter;

public class XMLExporter {

	/**
	 * Gives ` name="value"`, with the value's XML special characters escaped.
	 */
	public String addAttribute(String name, String value) {
		return " " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;") + "\"";
	}
}
