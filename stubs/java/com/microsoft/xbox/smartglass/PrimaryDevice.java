package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): a console as discovery reports it. */
public class PrimaryDevice {
	public final String host;
	public final String id;
	public final String name;
	public final DeviceType type;
	public final DeviceStatus status;

	public PrimaryDevice(String host, String id, String name, DeviceType type, DeviceStatus status) {
		this.host = host;
		this.id = id;
		this.name = name;
		this.type = type;
		this.status = status;
	}
}
