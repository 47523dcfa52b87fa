package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): an authorization failure. */
public class AuthError {
	private final String message;

	public AuthError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
