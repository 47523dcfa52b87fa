/*
 * Plays a session against SGPlatform.consoles: connect takes the last console whose host matches,
 * and each event reaches the listeners in posting order through SGPlatform.post on its single
 * thread. Texts to the console are kept only for a title with an open channel, and console texts
 * reach the listeners only while that console is connected with any channel open.
 */
package com.microsoft.xbox.smartglass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): the session with one console. */
public class SessionManager {
	private final List<SessionManagerListener> listeners = new CopyOnWriteArrayList<SessionManagerListener>();
	private volatile Console connected;

	public void addListener(SessionManagerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(SessionManagerListener listener) {
		listeners.remove(listener);
	}

	/** Reports Connecting, then Connected and the focused title, or Error when no console has that host. */
	public void connect(String host, ClientResolution resolution, ReconnectPolicy policy) {
		stateChanged(ConnectionState.Connecting, SGResult.SUCCESS);
		Console console = null;
		for (Console c : SGPlatform.consoles) {
			if (c.host.equals(host)) {
				console = c;
			}
		}
		if (console == null) {
			stateChanged(ConnectionState.Error, new SGResult("no console at " + host));
			return;
		}
		connected = console;
		stateChanged(ConnectionState.Connected, SGResult.SUCCESS);
		for (ActiveTitleState title : console.titles) {
			if (title.hasFocus) {
				titleChanged(console, title);
			}
		}
	}

	public void disconnect() {
		stateChanged(ConnectionState.Disconnecting, SGResult.SUCCESS);
		Console console = connected;
		connected = null;
		if (console != null) {
			console.channels.clear();
		}
		stateChanged(ConnectionState.Disconnected, SGResult.SUCCESS);
	}

	public PairedIdentityState getPairedIdentityState() {
		Console console = connected;
		return console == null ? PairedIdentityState.NotPaired : console.pairedState;
	}

	public List<ActiveTitleState> getActiveTitles() {
		Console console = connected;
		return console == null ? new ArrayList<ActiveTitleState>() : new ArrayList<ActiveTitleState>(console.titles);
	}

	/** Answers onChannelEstablished: success when the connected console runs that title. */
	public void startChannel(final MessageTarget target, int serviceChannel) {
		Console console = connected;
		boolean running = false;
		if (console != null) {
			for (ActiveTitleState title : console.titles) {
				running |= title.titleId == target.titleId;
			}
		}
		if (running) {
			console.channels.add(target.titleId);
		}
		final SGResult result = running ? SGResult.SUCCESS : new SGResult("title not running");
		SGPlatform.post(() -> {
			for (SessionManagerListener listener : listeners) {
				listener.onChannelEstablished(target, result);
			}
		});
	}

	public void stopChannel(MessageTarget target) {
		Console console = connected;
		if (console != null) {
			console.channels.remove(target.titleId);
		}
	}

	public void sendTitleMessage(String text, MessageTarget target) {
		Console console = connected;
		if (console != null && console.channels.contains(target.titleId)) {
			console.received.add(text);
		}
	}

	void fromConsole(Console console, String text) {
		if (console != connected || console.channels.isEmpty()) {
			return;
		}
		final JsonMessage message = new JsonMessage(text);
		SGPlatform.post(() -> {
			for (SessionManagerListener listener : listeners) {
				listener.onMessageReceived(message);
			}
		});
	}

	void titleChanged(Console console, final ActiveTitleState title) {
		if (console != connected) {
			return;
		}
		SGPlatform.post(() -> {
			for (SessionManagerListener listener : listeners) {
				listener.onTitleChanged(title);
			}
		});
	}

	private void stateChanged(final ConnectionState state, final SGResult result) {
		SGPlatform.post(() -> {
			for (SessionManagerListener listener : listeners) {
				listener.onConnectionStateChanged(state, result);
			}
		});
	}
}
