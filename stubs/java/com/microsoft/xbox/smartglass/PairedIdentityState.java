package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): whether the console knows the phone's user. */
public enum PairedIdentityState {
	Paired, NotPaired
}
