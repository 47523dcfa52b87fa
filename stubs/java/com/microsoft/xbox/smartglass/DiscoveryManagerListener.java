package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): discovery events, on the SDK's thread. */
public abstract class DiscoveryManagerListener {
	public void onPresenceUpdated(PrimaryDevice primaryDevice) {
	}

	public void onDiscoverCompleted() {
	}
}
