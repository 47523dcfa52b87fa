/*
 * Turns Android touch input into native touch calls on the GL thread. onTouchEvent maps each
 * pointer ID to an internal slot from 0 to TOUCH_COUNT_MAX - 1, puts the slot, action and position
 * in a pooled TouchEvent, and passes it to queueEvent, where run calls NativeOnTouch. The slot map
 * is cleared on the first finger down, the last finger up, a cancel, or when touch is turned off.
 */
package jp.co.syvorix.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@SuppressLint("UseSparseArrays")
class MainGLSurfaceView extends GLSurfaceView {
	public static final int TOUCH_COUNT_MAX = 5;

	/**
	 * タッチ ID 変換リスト　キーはタッチ ID、値は内部タッチ ID
	 */
	private Map<Integer, Integer> _touch_id_map = new HashMap<Integer, Integer>();
	private List<TouchEvent> _touch_events = new Vector<TouchEvent>();
	private boolean _isTouchActive = true;

	public MainGLSurfaceView(Context context) {
		super(context);
	}

	public void SetTouchActive(boolean b) {
		_isTouchActive = b;
		if(_isTouchActive == false) {
			_touch_id_map.clear();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(_isTouchActive == false) return true;
		
		int pointer_count = event.getPointerCount();
		int action_index = event.getActionIndex();
		int pointer_id = event.getPointerId(action_index);
		int action = event.getActionMasked();

		if(action != MotionEvent.ACTION_CANCEL) {
			if (action == MotionEvent.ACTION_DOWN) {
				_touch_id_map.clear();
				_touch_id_map.put(event.getPointerId(action_index),0);
			} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
				// 追加 ボタンが入っているので最大　TOUCH_COUNT_MAX -1
				for(int i = 1; i < TOUCH_COUNT_MAX; i++) {
					if (!_touch_id_map.containsValue(i)) {
						_touch_id_map.put(pointer_id, i);
						break;
					} else {
						if(i == TOUCH_COUNT_MAX -1) {
							// すべて IDが有効だった場合
							return true;
						}
					}
				}
			}
			
			// ACTION_MOVE 処理
			if (action == MotionEvent.ACTION_MOVE) {
				// A move event carries every pointer, so each mapped one is queued with its own
				// coordinates.
				for (int i = 0; i < pointer_count; i++) {
					int id = event.getPointerId(i);
					if (_touch_id_map.containsKey(id)) {
						queueEvent(getTouchEvent(_touch_id_map.get(id), action, event.getX(i), event.getY(i)));
					}
				}
			} else {
				// ACTION_MOVE 以外の処理
				if (_touch_id_map.containsKey(pointer_id)) {
					queueEvent(getTouchEvent(_touch_id_map.get(pointer_id), action, event.getX(action_index), event.getY(action_index)));
				}
			}
			
			// アクション判別後に id を使う処理
			if (action == MotionEvent.ACTION_UP) {
				_touch_id_map.clear();
			} else if (action == MotionEvent.ACTION_POINTER_UP) {
				_touch_id_map.remove(pointer_id);
			}
		} else {
			MyLog.d("Touch.ACTION_CANCEL");
			_touch_id_map.clear();
		}

		return true;
	}
	
	/**
	 * Reuses the first pooled event whose bEnable is false, or else grows the pool. Run clears
	 * bEnable after delivery, so a queued event is not picked again before it runs.
	 */
	private TouchEvent getTouchEvent(int id, int action, float x, float y) {
		TouchEvent evt;
		
		for(int i = 0; i < _touch_events.size(); i++) {
			if(_touch_events.get(i).bEnable == false) {
				evt = _touch_events.get(i);
				
				evt.bEnable = true;
				evt.id= id;
				evt.action= action;
				evt.x= x;
				evt.y= y;
				
				return evt;
			}
		}
		evt = new TouchEvent();
		
		evt.bEnable = true;
		evt.id= id;
		evt.action= action;
		evt.x= x;
		evt.y= y;
		
		_touch_events.add(evt);
		
		return evt;
	}
	
	private static class TouchEvent implements Runnable {
		private int id;
		private int action;
		private float x;
		private float y;
		private boolean bEnable;

		@Override
		public void run() {
			NativeOnTouch(id, action, x, y);
			this.bEnable = false;
		}
	}

	public static native void NativeOnTouch(int id, int action, float x, float y);
}
