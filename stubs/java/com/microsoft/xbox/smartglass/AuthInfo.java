package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): the user's credentials; empty signs out. */
public class AuthInfo {
	public final String accessToken;
	public final String sandboxId;

	public AuthInfo() {
		this(null, null);
	}

	public AuthInfo(String accessToken, String sandboxId) {
		this.accessToken = accessToken;
		this.sandboxId = sandboxId;
	}
}
