package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): a title a channel leads to. */
public class MessageTarget {
	public final int titleId;

	public MessageTarget(int titleId) {
		this.titleId = titleId;
	}

	public boolean isTitleId() {
		return titleId != 0;
	}
}
