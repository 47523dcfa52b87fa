package com.ralverio.companionutil;

/** Stand-in for the companion library (see CompanionUtilManager): a step could not be started. */
public class CompanionUtilException extends Exception {
	public CompanionUtilException(String message) {
		super(message);
	}
}
