package com.ralverio.companionutil;

/** Stand-in for the companion library (see CompanionUtilManager): a sign-in's outcome. */
public class CompanionUtilSigninData {
	private final int mError;

	public CompanionUtilSigninData(int error) {
		mError = error;
	}

	/** The sign-in screen's result code: -1 signed in, 0 cancelled, anything else failed. */
	public int getError() {
		return mError;
	}
}
