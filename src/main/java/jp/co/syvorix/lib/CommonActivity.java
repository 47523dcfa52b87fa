/*
 * Hosts a full-screen GL surface drawn by MainRenderer, with a FrameLayout overlay above it where
 * WebView and EditText views are placed by integer id, and forwards lifecycle, focus, back-key and
 * orientation-sensor events to static native methods. onCreate maps a virtual space 1280 units
 * wide onto the display, and viewToScreen uses that scale to position overlay views. onResume and
 * onPause pair up: sensors are re-registered and continuous rendering enabled on resume, then
 * undone on pause. onDestroy queues the renderer's teardown on the GL thread and polls until it
 * reports done, holding the renderer's lock, before releasing NativeInterface and calling the
 * subclass hooks.
 */
package jp.co.syvorix.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

abstract public class CommonActivity extends Activity implements SensorEventListener
{
	/**
	 * Cleared to null near the end of onDestroy, so GetInstance returns null once the activity has
	 * been destroyed.
	 */
	static protected CommonActivity _instance = null;
	
	public static CommonActivity GetInstance()
	{
		return _instance;
	}
	
	protected final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	protected final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	protected Context _context = null;
	protected NativeInterface _nativeInterface = null;
	
	// PC internal coordinates settings
	static public final int DISP_LOCK_WIDTH = 1280;		// 基準となる幅

	protected ArrayList<ObjView> _views = null;
	protected LinearLayout _layout_view_root = null;
	protected FrameLayout _layout_view_main = null;

	/**
	 * Scale from virtual units to pixels, plus the scaled area's pixel size and its centering
	 * gaps; all are set once in onCreate.
	 */
	protected float _screen_ratio = 0.0f;
	protected int _screen_width = 0;
	protected int _screen_height = 0;
	protected int _screen_offset_x = 0;
	protected int _screen_offset_y = 0;

	/**
	 * Truncates toward zero: with ratio 1.5, 101 units gives 151 (151.5 cut). Before onCreate the
	 * ratio is 0, so every value maps to 0.
	 */
	public int viewToScreen( int val )
	{
		return (int)(val * _screen_ratio);
	}
	
	/**
	 * Read in onCreate after super.onCreate, so a subclass must set it before that point for the
	 * width/height swap to apply.
	 */
	protected int _screen_orientation_config = 0;
	static protected final int SCREEN_ORIENTATION_CONFIG_DEFAULT = 0;
	static protected final int SCREEN_ORIENTATION_CONFIG_PORTRAIT = 1;
	static protected final int SCREEN_ORIENTATION_CONFIG_LANDSCAPE = 2;

	private Display _display = null;
	public static final String CHAR_CODE = "UTF8";

	protected MainGLSurfaceView _glView;
	protected MainRenderer _renderer;

	public MainRenderer GetRenderer()
	{
		return _renderer;
	}
	public MainGLSurfaceView GetGlSurfaceView()
	{
		return _glView;
	}
	public boolean GetNativeDestroyed()
	{
		return _renderer.IsDestroyed();
	}
	public void MyLog( String format, Object ... args )
	{
		MyLog.d( format, args );
	}
	public void MyLog( String msg )
	{
		MyLog.d( msg );
	}
	/**
	 * Null input gives an empty string; if the UTF8 charset were unsupported, the stack trace is
	 * printed and an empty string is still returned.
	 */
	public String ByteTextToString( byte[] b )
	{
		String text = "";
		try
		{
			if ( b == null )
			{
				text = "";
			}
			else
			{
				text = new String( b, CHAR_CODE );
			}
		}
		catch ( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}
		return text;
	}
	
	protected WebViewClient _webview_client = null;

	abstract public String GetAppGallaryDirectoryName( );
	abstract public String GetAppGallaryFilePreName( );
	abstract public boolean IsDebug( );
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		MyLog.d("@@@ START APP @@@");
		MyLog.d("OnCreate");
		super.onCreate( savedInstanceState );

		_context = getApplicationContext();

		_display = this.getWindowManager().getDefaultDisplay();
		Point disp_size = new Point();
		// getSize is used on API 13 and later; older devices fall back to the DisplayMetrics pixel
		// size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			MyLog.d("API version HONEYCOMB after." );
			_display.getSize(disp_size);
		} else {
			MyLog.d("API version HONEYCOMB before." );
			DisplayMetrics metrics = new DisplayMetrics();
			_display.getMetrics(metrics);
			disp_size.x = metrics.widthPixels;
			disp_size.y = metrics.heightPixels;
		}
		int disp_wid = disp_size.x;
		int disp_hig = disp_size.y;

		// Swaps the measured sides when they disagree with the configured orientation, e.g.
		// portrait configured but 1920x1080 reported becomes 1080x1920; DEFAULT never swaps.
		if( _screen_orientation_config == SCREEN_ORIENTATION_CONFIG_PORTRAIT && disp_hig < disp_wid || _screen_orientation_config == SCREEN_ORIENTATION_CONFIG_LANDSCAPE && disp_wid < disp_hig )
		{
			int t = disp_wid;
			disp_wid = disp_hig;
			disp_hig = t;
		}

		int pc_w = DISP_LOCK_WIDTH;
		// Virtual height keeps the display's aspect ratio with integer division: 1920x1080 gives
		// 1080*1280/1920 = 720.
		int pc_h = disp_hig * pc_w / disp_wid;


		
		// The smaller axis ratio keeps the whole virtual area on screen. For 1000x601: pc_h = 769,
		// ratio = min(0.78125, 0.7815) = 0.78125, height = 600, so offset_y = (601-600)/2 = 0.
		_screen_ratio = Math.min( disp_wid / (float)pc_w, disp_hig / (float)pc_h );
		_screen_width = (int)( pc_w * _screen_ratio );
		_screen_height = (int)( pc_h * _screen_ratio );
		_screen_offset_x = (disp_wid - _screen_width) / 2;		// 左右の空き幅
		_screen_offset_y = (disp_hig - _screen_height) / 2;		// 上下の空き幅

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		MyLog.d( "dpi = %d, width_dp = %d, height_dp = %d", (int)( DisplayMetrics.DENSITY_DEFAULT * metrics.density ), (int)( disp_wid / metrics.density + 0.5f ), (int)( disp_hig / metrics.density + 0.5f ) );

		// GLSurfaceView / Renderer作成
		_glView = new MainGLSurfaceView( this );
		// The renderer receives the possibly swapped pixel size, not the virtual size.
		_renderer = new MainRenderer( disp_wid, disp_hig );
		_glView.setRenderer( _renderer );
		// The GL view becomes the content first; the overlay root added later with addContentView
		// is drawn above it.
		setContentView( _glView );
		
		_views = new ArrayList<ObjView>();

		_layout_view_root = new LinearLayout( this.getApplicationContext() );
		_layout_view_root.setGravity(Gravity.CENTER);
		_layout_view_root.setPadding( _screen_offset_x / 2, _screen_offset_y / 2, _screen_offset_x / 2, _screen_offset_y / 2);

		_layout_view_main = new FrameLayout( this.getApplicationContext() );
		// The main frame spans the whole display, so overlay views are positioned only by their
		// margins, computed with viewToScreen.
		FrameLayout.LayoutParams frame_param = new FrameLayout.LayoutParams(disp_wid, disp_hig);
		_layout_view_main.setLayoutParams( frame_param );
		_layout_view_root.addView( _layout_view_main );
		
		addContentView( _layout_view_root, new LinearLayout.LayoutParams( MP, MP ) );

		// Created last, after the views exist; the onActivityResult, onSaveInstanceState and
		// onNewIntent overrides forward to it.
		_nativeInterface = new NativeInterface( this, savedInstanceState );
	}

	/**
	 * Subclass hook run first in onDestroy, before super.onDestroy and any teardown.
	 */
	protected void onPreDestroy()
	{
	}

	/**
	 * Subclass hook run after native teardown and NativeInterface release, still inside the
	 * renderer lock.
	 */
	protected void onPostDestroy()
	{
	}

	@Override
	protected void onDestroy()
	{
		MyLog.d("OnDestroy");
		
		onPreDestroy();

        super.onDestroy();

		// GLDrawFrameを同期で終了
		GlDrawFrameEnable( false );

		// nativeのDestroy影響でオブジェクトが存在しなくなります。ですので、ロックして置きます。
		synchronized ( _renderer )
		{
			// Passing false also clears _sensor_state, so no earlier sensor request survives the
			// destroy.
			UnRegisterSensor( false );
	
			//NativeDestroy
			MyLog.d("@@@ NativeDestroy begin @@@ ");
			// renderer.onDestroy must run on the GL thread; this thread only waits for it.
			_glView.queueEvent( new Runnable()
			{
				public void run()
				{
					_renderer.onDestroy();
				}
			});
	
			// Polls every 10 ms until the renderer reports destroyed; an interrupt ends the wait
			// early and teardown continues anyway.
			while ( true )
			{
				// NativeDestroy完了を待つ
				if ( _renderer.IsDestroyed() )
				{
					break;
				}
				
				try
				{
					Thread.sleep( 10 );
				}
				catch ( InterruptedException e )
				{
					break;
				}
			}
			MyLog.d("@@@ NativeDestroy end @@@");
			_nativeInterface.onDestroy();
			_nativeInterface = null;
			_instance = null;
	
			onPostDestroy();
	
	
			MyLog.d("@@@ END APP @@@");

			System.gc();
		}
		
	}

	@Override
	protected void onStart()
	{
		MyLog.d("OnStart");
		super.onStart();
		NativeOnStart();
	}
	@Override
	protected void onRestart()
	{
		MyLog.d("onRestart");
		super.onRestart();
		NativeOnRestart();
	}
	@Override
	protected void onResume()
	{
		MyLog.d("OnResume");
		super.onResume();

		// With true, this re-registers only if a kind was requested earlier through
		// RegisterSensor(int); the 0 is ignored.
		RegisterSensor( true, 0 );

		NativeOnResume();
		GlDrawFrameEnable( true );
	}
	@Override
	protected void onPause()
	{
		MyLog.d("OnPause");
		super.onPause();
		
		// With true, the requested kinds in _sensor_state are kept so onResume can restore the
		// listener.
		UnRegisterSensor( true );

		NativeOnPause();
		GlDrawFrameEnable( false );
	}
	@Override
	protected void onStop()
	{
		MyLog.d("OnStop");
		super.onStop();
		NativeOnStop();
	}
	@Override
	public void onLowMemory()
	{
		MyLog.d("onLowMemory");
		super.onLowMemory();
		NativeOnLowMemory();
	}
	@Override
	public void onWindowFocusChanged( boolean hasFocus )
	{
		MyLog.d("onWindowFocusChanged");
		super.onWindowFocusChanged( hasFocus );
		if ( hasFocus )
		{
			NativeOnGainedFocus();
		}
		else
		{
			NativeOnLostFocus();
		}
	}
	@Override
	public boolean dispatchKeyEvent( KeyEvent event )
	{	
		return super.dispatchKeyEvent( event );
	}
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{	
		// Every back-key event is consumed; tracking starts only on the first, non-repeat press so
		// onKeyUp can tell a full press.
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK )
		{
			if ( event.getRepeatCount() == 0 )
			{
				event.startTracking();
			}
			
			return true;
		}
		else
		{
			return super.onKeyDown( keyCode, event );
		}
	}
	
	/**
	 * Volatile because other threads read them: _Inactive mirrors the last successful
	 * GlDrawFrameEnable call, _Finished is set when the exit dialog is confirmed.
	 */
	public volatile boolean _Inactive = false;
	public volatile boolean _Finished = false;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// The dialog appears only for a tracked, uncanceled press; the positive listener marks
			// _Finished and finishes, the negative one does nothing.
			if (event.isTracking() && ! event.isCanceled())
			{
				createFinishDialog( this, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						_Finished = true;
						finish();
					}
				}, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				} );
			}
			return true;
		}
		else
		{
			return super.onKeyUp( keyCode, event );
		}
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		MyLog.d("onActivityResult RequestCode=%d, resultCode=%d", requestCode, resultCode );
		super.onActivityResult( requestCode, resultCode, data );
		
		_nativeInterface.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		MyLog.d("onSaveInstanceState" );
		super.onSaveInstanceState( outState );
        _nativeInterface.onSaveInstanceState( outState );
		NativeOnSaveState();
	}
	@Override
	public void onNewIntent( Intent intent )
	{
		MyLog.d("onNewIntent");
		super.onNewIntent( intent );
        _nativeInterface.onNewIntent( intent );
	}

	/**
	 * Continuous rendering when enabled, on-request rendering otherwise. If setRenderMode throws,
	 * the error is logged and _Inactive and touch state are left unchanged.
	 */
	public void GlDrawFrameEnable( boolean enable )
	{
		try
		{
			_glView.setRenderMode( enable ? GLSurfaceView.RENDERMODE_CONTINUOUSLY : GLSurfaceView.RENDERMODE_WHEN_DIRTY );
		}
		catch ( Exception e )
		{
			MyLog.d( "GlDrawFrameEnable %s", e.toString() );
			return;
		}
		_Inactive = !enable;
		_glView.SetTouchActive(enable);
	}

	public static final int SENSOR_DELAY = SensorManager.SENSOR_DELAY_GAME;		
	public static final int SENSOR_TYPE = Sensor.TYPE_ORIENTATION;
	public static final int SENSOR_TYPE_NONE = 0;
	/**
	 * Bit ORed into _sensor_state; it records that a sensor was requested.
	 */
	public static final int SENSOR_TYPE_ACCELER = 1;
	
	protected void RegisterSensor( int kind )
	{
		RegisterSensor( false, kind );
	}

	/**
	 * On the resume path the kind is discarded and nothing happens if no kind was ever requested;
	 * otherwise the kind is ORed into the state. Either way, the first TYPE_ORIENTATION sensor, if
	 * any, is registered, and _is_sensor_acceler marks that a listener is active.
	 */
	private void RegisterSensor( boolean isResume, int kind )
	{
		if ( isResume )
		{
			kind = SENSOR_TYPE_NONE;
			if ( _sensor_state == SENSOR_TYPE_NONE )
			{
				return;
			}
		}

		if ( !isResume )
		{
			_sensor_state |= kind;
		}

		if ( _sensor_manager == null )
		{
			_sensor_manager = (SensorManager)getSystemService(SENSOR_SERVICE);
		}

		List<Sensor> lstSensor = _sensor_manager.getSensorList( Sensor.TYPE_ORIENTATION );
		if ( lstSensor.size() > 0 )
		{
			Sensor s = lstSensor.get( 0 );
			_sensor_manager.registerListener( this, s, SENSOR_DELAY );
			_is_sensor_acceler = true;
		}
	}
	
	protected void UnRegisterSensor()
	{
		UnRegisterSensor(false);
	}
	
	/**
	 * The listener is unregistered only while a sensor flag is set, so repeated calls do nothing
	 * after the first.
	 */
	private void UnRegisterSensor(boolean isPause)
	{
		if ( !isPause )
		{
			_sensor_state = SENSOR_TYPE_NONE;
		}

		if ( _is_sensor_mag || _is_sensor_acceler )
		{
			_sensor_manager.unregisterListener( this );
			_is_sensor_mag = false;
			_is_sensor_acceler = false;
		}
	}

	public void onAccuracyChanged( Sensor sensor, int accuracy )
	{
		
	}

	public void onSensorChanged( SensorEvent event )
	{
		if ( event.sensor.getType() == Sensor.TYPE_ORIENTATION )
		{
			// getRotation returns 0 to 3 and indexes _acceler_axis_swap. Native x comes from fixed
			// index DATA_Y negated, y from DATA_Z, z from DATA_X; e.g. 45 degrees becomes 0.5.
			float acc_fix[] = AdjustAccelOrientation( _display.getRotation(), event.values );
			
			// Angles in degrees are scaled to the range -1..1 (per 90 degrees)
			NativeOnSensorAcceler(
					-acc_fix[ SensorManager.DATA_Y ] / 90.0f,
					acc_fix[ SensorManager.DATA_Z ] / 90.0f,
					acc_fix[ SensorManager.DATA_X ] / 90.0f	);

		}
	}
	// ========================================
	// Sensor
	// ========================================
	private SensorManager _sensor_manager = null;

	/**
	 * Bitmask of requested sensor kinds; cleared by UnRegisterSensor(false) but kept across pause.
	 */
	private int _sensor_state = SENSOR_TYPE_NONE;
	
	private boolean _is_sensor_mag = false;
	private boolean _is_sensor_acceler = false;
	
	/**
	 * Matrix to convert sensor coordinates to 2D object coordinates. 
	 */
	private static final int _acceler_axis_swap[][] = {
		  {  1,  -1,  1, 2 }, // ROTATION_0
		  { -1,  -1,  2, 1 }, // ROTATION_90
		  { -1,   1,  1, 2 }, // ROTATION_180
		  {  1,   1,  2, 1 }  // ROTATION_270
	};
	
	/**
	 * Shared output buffer: AdjustAccelOrientation returns this same array each time, so each call
	 * overwrites the previous result.
	 */
	private float _acceler_values[] = new float[3];

	/**
	 * Sensor coordinates fix
	 * @param rotation: orientation of a device display
	 * @param values: original values of the sensor
	 * @return fixed values
	 */
	public float[] AdjustAccelOrientation(int rotation, float[] values ) {
		// Each row is {sign for out[1], sign for out[2], source index for out[1], source index for
		// out[2]}. For rotation 1, row {-1,-1,2,1} gives out[1] = -values[2], out[2] = -values[1],
		// and out[0] is always copied as is.
		int[] as = _acceler_axis_swap[ rotation ];
		_acceler_values[ 1 ] = ( as[0] * values[ as[2] ]);
		_acceler_values[ 2 ] = ( as[1] * values[ as[3] ]);
		_acceler_values[ 0 ] = values[ 0 ];
		
		return _acceler_values;
	}
	
	public static int radianToDegree( float rad )
	{
		// Floors, so negatives round down: -0.5 rad is about -28.6 degrees and gives -29.
		return (int)Math.floor( Math.toDegrees( rad ) );
	}
	
	/**
	 * Lifecycle entry points implemented in native code and called on the UI thread from the
	 * overrides above.
	 */
	static public native void NativeOnStart();
	static public native void NativeOnRestart();
	static public native void NativeOnResume();
	static public native void NativeOnPause();
	static public native void NativeOnStop();
	static public native void NativeOnLowMemory();
	static public native void NativeOnGainedFocus();
	static public native void NativeOnLostFocus();
	static public native void NativeOnSaveState();

	static public native void NativeOnSensorAcceler( float x, float y, float z );

    // Creates the exit confirmation dialog
	abstract public void createFinishDialog( Activity act, DialogInterface.OnClickListener okl, DialogInterface.OnClickListener cl );
	
	// View types: 0 = WebView, 1 = EditText
	public int SetObjView( int type, int x, int y, int wid, int hei, String url )
	{
		// Picks the first index whose entry's id differs from that index, or the list size, and
		// inserts there so ids stay in order. With ids [0,1,3] the new id is 2, giving [0,1,2,3].
		// Any other type returns -1 and adds nothing.
		int newid = _views.size();
		for ( int i = 0; i < _views.size(); i++ )
		{
			if ( i != _views.get(i).GetID() )
			{
				newid = i;
				break;
			}
		}
		int fid;
		if ( type == ObjView.OBJVIEW_TYPE_WEBVIEW )
		{
			_views.add( newid, new ObjView( newid, ObjView.OBJVIEW_TYPE_WEBVIEW ) );
			fid = newid;
		}
		else if ( type == ObjView.OBJVIEW_TYPE_INPUT )
		{
			_views.add( newid, new ObjView( newid, ObjView.OBJVIEW_TYPE_INPUT ) );
			fid = newid;
		}
		else
		{
			fid = -1;
		}
		
		if ( type == ObjView.OBJVIEW_TYPE_WEBVIEW )
		{
			final int viewId = fid;
			// The entry is added now, but its view is created later on the UI thread, so the id is
			// returned before the view exists; the runnable finds the entry by id because indexes
			// can shift meanwhile.
			runOnUiThread( new Runnable()
			{
				@SuppressLint("SetJavaScriptEnabled")
				public void run()
				{
					WebView wv = null;
					for ( int i = 0; i < _views.size(); i++ )
					{
						if ( viewId == _views.get(i).GetID() )
						{
							MyLog.d("SetObjView WebView Create %d", viewId );
							_views.get(i).CreateView( CommonActivity.this );
							wv = _views.get(i).GetViewWebView();
							break;
						}
					}
					if ( wv != null )
					{
						// x, y, width and height are in virtual units and become pixel size and
						// top-left margins.
						final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams( viewToScreen( wid ), viewToScreen( hei ) );
						param.gravity = Gravity.TOP | Gravity.LEFT;
						param.leftMargin = viewToScreen( x );
						param.topMargin = viewToScreen( y );
						wv.setLayoutParams( param );
						{
							wv.getSettings().setJavaScriptEnabled( true );

							wv.getSettings().setPluginState(WebSettings.PluginState.ON);
							wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

							try
							{
								String databasePath = _context.getDir("localstorage" , Context.MODE_PRIVATE).getPath();
								wv.getSettings().setDomStorageEnabled( true );
								wv.getSettings().setDatabasePath( databasePath );
							}
							catch ( Exception e )
							{
								MyLog.e( e.toString() );
							}

							CookieManager.getInstance().setAcceptCookie(true);
						}
						wv.setWebViewClient( _webview_client );
						_layout_view_main.addView( wv );
						// An empty url loads nothing. If the part before any "?" has no "://", the
						// asset path is prefixed, so "page.html?a=1" loads from the app's assets;
						// a url with a scheme loads unchanged.
						if ( !url.equals("") )
						{
							String load_url = url;
							int iq = url.indexOf("?");
							if ( iq >= 0 )
							{
								// スキームが無ければアセットのファイルとして扱う
								if ( !url.substring( 0, iq ).contains( "://" ) )
								{
									load_url = "file:///android_asset/" + url;
								}

								wv.loadUrl( load_url );
							}
							else
							{
								if ( !url.contains( "://" ) )
								{
									load_url = "file:///android_asset/" + url;
								}

								wv.loadUrl( load_url );
							}
						}
					}
				}
			});
		}
		else if ( type == ObjView.OBJVIEW_TYPE_INPUT )
		{
			final int viewId = fid;
			runOnUiThread( new Runnable()
			{
				public void run()
				{
					EditText et = null;
					for ( int i = 0; i < _views.size(); i++ )
					{
						if ( viewId == _views.get(i).GetID() )
						{
							MyLog.d("SetObjView EditText Create %d", viewId );
							_views.get(i).CreateView( CommonActivity.this );
							et = _views.get(i).GetViewInputView();
							break;
						}
					}
					if ( et != null )
					{
						final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams( viewToScreen( wid ), viewToScreen( hei ) );
						param.gravity = Gravity.TOP | Gravity.LEFT;
						param.leftMargin = viewToScreen( x );
						param.topMargin = viewToScreen( y );
						et.setLayoutParams( param );
						_layout_view_main.addView( et );
					}
				}
			});
		}
		
		return fid;
	}
	
	/**
	 * Linear search by id; a negative or unknown id returns null.
	 */
	public ObjView GetObjView( int id )
	{
		ObjView vi = null;
		if ( id >= 0 )
		{
			for ( int i = 0; i < _views.size(); i++ )
			{
				if ( id == _views.get(i).GetID() )
				{
					vi = _views.get(i);
					break;
				}
			}
		}
		return vi;
	}

	/**
	 * Runs on the UI thread: for a WebView it first hides the soft keyboard for that view's
	 * window, then it removes the view, disposes it and drops the entry, which frees the id for
	 * reuse by SetObjView.
	 */
	public void RemoveObjView( final int id )
	{
		runOnUiThread( new Runnable()
		{
			public void run()
			{
				if ( id >= 0 )
				{
					for ( int i = 0; i < _views.size(); i++ )
					{
						if ( id == _views.get(i).GetID() )
						{
							if ( _views.get(i).GetViewType() == ObjView.OBJVIEW_TYPE_WEBVIEW )
							{
								WebView wv = _views.get( i ).GetViewWebView();
								InputMethodManager inputMethodManager = 
								        (InputMethodManager)getSystemService( Activity.INPUT_METHOD_SERVICE );
				                inputMethodManager.hideSoftInputFromWindow( wv.getWindowToken(), 0 );
								_layout_view_main.removeView( wv );
							}
							else if ( _views.get(i).GetViewType() == ObjView.OBJVIEW_TYPE_INPUT )
							{
								_layout_view_main.removeView( _views.get(i).GetViewInputView() );
							}
							_views.get(i).Dispose();
							_views.remove( i );
							break;
						}
					}
				}
			}
		});
	}
	
	/**
	 * Detaches and disposes every overlay view, then empties the list so ids start again from 0.
	 */
	public void RemoveObjView()
	{
		runOnUiThread( new Runnable()
		{
			public void run()
			{
				for ( int i = 0; i < _views.size(); i++ )
				{
					if ( _views.get(i).GetViewType() == ObjView.OBJVIEW_TYPE_WEBVIEW )
					{
						_layout_view_main.removeView( _views.get(i).GetViewWebView() );
					}
					else if ( _views.get(i).GetViewType() == ObjView.OBJVIEW_TYPE_INPUT )
					{
						_layout_view_main.removeView( _views.get(i).GetViewInputView() );
					}
					_views.get(i).Dispose();
				}
				_views.clear();
			}
		});
	}
	
	public boolean IsUIThread()
	{
		// Compares the current thread with the main looper's thread, which is the thread
		// runOnUiThread targets.
		return Thread.currentThread().equals( getMainLooper().getThread() );
	}
}
