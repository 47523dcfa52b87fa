package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): the session's state. */
public enum ConnectionState {
	Connecting, Connected, Disconnecting, Disconnected, Error
}
