package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): the answer to one getToken. */
public abstract class TokenListener {
	public abstract void onTokenReceived(SGResult result, Token token);
}
