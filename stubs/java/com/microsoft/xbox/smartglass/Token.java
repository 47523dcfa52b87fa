package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): a user token, as the host sets it. */
public class Token {
	public final long xuid;
	public final String userHash;
	public final String authorization;

	public Token(long xuid, String userHash, String authorization) {
		this.xuid = xuid;
		this.userHash = userHash;
		this.authorization = authorization;
	}
}
