package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): a title on the console. */
public class ActiveTitleState {
	public final int titleId;
	public final ActiveTitleLocation titleLocation;
	public final boolean hasFocus;

	public ActiveTitleState(int titleId, ActiveTitleLocation titleLocation, boolean hasFocus) {
		this.titleId = titleId;
		this.titleLocation = titleLocation;
		this.hasFocus = hasFocus;
	}
}
