package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): what the phone offers the console. */
public enum DeviceCapabilities {
	Audio, Text, Touch, Accelerometer
}
