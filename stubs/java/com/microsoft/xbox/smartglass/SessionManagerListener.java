package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): session events, on the SDK's thread. */
public abstract class SessionManagerListener {
	public void onChannelEstablished(MessageTarget target, SGResult result) {
	}

	public void onMessageReceived(Message message) {
	}

	public void onConnectionStateChanged(ConnectionState state, SGResult result) {
	}

	public void onTitleChanged(ActiveTitleState activeTitleState) {
	}
}
