package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): token manager events. */
public abstract class TokenManagerListener {
	public void onAuthTicketError(AuthError authError) {
	}
}
