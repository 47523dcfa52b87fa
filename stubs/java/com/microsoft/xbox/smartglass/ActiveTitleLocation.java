package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): where a title is shown. */
public enum ActiveTitleLocation {
	Full, Closed
}
