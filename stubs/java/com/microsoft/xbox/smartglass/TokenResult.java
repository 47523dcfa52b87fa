package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): a pending getToken. */
public class TokenResult {
	private volatile boolean canceled = false;

	public void cancel() {
		canceled = true;
	}

	boolean isCanceled() {
		return canceled;
	}
}
