/*
 * Stand-in for the host client: the base of its XML message readers. Parse runs the JDK's SAX
 * parser over the stream, with the reader itself as the handler.
 */
package com.ibm.workplace.notes.ipc.xml.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXReader extends DefaultHandler {

	private InputStream stream;

	public SAXReader(InputStream stream) throws ParserException {
		this.stream = stream;
	}

	public void Parse() throws ParserException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(stream, this);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new ParserException(e.getMessage());
		}
	}
}
