package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): retries of a dropped session. */
public class ReconnectPolicy {
	public final int retries;
	public final int intervalMsec;

	public ReconnectPolicy(int retries, int intervalMsec) {
		this.retries = retries;
		this.intervalMsec = intervalMsec;
	}
}
