/*
 * Drives MainActivity through Robolectric to check the CommonActivity machinery. It covers start
 * and teardown of the engine link, the back-key exit dialog, the mapping of touch pointers to
 * internal ids on MainGLSurfaceView, and how the orientation sensor and the axis rotation follow
 * pause, resume and display rotation. Each test gets a freshly started activity from Apps.start
 * and ends it with Apps.end, which skips the teardown when the test has already destroyed the
 * activity. Dialogs and work posted from other threads show up only after the main looper is
 * idled.
 */
package jp.co.syvorix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import jp.obririx.mgsvgzapp.MainActivity;

/** Start and lifecycle, exit, touch, orientation sensor. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private ActivityController<MainActivity> app;
	private MainActivity activity;

	@Before
	public void setUp() {
		app = Apps.start();
		activity = app.get();
	}

	@After
	public void tearDown() {
		Apps.end(app);
	}

	@Test
	public void startsAndTearsDownThroughTheEngine() {
		assertSame(activity, CommonActivity.GetInstance());
		assertNotNull(activity._nativeInterface);
		assertFalse(activity._Inactive);
		assertTrue(activity._webview_client instanceof NativeInterface.MyWebViewClient);

		app.windowFocusChanged(false).windowFocusChanged(true);
		activity.onLowMemory();
		// Pausing marks the activity inactive; the full stop, restart and resume round below must
		// clear the flag again.
		app.pause();
		assertTrue(activity._Inactive);
		app.saveInstanceState(new Bundle()).stop().restart().start().resume();
		assertFalse(activity._Inactive);
		// Destroying ends the engine link: the interface is dropped and the static instance
		// cleared, which is why Apps.end then does nothing.
		app.pause().stop().destroy();

		assertTrue(activity.GetNativeDestroyed());
		assertNull(activity._nativeInterface);
		assertNull(CommonActivity.GetInstance());
	}

	@Test
	public void backKeyAsksBeforeFinishing() {
		// A press alone shows nothing; the dialog opens on the release that follows a press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowDialog.getLatestDialog());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Close the app?", shadowOf(dialog).getMessage().toString());
		// Cancel leaves the activity running; only the positive button sets _Finished and finishes
		// it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Click handlers may post work, so the looper is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity._Finished);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void untrackedBackReleaseAndEngineRequestShowTheDialogOnlyWhenAsked() throws Exception {
		// A release with no press before it opens no dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowDialog.getLatestDialog());

		// finishDialog is called off the main thread, as the engine calls it; the dialog appears
		// only once the posted work runs on the looper.
		Apps.fromEngineThread(() -> activity._nativeInterface.finishDialog());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchPointersTakeTheLowestFreeInternalId() {
		MainGLSurfaceView view = activity.GetGlSurfaceView();
		// The map from platform pointer id to internal id, read by reflection.
		Map<Integer, Integer> ids = Apps.field(view, "_touch_id_map");

		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 7));
		assertEquals(Integer.valueOf(0), ids.get(7));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1, 7, 3));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 2, 7, 3, 9));
		// Releasing pointer 3 frees internal id 1, so pointer 11 takes 1 while 9 keeps 2: ids run
		// 7 to 0, 3 to 1, 9 to 2, then 11 to 1.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 1, 7, 3, 9));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 2, 7, 9, 11));
		assertEquals(Integer.valueOf(1), ids.get(11));
		assertEquals(Integer.valueOf(2), ids.get(9));

		// Pointers 12 and 13 take ids 3 and 4; the sixth pointer, 14, gets none, since at most
		// five are mapped.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 3, 7, 9, 11, 12));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 4, 7, 9, 11, 12, 13));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 5, 7, 9, 11, 12, 13, 14));
		assertEquals(5, ids.size());
		assertFalse(ids.containsKey(14));

		// The final ACTION_UP leaves the map empty.
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 7));
		assertTrue(ids.isEmpty());
	}

	@Test
	public void pausedTouchesAreConsumedButNotMapped() {
		MainGLSurfaceView view = activity.GetGlSurfaceView();
		app.pause();
		// While paused the event is still reported as handled, yet no pointer is mapped.
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 7)));
		assertTrue(((Map<?, ?>) Apps.field(view, "_touch_id_map")).isEmpty());
	}

	@Test
	public void orientationRequestIsKeptOverPauseAndResume() {
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		// A sensor of this type is added so that enabling has one to register with.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));

		activity._nativeInterface.AccelerSensorEnable(true);
		assertTrue(sensors.hasListener(activity));
		// Pause drops the listener but keeps the request, so resume registers it again; after
		// disabling, resume adds none.
		app.pause();
		assertFalse(sensors.hasListener(activity));
		app.resume();
		assertTrue(sensors.hasListener(activity));

		activity._nativeInterface.AccelerSensorEnable(false);
		app.pause().resume();
		assertFalse(sensors.hasListener(activity));
	}

	@Test
	public void sensorAxesFollowTheDisplayRotation() {
		float[] values = {10f, 20f, 30f};
		// Traced for {10, 20, 30}: the first value is kept in all four rotations, and the last two
		// become (-z, -y) at 90, (y, -z) at 0, (-y, z) at 180 and (z, y) at 270.
		assertArrayEquals(new float[] {10f, -30f, -20f}, activity.AdjustAccelOrientation(Surface.ROTATION_90, values), 0f);
		assertArrayEquals(new float[] {10f, 20f, -30f}, activity.AdjustAccelOrientation(Surface.ROTATION_0, values), 0f);
		assertArrayEquals(new float[] {10f, -20f, 30f}, activity.AdjustAccelOrientation(Surface.ROTATION_180, values), 0f);
		assertArrayEquals(new float[] {10f, 30f, 20f}, activity.AdjustAccelOrientation(Surface.ROTATION_270, values), 0f);
		// -0.5 rad is about -28.65 degrees; -29 shows the value is not truncated toward zero,
		// which would give -28.
		assertEquals(-29, CommonActivity.radianToDegree(-0.5f));
	}

	/**
	 * Builds a MotionEvent with one pointer per id. The index is shifted into the action so that
	 * POINTER_DOWN and POINTER_UP name which pointer changed; the coordinates 10*i and 20*i only
	 * keep pointers apart.
	 */
	private static MotionEvent touch(int action, int index, int... pointerIds) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointerIds.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointerIds.length];
		for (int i = 0; i < pointerIds.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = pointerIds[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 * i;
			coords[i].y = 20 * i;
		}
		return MotionEvent.obtain(0, 0, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				pointerIds.length, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}
}
