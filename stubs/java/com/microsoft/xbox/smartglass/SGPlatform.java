package com.microsoft.xbox.smartglass;

import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Xbox SmartGlass SDK, which is not here and no registry serves; it also stands
 * for the consoles and the token service. Only what the app uses is here. The host (a test or
 * run) places the consoles in {@link #consoles} and the signed-in users' tokens, by access token,
 * in {@link #tokens}; nothing is canned and nothing goes over the network. Events reach the added
 * listeners on the stand-in's own thread, as the SDK's do.
 */
public class SGPlatform {
	/** Host side: the consoles on the network. */
	public static final List<Console> consoles = new CopyOnWriteArrayList<Console>();
	/** Host side: the token service's answer for each signed-in user, by access token. */
	public static final Map<String, Token> tokens = new ConcurrentHashMap<String, Token>();

	private static final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "smartglass-events");
		thread.setDaemon(true);
		return thread;
	});

	private static final SessionManager sessionManager = new SessionManager();
	private static final DiscoveryManager discoveryManager = new DiscoveryManager();
	private static final TokenManager tokenManager = new TokenManager();
	private static final EnvironmentManager environmentManager = new EnvironmentManager();

	public static void initialize(ClientInformation info, Application application) {
		if (info == null || application == null) {
			throw new IllegalArgumentException("client information and application are required");
		}
	}

	public static void uninitialize() {
	}

	public static SessionManager getSessionManager() {
		return sessionManager;
	}

	public static DiscoveryManager getDiscoveryManager() {
		return discoveryManager;
	}

	public static TokenManager getTokenManager() {
		return tokenManager;
	}

	public static EnvironmentManager getEnvironmentManager() {
		return environmentManager;
	}

	static void post(Runnable event) {
		events.execute(event);
	}

	/** An answer from a remote service, which arrives after a round trip. */
	static void post(Runnable event, long delayMsec) {
		events.schedule(event, delayMsec, TimeUnit.MILLISECONDS);
	}
}
