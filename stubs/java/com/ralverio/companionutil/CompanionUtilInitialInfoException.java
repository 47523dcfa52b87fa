package com.ralverio.companionutil;

/** Stand-in for the companion library (see CompanionUtilManager): initial info was already set. */
public class CompanionUtilInitialInfoException extends CompanionUtilException {
	public CompanionUtilInitialInfoException(String message) {
		super(message);
	}
}
