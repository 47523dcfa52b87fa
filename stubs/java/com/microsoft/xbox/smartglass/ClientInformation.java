package com.microsoft.xbox.smartglass;

import java.util.EnumSet;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): the app's description. */
public class ClientInformation {
	public String appKey;
	public String configuration;
	public EnumSet<DeviceCapabilities> capabilities;
	public String displayName;
	public int osMajorVersion;
	public int osMinorVersion;
	public int version;
}
