package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): the service environment. */
public class EnvironmentManager {
	private final EnvironmentSettings settings = new EnvironmentSettings();

	public EnvironmentSettings getSettings() {
		return settings;
	}
}
