package com.microsoft.xbox.smartglass;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): finds the consoles on the network. */
public class DiscoveryManager {
	private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<DiscoveryManagerListener>();

	public void addListener(DiscoveryManagerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DiscoveryManagerListener listener) {
		listeners.remove(listener);
	}

	/** Reports each console the host placed, then completes. */
	public void discover() {
		SGPlatform.post(() -> {
			for (Console console : SGPlatform.consoles) {
				PrimaryDevice device = new PrimaryDevice(console.host, console.id, console.name, console.type, console.status);
				for (DiscoveryManagerListener listener : listeners) {
					listener.onPresenceUpdated(device);
				}
			}
			for (DiscoveryManagerListener listener : listeners) {
				listener.onDiscoverCompleted();
			}
		});
	}
}
