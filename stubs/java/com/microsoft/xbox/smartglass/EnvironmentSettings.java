package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): the service environment's settings. */
public class EnvironmentSettings {
	public final String xliveAudienceUri = "http://xboxlive.com";
}
