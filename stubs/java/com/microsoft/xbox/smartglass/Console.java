package com.microsoft.xbox.smartglass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the Xbox SmartGlass SDK (see SGPlatform), host side: a console that a test or run
 * places in SGPlatform.consoles, with its running titles. It records the texts the app sends and
 * the channels open on it, and sends texts or closes titles as the game would.
 */
public class Console {
	public final String host;
	public final String id;
	public final String name;
	public final DeviceType type;
	public final DeviceStatus status;
	public final PairedIdentityState pairedState;
	public final List<ActiveTitleState> titles = new CopyOnWriteArrayList<ActiveTitleState>();
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	public final Set<Integer> channels = new CopyOnWriteArraySet<Integer>();

	public Console(String host, String id, String name, DeviceType type, DeviceStatus status, PairedIdentityState pairedState, int... runningTitleIds) {
		this.host = host;
		this.id = id;
		this.name = name;
		this.type = type;
		this.status = status;
		this.pairedState = pairedState;
		for (int i = 0; i < runningTitleIds.length; i++) {
			titles.add(new ActiveTitleState(runningTitleIds[i], ActiveTitleLocation.Full, i == 0));
		}
	}

	/** The game sends text to the app over its open channel. */
	public void send(String text) {
		SGPlatform.getSessionManager().fromConsole(this, text);
	}

	/** The game closes. */
	public void closeTitle(int titleId) {
		for (ActiveTitleState title : titles) {
			if (title.titleId == titleId) {
				titles.remove(title);
			}
		}
		channels.remove(titleId);
		SGPlatform.getSessionManager().titleChanged(this, new ActiveTitleState(titleId, ActiveTitleLocation.Closed, false));
	}
}
