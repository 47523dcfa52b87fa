package com.microsoft.xbox.smartglass;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Xbox SmartGlass SDK (see SGPlatform): the signed-in user and their tokens. */
public class TokenManager {
	private static final long ROUND_TRIP_MSEC = 50;

	private final List<TokenManagerListener> listeners = new CopyOnWriteArrayList<TokenManagerListener>();
	private volatile AuthInfo authInfo = new AuthInfo();

	public void addListener(TokenManagerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TokenManagerListener listener) {
		listeners.remove(listener);
	}

	public void setAuthInfo(AuthInfo info, boolean refresh) {
		authInfo = info;
	}

	/**
	 * Answers with the token the host set for the signed-in user, else with a failure; the token
	 * service is remote, so the answer comes after a round trip, once the call has returned.
	 */
	public TokenResult getToken(String audienceUri, boolean forceRefresh, final TokenListener listener) {
		final TokenResult pending = new TokenResult();
		String accessToken = authInfo.accessToken;
		final Token token = accessToken == null ? null : SGPlatform.tokens.get(accessToken);
		SGPlatform.post(() -> {
			if (!pending.isCanceled()) {
				listener.onTokenReceived(token == null ? new SGResult("no token") : SGResult.SUCCESS, token);
			}
		}, ROUND_TRIP_MSEC);
		return pending;
	}
}
