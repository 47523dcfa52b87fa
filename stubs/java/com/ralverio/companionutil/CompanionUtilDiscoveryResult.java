package com.ralverio.companionutil;

import java.util.List;

/** Stand-in for the companion library (see CompanionUtilManager): a discovery notice's content. */
public class CompanionUtilDiscoveryResult {
	private final int mError;
	private final List<CompanionUtilServerData> mServerDataList;

	public CompanionUtilDiscoveryResult(int error, List<CompanionUtilServerData> serverDataList) {
		mError = error;
		mServerDataList = serverDataList;
	}

	/** -1 when discovery succeeded. */
	public int getError() {
		return mError;
	}

	public List<CompanionUtilServerData> getServerDataList() {
		return mServerDataList;
	}
}
