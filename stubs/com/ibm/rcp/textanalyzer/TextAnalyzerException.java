/*
 * Stand-in for the platform's text-analysis framework: the error its services throw.
 */
package com.ibm.rcp.textanalyzer;

public class TextAnalyzerException extends Exception {

	private static final long serialVersionUID = 1L;

	public TextAnalyzerException(String message) {
		super(message);
	}
}
