package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): the phone's screen, told to the console. */
public class ClientResolution {
	public final short width;
	public final short height;
	public final short dpiX;
	public final short dpiY;

	public ClientResolution(short width, short height, short dpiX, short dpiY) {
		this.width = width;
		this.height = height;
		this.dpiX = dpiX;
		this.dpiY = dpiY;
	}
}
