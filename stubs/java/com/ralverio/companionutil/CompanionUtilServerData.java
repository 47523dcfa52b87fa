package com.ralverio.companionutil;

/**
 * Stand-in for the companion library (see CompanionUtilManager): a console, as connect-and-start
 * answers it or as the host lists it in a discovery notice.
 */
public class CompanionUtilServerData {
	private final int mError;
	private final String mIpAddress;
	private final int mDetailError;
	private final boolean mConnectableGame;

	public CompanionUtilServerData(int error, String ipAddress, int detailError, boolean connectableGame) {
		mError = error;
		mIpAddress = ipAddress;
		mDetailError = detailError;
		mConnectableGame = connectableGame;
	}

	public int getError() {
		return mError;
	}

	public String getIpAddress() {
		return mIpAddress;
	}

	public int getDetailError() {
		return mDetailError;
	}

	public boolean isConnectableGame() {
		return mConnectableGame;
	}

	@Override
	public String toString() {
		return "CompanionUtilServerData(error:" + mError + ", ip:" + mIpAddress + ", detail:" + mDetailError + ")";
	}
}
