package com.ralverio.companionutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Stand-in for the console maker's companion library, which is not here and no registry serves.
 * Each step that the library shows its own sign-in or console screens for starts an activity
 * request (request code = offset + step); the host (a test or run) plays those screens and the
 * console's app by answering the request with a result code and the EXTRA_* extras below.
 * getResult turns the answer into the object the caller casts. No network traffic: the broadcast
 * address stays unused, and discovery and disconnect notices reach the bound handler only through
 * post, from the host.
 */
public class CompanionUtilManager {
	public static final String ACTION_PREFIX = "com.ralverio.companionutil.";
	/** Sign-in answers: the signed-in user's online id. */
	public static final String EXTRA_ONLINE_ID = "onlineId";
	/** Connect-and-start answers: the console's address and the library's detail error. */
	public static final String EXTRA_IP_ADDRESS = "ipAddress";
	public static final String EXTRA_DETAIL_ERROR = "detailError";
	/** Connect-and-start requests: the title ids to start. */
	public static final String EXTRA_TITLE_IDS = "titleIds";

	private static final int CONNECT_AND_START_GAME = 256;
	private static final int DISCONNECT = 258;
	private static final int BIND_SERVICE = 259;
	private static final int UNBIND_SERVICE = 260;
	private static final int SIGNIN = 261;
	private static final int SIGNIN_AS_ANOTHER_USER = 262;

	private static Handler sHandler;

	public String mBroadCastAddress;

	private final int mRequestCodeOffset;
	private Activity mActivity;
	private CompanionUtilInitialInfo mInitialInfo;
	private boolean mSignin = false;
	private String mOnlineId;

	public CompanionUtilManager(int requestCodeOffset) {
		mRequestCodeOffset = requestCodeOffset;
	}

	/** Host side: hands a notice of the library (512 disconnect, 513 discovery) to the bound handler. */
	public static boolean post(int what, Object obj) {
		return sHandler != null && sHandler.sendMessage(sHandler.obtainMessage(what, obj));
	}

	public void bindService(Activity activity, Handler handler) throws CompanionUtilException {
		mActivity = activity;
		sHandler = handler;
		start(BIND_SERVICE, new Intent(ACTION_PREFIX + "BIND_SERVICE"));
	}

	public void unbindService() throws CompanionUtilException {
		start(UNBIND_SERVICE, new Intent(ACTION_PREFIX + "UNBIND_SERVICE"));
	}

	public void setInitialInfo(CompanionUtilInitialInfo info) throws CompanionUtilInitialInfoException, CompanionUtilException {
		if (mInitialInfo != null) {
			throw new CompanionUtilInitialInfoException("initial info already set");
		}
		mInitialInfo = info;
	}

	public boolean isSignin() {
		return mSignin;
	}

	public String getOnlineId() {
		return mOnlineId;
	}

	public void signin() throws CompanionUtilException {
		start(SIGNIN, new Intent(ACTION_PREFIX + "SIGNIN"));
	}

	public void signinAsAnotherUser() throws CompanionUtilException {
		start(SIGNIN_AS_ANOTHER_USER, new Intent(ACTION_PREFIX + "SIGNIN_AS_ANOTHER_USER"));
	}

	public void connectAndStartGame(ArrayList<String> titleIds) {
		try {
			start(CONNECT_AND_START_GAME, new Intent(ACTION_PREFIX + "CONNECT_AND_START_GAME").putStringArrayListExtra(EXTRA_TITLE_IDS, titleIds));
		} catch (CompanionUtilException e) {
			e.printStackTrace();
		}
	}

	public void disconnect() throws CompanionUtilException {
		start(DISCONNECT, new Intent(ACTION_PREFIX + "DISCONNECT"));
	}

	/**
	 * Bind: Integer(resultCode). Sign-in: CompanionUtilSigninData, and after RESULT_OK the user is
	 * signed in with the online id the answer carried. Connect-and-start: CompanionUtilServerData
	 * with the address and detail error the answer carried. Anything else: null.
	 */
	public Object getResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode - mRequestCodeOffset) {
		case BIND_SERVICE:
			return Integer.valueOf(resultCode);
		case SIGNIN:
		case SIGNIN_AS_ANOTHER_USER:
			if (resultCode == Activity.RESULT_OK) {
				mSignin = true;
				mOnlineId = data == null ? null : data.getStringExtra(EXTRA_ONLINE_ID);
			}
			return new CompanionUtilSigninData(resultCode);
		case CONNECT_AND_START_GAME:
			return new CompanionUtilServerData(resultCode,
					data == null ? null : data.getStringExtra(EXTRA_IP_ADDRESS),
					data == null ? 0 : data.getIntExtra(EXTRA_DETAIL_ERROR, 0), true);
		default:
			return null;
		}
	}

	private void start(int step, Intent request) throws CompanionUtilException {
		if (mActivity == null) {
			throw new CompanionUtilException("service not bound");
		}
		try {
			mActivity.startActivityForResult(request, mRequestCodeOffset + step);
		} catch (RuntimeException e) {
			throw new CompanionUtilException(e.toString());
		}
	}
}
