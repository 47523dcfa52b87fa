/*
 * Holds client settings; toString leaves out the client secret.
 */
package com.ralverio.companionutil;

/** Stand-in for the companion library (see CompanionUtilManager): the client's settings. */
public class CompanionUtilInitialInfo {
	private String mClientId;
	private String mClientSecret;
	private int mServer;

	public void setClientId(String clientId) {
		mClientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		mClientSecret = clientSecret;
	}

	public void setServer(int server) {
		mServer = server;
	}

	@Override
	public String toString() {
		return "CompanionUtilInitialInfo(clientId:" + mClientId + ", server:" + mServer + ")";
	}
}
