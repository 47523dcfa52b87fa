/*
 * Base for handlers that hold their activity weakly, so a queued message does not keep it alive;
 * mActivity.get() may return null.
 */
package jp.obririx.mgsvgzapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class PS4ReceiveHandler extends Handler {
	protected final WeakReference<Activity> mActivity;

	public PS4ReceiveHandler(Activity activity){
		mActivity = new WeakReference<Activity>(activity);
	}

	public abstract void handleMessage(Message msg);

}
