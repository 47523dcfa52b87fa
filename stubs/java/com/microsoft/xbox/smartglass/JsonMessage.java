package com.microsoft.xbox.smartglass;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): a text message from a title. */
public class JsonMessage extends Message {
	public final String text;

	public JsonMessage(String text) {
		this.text = text;
	}
}
