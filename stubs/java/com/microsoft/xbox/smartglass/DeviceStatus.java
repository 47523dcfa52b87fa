package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): a console's state. */
public enum DeviceStatus {
	Available, Unavailable
}
