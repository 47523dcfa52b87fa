package jp.co.syvorix.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jp.obririx.mgsvgzapp.MainActivity;

/** Test helper: starts and ends the app as Android would, and waits on the main looper. */
public final class Apps {
	private Apps() {
	}

	public static ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	public static void end(ActivityController<MainActivity> app) {
		if (CommonActivity.GetInstance() != null) {
			app.pause().stop().destroy();
		}
	}

	public static NativeInterface nativeInterface(CommonActivity activity) {
		return activity._nativeInterface;
	}

	/** A text as the engine hands it over: UTF-8 bytes. */
	public static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Makes the calls from a thread of their own, as the engine's GL thread does; fails on what they throw. */
	public static void fromEngineThread(Runnable calls) throws Exception {
		ExecutorService engine = Executors.newSingleThreadExecutor();
		try {
			engine.submit(calls).get();
		} finally {
			engine.shutdown();
		}
	}

	/** Calls receive until it hands out a message, as the engine polls a link. */
	public static byte[] next(Supplier<byte[]> receive) {
		byte[][] got = new byte[1][];
		await(() -> (got[0] = receive.get()) != null);
		return got[0];
	}

	/** Reads a private field that holds internal state. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
