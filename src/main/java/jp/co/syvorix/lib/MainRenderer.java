/*
 * Drives the native engine from the GL render thread. onSurfaceCreated initializes it with the
 * size given at construction. Each onDrawFrame passes the elapsed seconds to NativeFrame, then
 * sleeps to hold the frame rate near 30 per second. onDestroy tears the engine down and sets the
 * flag that IsDestroyed reports.
 */
package jp.co.syvorix.lib;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MainRenderer implements GLSurfaceView.Renderer {
	private static int DEF_FPS = 30;

	private long _prevTime = SystemClock.uptimeMillis();
	private long _sleepPrevTime = 0;
	private int _width = 0;
	private int _height = 0;
	private boolean _destroyed = false;
	/**
	 * Integer division gives 33 ms per frame, about 30.3 frames per second.
	 */
	private long _frameDuration = 1000 / DEF_FPS;

	public MainRenderer(int width, int height) {
		this._width = width;
		this._height = height;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		MyLog.d("onSurfaceCreated");
		MainRenderer.NativeInit(_width, _height);

		_destroyed = false;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		MyLog.d("onSurfaceChanged W = %d, H = %d.", w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if(!CommonActivity.GetInstance()._Inactive) {
			// フレーム
			long nowTime = SystemClock.uptimeMillis();

			// Seconds since the previous frame's start; e.g. 50 ms gives 0.05f. Time spent while
			// inactive is added to the next value, because _prevTime is not advanced then.
			float frameDuration = (nowTime - _prevTime) / 1000.0f;
			synchronized(this) {
				MainRenderer.NativeFrame(frameDuration);
			}

			sleep();
			_prevTime = nowTime;
		}
	}

	public void onDestroy() {
		MainRenderer.NativeDestroy();
		_destroyed = true;
	}

	public boolean IsDestroyed() {
		return _destroyed;
	}

	private void sleep() {
		long nowTime = SystemClock.uptimeMillis();
		long nextTime = _sleepPrevTime + _frameDuration;
		long duration = nextTime - nowTime;

		while (duration > 0) {
			long wait_time;

			// Sleeps until about 5 ms before the target, then waits in 1 ms steps; e.g. 20 ms left
			// gives one 15 ms sleep followed by short ones. The target counts from the end of the
			// previous sleep, and the initial 0 means the first frame does not wait.
			if(duration > 5) {
				wait_time = duration - 5;
			} else {
				wait_time = 1;
			}

			try {
				Thread.sleep(wait_time);
			} catch (InterruptedException e) {
				MyLog.e(e.getMessage());
			}

			nowTime = SystemClock.uptimeMillis();
			duration = nextTime - nowTime;
		}

		_sleepPrevTime = nowTime;
	}

	// JNI
	private synchronized static native void NativeInit(int width, int height);
	private static native void NativeFrame(float frameDuration);
	@SuppressWarnings("unused")
	private static native void NativeRender();
	private synchronized static native void NativeDestroy();
}
