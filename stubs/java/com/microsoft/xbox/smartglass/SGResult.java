package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): an outcome; error is null on success. */
public class SGResult {
	static final SGResult SUCCESS = new SGResult(null);

	public final String error;

	SGResult(String error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return error == null;
	}

	@Override
	public String toString() {
		return isSuccess() ? "success" : error;
	}
}
