/*
 * Hosts the app on top of CommonActivity: it loads the native library "main" and supplies the
 * debug flag, gallery names and exit dialog the base class asks for. It also forwards activity
 * results to PS4Net, but only while _ps4UtilBugSwitch is set.
 */
package jp.obririx.mgsvgzapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import jp.co.syvorix.lib.CommonActivity;
import jp.co.syvorix.lib.NativeInterface;

public class MainActivity extends CommonActivity {
	static {
		// Runs once, when the class is first initialized, so the native code is loaded before any
		// instance exists.
		System.loadLibrary("main");
	}

	public boolean _isDevelop = BuildConfig.DEBUG;

	/**
	 * Set while the PS4 companion library has the screen; its results are then handed to PS4Net.
	 */
	public boolean _ps4UtilBugSwitch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The instance and the web view client are both assigned before super.onCreate, so they
		// are already in place while it runs.
		_instance = this;
		_webview_client = new NativeInterface.MyWebViewClient();
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean IsDebug() {
		return BuildConfig.DEBUG;
	}

	@Override
	public String GetAppGallaryDirectoryName() {
		return getString(R.string.app_gallery_dir_name);
	}

	@Override
	public String GetAppGallaryFilePreName() {
		return getString(R.string.app_gallery_file_pre_name);
	}

	@Override
	public void createFinishDialog(Activity act, DialogInterface.OnClickListener okl, DialogInterface.OnClickListener cl) {
		new AlertDialog.Builder(act)
			.setMessage(R.string.close_app)
			.setPositiveButton(R.string.close_app_ok, okl)
			.setNegativeButton(R.string.close_app_cancel, cl)
			.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (_ps4UtilBugSwitch) {
			// With the switch off, results reach only the base class.
			PS4Net.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}
}
