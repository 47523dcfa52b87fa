/*
 * Covers the NativeInterface calls the engine makes on the running MainActivity. These include
 * image decoding and scaling, text measuring and typefaces, web and input overlays kept as ObjView
 * entries, the yes/no dialog, toasts, keeping the screen on, browsing, and device facts such as
 * language, memory, paths and network. Calls that touch views post their work to the main thread,
 * so most checks follow idle(). Overlay ids come from the activity's ObjView table and are reused
 * once freed.
 */
package jp.co.syvorix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import jp.obririx.mgsvgzapp.MainActivity;

/** Images, text, web and input overlays, dialogs and screen, device facts. */
@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest {
	private ActivityController<MainActivity> app;
	private MainActivity activity;
	private NativeInterface ni;

	@Before
	public void setUp() {
		app = Apps.start();
		activity = app.get();
		ni = activity._nativeInterface;
	}

	@After
	public void tearDown() {
		Apps.end(app);
	}

	/**
	 * Runs everything posted to the main looper; changes made by the overlay calls become visible
	 * only after this.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void assetImagesAreScaledToTheNearerPowerOfTwo() {
		// 300 by 400 is scaled to the nearer power of two per side. 300 is 44 from 256 but 212
		// from 512, and 400 is 112 from 512 but 144 from 256, giving 256 by 512.
		Bitmap bitmap = ni.GetNewPngRGBA(Apps.bytes("img.png"));
		assertEquals(256, bitmap.getWidth());
		assertEquals(512, bitmap.getHeight());
		assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
		// GetLatestPngSize returns the source width and height, followed by the scaled ones.
		assertArrayEquals(new int[] {300, 400, 256, 512}, ni.GetLatestPngSize());

		// 1100 by 3 comes out as 512 by 2, and the returned array has one entry per scaled pixel.
		assertEquals(512 * 2, ni.GetNewPngRGBA2("wide.png").length);
		assertArrayEquals(new int[] {1100, 3, 512, 2}, ni.GetLatestPngSize());

		byte[] jpeg = ni.ImageToByte(Apps.bytes("img.png"));
		assertTrue(jpeg.length > 0);
		// Decoding the JPEG made from the same asset updates the latest size just as loading the
		// PNG does.
		Bitmap decoded = ni.GetNewJpegByteArrayToRGBA(jpeg, jpeg.length);
		assertEquals(256, decoded.getWidth());
		assertArrayEquals(new int[] {300, 400, 256, 512}, ni.GetLatestPngSize());
	}

	@Test
	public void missingImagesGiveNull() {
		// A name with no asset behind it gives null from all three calls.
		assertNull(ni.GetNewPngRGBA(Apps.bytes("none.png")));
		assertNull(ni.GetNewPngRGBA2("none.png"));
		assertNull(ni.ImageToByte(Apps.bytes("none.png")));
	}

	@Test
	public void textIsMeasuredWithTheChosenTypeface() {
		// A space and a '0' yield the same box here, so the two strings measure alike.
		int[] size = ni.getFontBitmapSize(Apps.bytes("A B"), 20, false);
		int[] zeros = ni.getFontBitmapSize(Apps.bytes("A0B"), 20, false);
		assertArrayEquals(zeros, size);
		assertTrue(size[0] > 0);
		// An empty text has no width, so it is measured padded by ChangeCode.
		assertTrue(ni.getFontBitmapSize(new byte[0], 20, false)[0] > 0);

		Typeface normal = ni.GetTypeface(false);
		// Each flag returns its own face, and the same object on every call.
		assertNotSame(normal, ni.GetTypeface(true));
		assertSame(normal, ni.GetTypeface(false));

		// Once an asset font is set it serves both flags; null brings back the built-in faces.
		ni.SetTypeface(Apps.bytes("font.ttf"));
		Typeface asset = ni.GetTypeface(false);
		assertNotSame(normal, asset);
		assertSame(asset, ni.GetTypeface(true));
		ni.SetTypeface(null);
		assertSame(normal, ni.GetTypeface(false));
	}

	@Test
	public void webOverlayLoadsNavigatesAndIsRemoved() {
		int id = ni.SetWebView(100, 200, 400, 300, Apps.bytes("page.html?x=1"));
		assertEquals(0, id);
		idle();
		WebView view = activity.GetObjView(id).GetViewWebView();
		ShadowWebView web = shadowOf(view);
		assertEquals("file:///android_asset/page.html?x=1", web.getLastLoadedUrl());
		assertSame(activity._webview_client, web.getWebViewClient());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		// Margins and size pass through viewToScreen, so engine coordinates are not raw pixels.
		assertEquals(activity.viewToScreen(100), params.leftMargin);
		assertEquals(activity.viewToScreen(400), params.width);
		assertSame(activity._layout_view_main, view.getParent());
		web.performSuccessfulPageLoadClientCallbacks();

		int second = ni.SetWebView(0, 0, 10, 10, Apps.bytes("http://127.0.0.1/a"));
		idle();
		assertEquals(1, second);
		assertEquals("http://127.0.0.1/a", shadowOf(activity.GetObjView(second).GetViewWebView()).getLastLoadedUrl());

		ni.SetUrlWebView(id, "http://127.0.0.1/next");
		idle();
		assertEquals("http://127.0.0.1/next", web.getLastLoadedUrl());
		// Two history entries are pushed so that back lands on "one" and forward returns to "two".
		web.pushEntryToHistory("http://127.0.0.1/one");
		web.pushEntryToHistory("http://127.0.0.1/two");
		ni.GoBackWebView(id);
		idle();
		assertEquals("http://127.0.0.1/one", view.getUrl());
		ni.GoForwardWebView(id);
		ni.ReloadWebView(id);
		idle();
		assertEquals("http://127.0.0.1/two", view.getUrl());
		assertEquals(1, web.getReloadInvocations());
		// The method name is wrapped as a javascript: URL with "();" appended.
		ni.CallJavaScriptMethodWebView(id, "refresh");
		idle();
		assertEquals("javascript:refresh();", web.getLastLoadedUrl());

		// Hiding uses GONE, so the view also gives up its layout space.
		ni.SetShowObjView(id, false);
		idle();
		assertEquals(View.GONE, view.getVisibility());
		ni.SetShowObjView(id, true);
		idle();
		assertEquals(View.VISIBLE, view.getVisibility());

		// Removing detaches the view, destroys the WebView and frees the id.
		ni.RemoveObjView(id);
		idle();
		assertNull(activity.GetObjView(id));
		assertNull(view.getParent());
		assertTrue(web.wasDestroyCalled());
		// Id 0 is reused as the lowest free one; with 0 and 1 taken, the next is 2.
		assertEquals(0, ni.SetWebView(0, 0, 10, 10, Apps.bytes("")));
		assertEquals(2, ni.SetWebView(0, 0, 10, 10, Apps.bytes("")));
		idle();
		// A web entry whose view was never built is disposed without harm.
		new ObjView(3, ObjView.OBJVIEW_TYPE_WEBVIEW).Dispose();
	}

	@Test
	public void pageEventsReachTheEngineOnceEach() {
		final List<String> events = new ArrayList<String>();
		// A client that records each state and URL before passing them on.
		NativeInterface.MyWebViewClient client = new NativeInterface.MyWebViewClient() {
			@Override
			protected void myNativeCallback(int state, String url) {
				events.add(state + " " + url);
				super.myNativeCallback(state, url);
			}
		};
		WebView view = new WebView(activity);
		// Traced: a start reports 0 with its URL, a finish reports 1 with an empty string and an
		// error reports 2 with null. A repeated start for the same URL is reported only once.
		client.onPageStarted(view, "http://127.0.0.1/%E3%81%82", null);
		client.onPageFinished(view, "http://127.0.0.1/%E3%81%82");
		client.onReceivedError(view, -2, "refused", "http://127.0.0.1/bad");
		client.onPageStarted(view, "http://127.0.0.1/bad", null);
		client.onPageStarted(view, "http://127.0.0.1/bad", null);

		List<String> expected = new ArrayList<String>();
		expected.add("0 http://127.0.0.1/%E3%81%82");
		expected.add("1 ");
		expected.add("2 null");
		expected.add("0 http://127.0.0.1/bad");
		assertEquals(expected, events);
	}

	@Test
	public void inputOverlayIsMovedResizedAndRead() throws Exception {
		int web = ni.SetWebView(0, 0, 10, 10, Apps.bytes(""));
		int id = ni.SetInputView(0, 0, 400, 80, Apps.bytes(""));
		idle();
		EditText input = activity.GetObjView(id).GetViewInputView();

		// These calls come from a non-main thread, as the engine makes them, so the layout is read
		// only after idle.
		Apps.fromEngineThread(() -> {
			ni.MoveInputView(id, 40, 80);
			ni.ResizeInputView(id, 800, 120);
			ni.SetInputViewTextSize(id, 30);
			ni.SetInputViewText(id, Apps.bytes("\u3042bc"));
		});
		idle();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) input.getLayoutParams();
		assertEquals(activity.viewToScreen(40), params.leftMargin);
		assertEquals(activity.viewToScreen(80), params.topMargin);
		assertEquals(activity.viewToScreen(800), params.width);
		assertEquals(activity.viewToScreen(120), params.height);

		// The size is given in sp, so the pixel size is 30 times scaledDensity.
		assertEquals(30f * activity.getResources().getDisplayMetrics().scaledDensity, input.getTextSize(), 0.01f);
		assertArrayEquals(Apps.bytes("\u3042bc"), ni.GetInputViewText(id));
		// A web overlay, an unknown id and, further down, a removed input all give an empty array
		// rather than null.
		assertEquals(0, ni.GetInputViewText(web).length);
		assertEquals(0, ni.GetInputViewText(9).length);

		ni.RemoveObjView(id);
		idle();
		assertNull(input.getParent());
		assertEquals(0, ni.GetInputViewText(id).length);
	}

	@Test
	public void yesNoDialogAnswersTheEngine() {
		RecordingInterface recording = new RecordingInterface(activity);
		recording.YesNoDialog("title", Apps.bytes("sure?"));
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Back does not dismiss the dialog; the answer comes from the buttons, with positive
		// reporting 1 and negative 0.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		recording.YesNoDialog("title", Apps.bytes("sure?"));
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		List<String> expected = new ArrayList<String>();
		expected.add("DialogCallback 1");
		expected.add("DialogCallback 0");
		assertEquals(expected, recording.calls);
	}

	@Test
	public void toastKeepScreenAndBrowseWorkFromAnyThread() throws Exception {
		ni.BakeToast(Apps.bytes("hello"));
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		ni.SetKeepScreen(true);
		assertTrue(keepsScreenOn());
		Apps.fromEngineThread(() -> {
			ni.BakeToast("later");
			ni.SetKeepScreen(false);
		});
		// From the engine thread the change is only posted, so the flag stays set until the looper
		// runs it.
		assertTrue(keepsScreenOn());
		idle();
		assertFalse(keepsScreenOn());
		assertEquals("later", ShadowToast.getTextOfLatestToast());

		ni.WebBrowse(Apps.bytes("http://127.0.0.1/"));
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1/", browse.getDataString());
	}

	private boolean keepsScreenOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void deviceFacts() {
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.JAPAN);
			// Japanese maps to 0, Korean to 1 and French to 2; the default locale is restored
			// afterwards so other tests are not affected.
			assertEquals(0, ni.GetLanguage());
			Locale.setDefault(Locale.FRANCE);
			assertEquals(2, ni.GetLanguage());
			Locale.setDefault(Locale.KOREA);
			assertEquals(1, ni.GetLanguage());
		} finally {
			Locale.setDefault(saved);
		}

		assertTrue(ni.GetFreeMemory() <= ni.GetTotalMemory());
		assertTrue(ni.GetTotalMemory() <= ni.GetMaxMemory());
		assertTrue(ni.GetUsedMemory() >= ni.GetTotalMemory() - ni.GetFreeMemory() - 1);
		assertEquals("jp.obririx.mgsvgzapp", ni.getPackageName());
		assertEquals(Environment.getExternalStorageDirectory().getPath(), ni.getExternalStoragePath());
		assertEquals(Environment.getDataDirectory().getPath(), ni.getDataPath());
		assertEquals(Environment.getDownloadCacheDirectory().getPath(), ni.getCachePath());
	}

	@Test
	public void networkStateTellsWifiFromMobile() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Wi-Fi reports 1, mobile 2, and no active network 0.
		assertEquals(1, ni.GetNetworkConnectionState());
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, ni.GetNetworkConnectionState());
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals(0, ni.GetNetworkConnectionState());
	}
}
