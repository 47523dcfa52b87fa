/*
 * Bridges a native engine and the Android activity. Native code calls these public methods to load
 * assets as bitmaps or pixel arrays, render text into alpha bitmaps, query locale, memory and
 * network state, drive input fields and web views through CommonActivity, post to social apps,
 * save images and run HTTP requests, and the native methods declared near the end carry results
 * back. The constructor must run first, because it starts the native side and creates the HTTP and
 * typeface maps. onDestroy tears down native state and nulls the activity, after which the
 * activity-bound methods cannot be used. The image loaders share the _png_size array that
 * GetLatestPngSize exposes, social posts share one in-flight lock in _social_app_name that
 * onActivityResult releases, and HTTP requests run as AsyncTask subclasses tracked in _http_map by
 * caller id that report through HttpCallback or HttpBinaryCallback on the UI thread.
 */
package jp.co.syvorix.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * ネイティブ処理呼び出し用クラス
 */
public class NativeInterface {
	
	/**
	 * Cap in bytes (134217728) on a binary response body. It is checked against the declared
	 * Content-Length before reading, and again against the running total inside the read loop.
	 */
	private static final int HTTP_DOWNLOAD_SIZE_LIMIT = 128 * 1024 * 1024;	// 128M
    
	/**
	 * Used for both the connect timeout and the socket read timeout, so a read fails after 20
	 * seconds with no data rather than 20 seconds overall.
	 */
	private static final int HTTP_CONNECTION_TIMEOUT_MSEC = 20000;			// タイムアウト(msec)
	
	/**
	 * 4096 bytes, passed to HttpClient as the socket buffer size.
	 */
	private static final int HTTP_CONNECTION_SOCKET_SIZE = 4 * 1024;		// ソケットバッファサイズ(byte)
	
	private static final int HTTP_ERROR_CODE_START_READING = -1001;		// 読み取り開始エラー用コード
	
	private static final int HTTP_ERROR_CODE_PROGRESS_READ = -1002;		// 読み取り中エラー用コード
	
	/**
	 * Reported as the status code when a request was flagged by Cancel, either before it started
	 * or when the abort surfaces as a SocketException. It is negative so it cannot collide with a
	 * real HTTP status.
	 */
	private static final int HTTP_ERROR_CODE_ABORT = -1003;				// 読み取り中断
	
	/**
	 * Reported for network and protocol failures that did not follow a Cancel.
	 */
	private static final int HTTP_ERROR_CODE_ERROR = -1004;				// 読み取り通信エラー
	
	/**
	 * Lowercase substring searched for in lowercased package and activity names when the share
	 * targets are built. It is also the key OpenSocialDownloadPage uses to pick a store page.
	 */
	private static final String TWITTER_APP_NAME = "twitter";
	
	private static final String FACEBOOK_APP_NAME = "facebook";
	
	/**
	 * Stored as the lock value by the LINE post methods and matched by OpenSocialDownloadPage with
	 * equals, so its exact case matters there.
	 */
	private static final String LINE_APP_NAME = "LINE";
	
	private static final int REQUEST_CODE_OFFSET = 0;
	
	/**
	 * Request code for share and app intents; onActivityResult releases the post lock when a
	 * result arrives for it.
	 */
	private static final int REQUEST_INTENT_SNS_POST = REQUEST_CODE_OFFSET + 1;
	
	/**
	 * Request code for the store page opened when no matching app is installed; onActivityResult
	 * treats it the same as REQUEST_INTENT_SNS_POST.
	 */
	private static final int REQUEST_INTENT_SNS_GO_DOWNLOAD_URI = REQUEST_CODE_OFFSET + 2;
	
	/** 共通処理クラスインスタンス */
	private CommonActivity							_common = CommonActivity.GetInstance();
	
	/** 画面アクティビティインスタンス */
	private Activity								_activity;
	
	/** HTTP通信マップ */
	private HashMap<Integer, MyHttpTask>			_http_map;
	
	
	/**
	 * Name of the social app whose post is in flight, or null when there is none. Every post
	 * method refuses to start while it is non-null, and it is cleared on failure or in
	 * onActivityResult, so it works as a one-at-a-time lock.
	 */
	private String									_social_app_name = null;
	
	/**
	 * Text of the pending post. PostSocial reads it, and so does the media-scan callback in
	 * PostSocialWithImage after the scan finishes.
	 */
	private String									_social_post_message = null;
	
	/**
	 * Path of the last PNG written by SaveTempImage. It stays empty until a write succeeds and
	 * becomes null in onDestroy.
	 */
	private String									_temp_image_path = "";
	
	/** 画像サイズ保持用 */
	private int[]									_png_size;

	/** GetNewPngRGBA2で取得したピクセルデータ */
	private int[]									_png_pixels;
	
	/** 
	 * フォントとタイプフェイスのマップ
	 * フォント単位でGC回避。
	 */
	Map<String, Typeface>							typefaceMap;
	
	/**
	 * Key into typefaceMap. It holds an asset font path when bUseTypefaceName is true; otherwise
	 * it holds one of two fixed labels, chosen on each call by the bold flag.
	 */
	private String typefaceName = "";
	
	/**
	 * Set by SetTypeface. True means GetTypeface loads typefaceName from assets and ignores the
	 * bold flag.
	 */
	private boolean bUseTypefaceName = false;
	
	
	/**
	 * コンストラクタ
	 * @param activity	画面アクティビティ
	 */
	@SuppressLint("UseSparseArrays")
	public NativeInterface(Activity activity, Bundle savedInstanceState) {
		MyLog.d("NativeInterface init.");
		
		// _activity must be set before the native init because the asset manager handed to native
		// code comes from it.
		_activity = activity;
		// Four slots, filled by every image loader: source width, source height, rounded width and
		// rounded height.
		_png_size = new int[4];
		_png_pixels = null;
		
		// ネイティブ初期化
		NativeInterfaceCreate(_activity.getAssets());

		// HttpGet and HttpPost put their tasks here keyed by the caller's id, and each task
		// removes itself when it finishes.
		_http_map = new HashMap<Integer, MyHttpTask>();
		// Typeface objects keyed by typefaceName, so each face is created once and stays
		// referenced for the life of this object.
		typefaceMap = new HashMap<String, Typeface> ();
		
		// 一時画像削除
		RemoveTempImageJpeg();
	}

	
	/**
	 * Destroy
	 */
	public void onDestroy() {
		MyLog.d("NativeInterface destroy.");

		// ネイティブ終了処理
		NativeInterfaceDestroy();
		
		// 一時画像削除
		RemoveTempImageJpeg();

		// After these fields are nulled, the UI runnables in SetKeepScreen skip their work. Most
		// other methods dereference _activity and must not run after onDestroy.
		_temp_image_path = null;
		_png_size = null;
		_png_pixels = null;
		_activity = null;
	}
	
	
	
	/**
	 * 新規インテント受信時の処理（処理なし）
	 */
	public void onNewIntent(Intent intent) {
		
	}
	
	
	/**
	 * アクティビティリザルトハンドル処理
	 * @param requestCode	リクエストコード
	 * @param resultCode	処理結果コード
	 * @param data	未使用
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the two social request codes are claimed; any other code returns false so the
		// caller can route it elsewhere. The post lock is released whatever resultCode is, so a
		// cancelled share also frees it.
		boolean is_handled = false;
		switch(requestCode) {
			case REQUEST_INTENT_SNS_POST:
			case REQUEST_INTENT_SNS_GO_DOWNLOAD_URI:
				is_handled = true;
				if( _social_app_name != null ) {
					_social_app_name = null;
					_social_post_message = null;
				}
				break;
		}
		return is_handled;
	}
	
	
	/**
	 * ActivityのInstanceState保存時ハンドラ
	 * @param outState	退避情報格納先
	 */
	public void onSaveInstanceState(Bundle outState) {
		
	}
		
	
	/**
	 * パッケージ名取得関数
	 * @return パッケージ名
	 */
	public String getPackageName() {
		return _activity.getPackageName();
	}
	
	
	/**
	 * ストレージ位置取得関数
	 * @return ストレージ位置
	 */
	public String getExternalStoragePath() {
		// Shared external storage root, the base of the gallery folder used by the save and post
		// methods.
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	
	/**
	 * ローカル領域取得関数
	 * @return ローカル領域
	 */
	public String getDataPath() {
		return Environment.getDataDirectory().getPath();
	}
	
	
	/**
	 * キャッシュ領域取得関数
	 * @return キャッシュ領域
	 */
	public String getCachePath() {
		// Environment's system download cache directory, not this app's own cache directory.
		return Environment.getDownloadCacheDirectory().getPath();
	}
	

	/**
	 * 加速度センサー有効設定
	 * @param enable	true=登録 false=解除
	 */
	public void AccelerSensorEnable(boolean enable) {
		MyLog.d("Java NativeInterface AccelerSensorEnable. [%b]", enable);
		// Enabling registers only the accelerometer type. Disabling calls UnRegisterSensor without
		// naming a sensor type.
		if( enable ) {
			_common.RegisterSensor(CommonActivity.SENSOR_TYPE_ACCELER);
		} else {
			_common.UnRegisterSensor();
		}
	}
	

	/**
	 * PNGファイル読み込み（ビットマップへ変換）
	 * 
	 * @param byteText		ファイル名
	 * @return	ビットマップ
	 */
	public Bitmap GetNewPngRGBA(byte[] byteText) {
		
		MyLog.d("Java NativeInterface GetNewPngRGBA.");
		
		Bitmap	rgba_dst = null;
		
		// ファイル名を取得
		String fname = _common.ByteTextToString(byteText);
		
		// ARGB_8888 is only a preference to the decoder, so it is checked again and enforced after
		// scaling.
		Bitmap.Config	target_config = Bitmap.Config.ARGB_8888;
		try {
			BitmapFactory.Options	options = new BitmapFactory.Options();
			options.inPreferredConfig = target_config;
			
			// ビットマップとして読み込み
			InputStream 	ires = _activity.getResources().getAssets().open(fname);
			Bitmap 			rgba_src = BitmapFactory.decodeStream(ires, null, options);
			ires.close();
			
			// 元画像サイズ取得
			_png_size[0] = rgba_src.getWidth();
			_png_size[1] = rgba_src.getHeight();
			
			// 拡縮後のサイズを算出
			_png_size[2] = RoundTextureSize(_png_size[0]);
			// Each side is rounded to a power of two on its own and the scaled copy is filtered.
			// For example, a 300x200 asset becomes 256x256 (see RoundTextureSize).
			_png_size[3] = RoundTextureSize(_png_size[1]);
			rgba_dst = Bitmap.createScaledBitmap(rgba_src, _png_size[2], _png_size[3], true);

			// 設定を合わせる
			if( rgba_dst.getConfig() != target_config ) {
				// copy returns a new mutable bitmap in the target config, which replaces the
				// scaled one as the result.
				rgba_dst = rgba_dst.copy(target_config, true);
			}
		}
		catch (Exception e) {
			// Any failure returns null, including a missing asset or a null decode that fails at
			// getWidth. By then _png_size may hold values from this call or from an earlier one.
			MyLog.e("new png ERROR [%s] [%s]", fname, e);
			return null;
		}
		
		return rgba_dst;
	}
	
	
	/**
	 * PNGファイル読み込み（ピクセルデータに変換）
	 * 
	 * @param fileName	ファイル名
	 * @return	ピクセルデータ
	 */
	public int[] GetNewPngRGBA2(String fileName) {
		
		MyLog.d("Java NativeInterface GetNewPngRGBA2.");
		
		Bitmap	rgba_src = null;
		Bitmap	rgba_dst = null;
		
		Bitmap.Config	target_config = Bitmap.Config.ARGB_8888;
		InputStream 	ires = null;

		// Cleared first so that a failure below returns null rather than the previous image's
		// pixels.
		if (_png_pixels != null) _png_pixels = null;
		
		try {
			BitmapFactory.Options	options = new BitmapFactory.Options();
			options.inPreferredConfig = target_config;
			
			// ビットマップとして読み込み
			ires = _activity.getResources().getAssets().open(fileName);
			rgba_src = BitmapFactory.decodeStream(ires, null, options);
			
			// 元画像サイズ取得
			_png_size[0] = rgba_src.getWidth();
			_png_size[1] = rgba_src.getHeight();
			
			// 拡縮後のサイズを算出
			_png_size[2] = RoundTextureSize(_png_size[0]);
			_png_size[3] = RoundTextureSize(_png_size[1]);
			rgba_dst = Bitmap.createScaledBitmap(rgba_src, _png_size[2], _png_size[3], true);

			// 設定を合わせる
			if( rgba_dst.getConfig() != target_config ) {
				rgba_dst = rgba_dst.copy(target_config, true);
			}
			
			// ピクセル情報を格納
			System.gc();
			
			// One int per pixel of the rounded size, packed ARGB in row-major order with a stride
			// of _png_size[2]. For example, 256x256 gives 65536 entries.
			_png_pixels = new int[_png_size[2]*_png_size[3]];
			
			rgba_dst.getPixels(_png_pixels, 0, _png_size[2], 0, 0, _png_size[2], _png_size[3]);
		}
		catch (Exception e) {
			// Failures are only logged; the caller sees the null set earlier.
			MyLog.e("new png ERROR [%s] [%s]", fileName, e);
		}
		finally {
			if (ires != null) {
				try {
					ires.close();
				} catch (Exception e) {
				}
			}
			// Both bitmaps are recycled because only the pixel array leaves this method.
			if (rgba_src != null) {
				rgba_src.recycle();
			}
			if (rgba_dst != null) {
				rgba_dst.recycle();
			}
		}
		
		// Returns the field itself. A later call assigns a new array instead of overwriting this
		// one.
		return _png_pixels;
	}
	
	
	/**
	 * JPEGの画像バイトデータ読み込み（ビットマップへ変換）
	 * 
	 * @param byteImg　画像バイナリ
	 * @param size　画像バイナリサイズ
	 * @return　Bitmap画像オプジェクト
	 */
	public Bitmap GetNewJpegByteArrayToRGBA(byte[] byteImg, int size) {
		
		MyLog.d("Java NativeInterface GetNewJpegByteArrayToRGBA.");
		
		Bitmap rgba_dst = null;
		
		// Decodes the first size bytes of byteImg, then rounds and rescales exactly as
		// GetNewPngRGBA does, updating the shared _png_size.
		Bitmap.Config	target_config = Bitmap.Config.ARGB_8888;
		try {
			BitmapFactory.Options	options = new BitmapFactory.Options();
			options.inPreferredConfig = target_config;
			
			// ビットマップとして読み込み
			Bitmap rgba_src = BitmapFactory.decodeByteArray(byteImg, 0, size, options );
			
			// 元画像サイズ取得
			_png_size[0] = rgba_src.getWidth();
			_png_size[1] = rgba_src.getHeight();
			
			// 拡縮後のサイズを算出
			_png_size[2] = RoundTextureSize(_png_size[0]);
			_png_size[3] = RoundTextureSize(_png_size[1]);
			rgba_dst = Bitmap.createScaledBitmap(rgba_src, _png_size[2], _png_size[3], true);

			// 設定を合わせる
			if( rgba_dst.getConfig() != target_config ) {
				rgba_dst = rgba_dst.copy(target_config, true);
			}
		}
		catch (Exception e) {
			MyLog.e("new jpeg bytearray ERROR [%s]", e);
			// A null from decodeByteArray surfaces as an exception at getWidth, so bad image data
			// ends here and returns null.
			rgba_dst = null;
		}
		return rgba_dst;
	}
	
	
	/**
	 * アセット画像をJPEGバイト列に変換
	 */
	public byte[] ImageToByte(byte[] byteText) {
		
		MyLog.d("Java NativeInterface GetNewImageToByte.");
		
		byte[] byteArray = null;
		// ファイル名を取得
		String fname = _common.ByteTextToString(byteText);
		
		// ARGB_4444 is only a decode preference. The JPEG output carries no alpha and is written
		// at quality 100.
		Bitmap.Config	target_config = Bitmap.Config.ARGB_4444;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = target_config;

			// ビットマップとして読み込み
			InputStream ires = _activity.getResources().getAssets().open(fname);
			
			Bitmap rgba_src = BitmapFactory.decodeStream(ires, null, options );
			ires.close();

			ByteArrayOutputStream	os = new ByteArrayOutputStream();
			
			rgba_src.compress(Bitmap.CompressFormat.JPEG, 100, os );
			
			byteArray = os.toByteArray();
		}
		catch (IOException e) {
			MyLog.e("new image to byte ERROR [%s] [%s]", fname, e);
		}

		return byteArray;
		
	}
	
	
	
	/**
	 * 最後に読み込んだPNG画像のサイズを取得する
	 * 
	 * @return	最後に読み込んだPNG画像のサイズ
	 */
	public int[] GetLatestPngSize() {
		// Returns the shared array itself, not a copy. Slots 0 and 1 hold the source size and
		// slots 2 and 3 the rounded size of whichever load last wrote them, so a later load
		// changes what the caller holds.
		return _png_size;
	}
	
	
	
	/**
	 * サイズ計算
	 * @param size	元サイズ
	 * @return	計算後のサイズ
	 */
	private int RoundTextureSize(int size) {
		int		i, dwork;
		int		result;
		// Finds the smallest power of two 2^i, for i from 1 to 10, that is at least size. It then
		// returns 2^i or 2^(i-1), whichever is nearer, and a tie goes to the smaller. For 300:
		// i=9, 300-256=44 against 512-300=212, so 256. For 400: 144 against 112, so 512. For 3: 1
		// against 1, so 2. Sizes of 1 or less give 1, and sizes above 1024 leave the loop and get
		// 512.
		for (i = 1; i <= 10; i++) {
			if (size <= (1 << i)) {
				dwork = size - (1 << (i-1));
				if (dwork > ((1 << i) - size)) {
					result = (1 << i);
				} else {
					result = (1 << (i-1));
				}
				return result;
			}
		}
		return 512;
	}
	
	/**
	 * Used only when text measures to zero width; it pads the text with spaces so the next
	 * measurement is positive. The first listed character is replaced by a fixed padded string,
	 * the next group of characters gets two leading spaces, the three in the following test get a
	 * space on each side, and any other text gets two trailing spaces. The comparisons use equals
	 * on the whole string, so only single-character text can match the special cases.
	 */
	private String ChangeCode(String str) {
		if (str.equals("・")) {
			return " \u2022 ";
		}
		if (str.equals("『") | str.equals("‘") | str.equals("“") | str.equals("（") |
			str.equals("〔") | str.equals("［") | str.equals("｛") | str.equals("\u3008") |
			str.equals("「") | str.equals("【")) {
			return "  " + str;
		}
		if (str.equals("：") | str.equals("；") | str.equals("！")) {
			return " " + str + " ";
		}

		return str + "  ";
	}
	
	/**
	 * ビットマップフォント作成
	 * 
	 * @param byteText　文字列
	 * @param fontsize　フォントのサイズ
	 * @param fontcolor　フォントの色
	 * @param bBold　true : 太文字
	 * @return Bitmap画像オプジェクト
	 */
	public Bitmap getFontBitmap(byte[] byteText, int fontsize, int fontcolor, boolean bBold) {
		String text = _common.ByteTextToString(byteText);
		// Spaces are measured as '0', so each space takes the width of a zero. getFontBitmapSize
		// does the same, so both agree on the size. The text is drawn with its spaces.
		String draw_text = text;
		text = text.replaceAll(" ", "0");
		
		// The paint setup matches getFontBitmapSize apart from the color, so the two compute the
		// same width and height.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fontcolor);
		paint.setTextSize(fontsize);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		
		paint.setTypeface(GetTypeface(bBold));

		Paint.FontMetrics fontmetrics = paint.getFontMetrics();
		
		int textwidth;
		
		// Width is the advance of the space-replaced text rounded to whole pixels; for example,
		// 37.6 becomes 38.
		textwidth = Math.round(paint.measureText(text));
		
		// 幅が取れない文字は置き換えて再計測
		if (textwidth <= 0) {
			// When the text has no measurable advance, ChangeCode pads it, and the padded text is
			// also what gets drawn. The width of a single '0' is the last fallback.
			text = ChangeCode(text);
			draw_text = text;
			textwidth = Math.round(paint.measureText(text));
			if (textwidth <= 0)
				textwidth = Math.round(paint.measureText("0"));
		}
		
		// y is the baseline, placed far enough down for the font's top, which is negative above
		// the baseline, to fit. With top -40.2 and bottom 10.3, y is 41 and h is 41 + 11 = 52.
		int y = (int)Math.ceil(-fontmetrics.top);
		int h = y + (int)Math.ceil(fontmetrics.bottom);
		
		// ALPHA_8 stores only coverage, not color, so the returned bitmap is an alpha mask of the
		// drawn glyphs.
		Bitmap bitmap = Bitmap.createBitmap(textwidth, h, Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(bitmap);
		
		canvas.drawText(draw_text, 0, y, paint);
		
		return bitmap;
	}
	
	
	
	
	
	
	/**
	 * ビットマップフォントの作成用のフォントサイズを事前に取得する
	 * 
	 * @param byteText　文字列
	 * @param fontsize　フォントのサイズ
	 * @param bBold　true : 太文字
	 * @return フォントサイズの取得情報
	 */
	public int[] getFontBitmapSize(byte[] byteText, int fontsize, boolean bBold) {
		// Must stay in step with getFontBitmap: the same space replacement, paint, fallback and
		// height formula let a caller size storage before the bitmap exists.
		String text = _common.ByteTextToString(byteText);
		text = text.replaceAll(" ", "0");
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(fontsize);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		
		paint.setTypeface(GetTypeface(bBold));

		Paint.FontMetrics fontmetrics = paint.getFontMetrics();
		
		int	ret[] = new int[2];
		
		int	textwidth;
		int	textheight;
		
		textwidth = Math.round(paint.measureText(text));
		
		// 幅が取れない文字は置き換えて再計測
		if (textwidth <= 0) {
			text = ChangeCode(text);
			textwidth = Math.round(paint.measureText(text));
			if (textwidth <= 0)
				textwidth = Math.round(paint.measureText("0"));
		}
		
		// Same formula as the bitmap height in getFontBitmap: ceil of the distance above the
		// baseline plus ceil of the distance below it.
		textheight = (int)Math.ceil(-fontmetrics.top) + (int)Math.ceil(fontmetrics.bottom);
		
		// ret[0] is the width and ret[1] the height, both in pixels.
		ret[0] = textwidth;
		ret[1] = textheight;
		
		return ret;
	}
	
	
	/**
	 * Debug routine. For each two-byte UTF-8 sequence in a fixed run, it draws the glyph in white
	 * at size 51 and logs the inked column range and the bitmap height.
	 */
	public void checkRussian() {
		int fontsize = 51;
		// A pixel counts as ink only when its alpha exceeds 0x30, which ignores faint antialiased
		// edges.
		int alpha_threshold = 0x30;
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffffffff);
		paint.setTextSize(fontsize);
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);

		paint.setTypeface(GetTypeface(false));

		Paint.FontMetrics fontmetrics = paint.getFontMetrics();

		
		
		// Starts at bytes d0 80. h2 walks from 0x80 to 0xbf, then wraps to 0x80 while h1 advances,
		// and the loop stops before d1 90, so 64 + 16 = 80 sequences are checked.
		int h1 = 0xd0;
		int h2 = 0x80;
		
		do {
			byte[] bytes = new byte[]{ (byte)h1, (byte)h2 };
			try {
				String str = new String(bytes, "UTF-8");
			
				int textwidth = Math.round(paint.measureText(str));
				int y = (int)Math.ceil(-fontmetrics.top);
				int h = y + (int)Math.ceil(fontmetrics.bottom);
				
				Bitmap bitmap = Bitmap.createBitmap(textwidth, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				
				canvas.drawText(str, 0, y, paint);
			
				// 左からチェック
				int w0 = -1;
				// w0 is the first column from the left that has any ink, or -1 if there is none.
				for(int x = 0; x < textwidth; x++) {
					boolean	bHit = false;
					for(int py = 0; py < h; py++) {
						int pixel = bitmap.getPixel(x, py);
						int a = (pixel >> 24) & 0xff;
						if (a > alpha_threshold) {
							bHit = true;
							break;
						}
					}
					if (bHit) {
						w0 = x;
						break;
					}
				}
				// 右からチェック
				int w1 = -1;
				// Scans from the right but not past w0. w1 is one past the last inked column, so
				// w1 - w0 is the ink width. With no ink at all, w0 is -1, the scan reaches column
				// 0 and w1 stays -1.
				for(int x = textwidth - 1; x > w0; x--) {
					boolean	bHit = false;
					for(int py = 0; py < h; py++) {
						int pixel = bitmap.getPixel(x, py);
						int a = (pixel >> 24) & 0xff;
						if (a > alpha_threshold) {
							bHit = true;
							break;
						}
					}
					if (bHit) {
						w1 = x + 1;
						break;
					}
				}
				
				// index
				MyLog.d(String.format("Russian [%s] (%02x%02x)\t%d\t%d\t%d", str, h1, h2, w0, w1, h));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Advances the second byte and carries into the first at 0xc0.
			h2++;
			if (h2 >= 0xc0) {
				h2 = 0x80;
				h1++;
			}
			
		} while (h2 != 0x90 || h1 != 0xd1);
		
		
	}
	
	/**
	 * Typeface取得
	 * 
	 * @param bBold　true : 太文字、false : 通常
	 * @return　Typeface
	 */
	public Typeface GetTypeface(boolean bBold) {
		// Without an asset font the key is one of two fixed labels, so the regular and bold system
		// sans-serif faces are cached separately.
		if (!bUseTypefaceName) {
			typefaceName = bBold? "Typeface.BOLD":"Typeface.NORMAL";
		}
		
		Typeface type;
		if (typefaceMap.containsKey(typefaceName)) {
			type = typefaceMap.get(typefaceName);
		} else {
			// With an asset font the bold flag plays no part, and each asset path is loaded from
			// assets only once.
			if (bUseTypefaceName) {
				type = Typeface.createFromAsset(_common.getAssets(), typefaceName);
			} else {
				type = Typeface.create(Typeface.SANS_SERIF, bBold? Typeface.BOLD:Typeface.NORMAL);
			}

			// Entries are never removed by this class, so every face created here stays cached.
			typefaceMap.put(typefaceName, type);
		}
		return type;
	}
	
	
	/**
	 * A null argument switches back to the system faces; otherwise the bytes name an asset path
	 * used by later GetTypeface calls. Faces already cached stay in typefaceMap.
	 */
	public void SetTypeface(byte[] byteText) {
		bUseTypefaceName = (byteText != null);
		if (bUseTypefaceName) {
			typefaceName = _common.ByteTextToString(byteText);
		}
	}
	
	
	
	/**
	 * 画面更新継続設定
	 * @param is_on	true=画面更新継続設定 false=画面更新解除
	 */
	public void SetKeepScreen(boolean is_on) {
		// The window flag must be changed on the UI thread. Off that thread the change is posted
		// with runOnUiThread, and the posted code rechecks _activity in case onDestroy ran first.
		// On the UI thread the flag is applied at once.
		int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		try {
			if( _activity != null ) {
				if( !_common.IsUIThread() ) {
					if( is_on ) {
						_activity.runOnUiThread(new Runnable() {
							public void run() {
								if( _activity != null ) {
									_activity.getWindow().addFlags(flag);
								}
							}
						});
					}
					else {
						_activity.runOnUiThread(new Runnable() {
							public void run() {
								if( _activity != null ) {
									_activity.getWindow().clearFlags(flag);
								}
							}
						});
					}
				}
				else {
					if( is_on ) {
						_activity.getWindow().addFlags(flag);
					}
					else {
						_activity.getWindow().clearFlags(flag);
					}
				}
			}
		}
		catch(Exception e) {
			MyLog.e("Keep Screen ERROR [%s]", e);
		}
	}
	
	
	/**
	 * アプリ終了通知
	 * 
	 */
	public void gameFinish() {
		MyLog.d("Java NativeInterface gameFinish.");
	}
	
	
	/**
	 * アプリ終了ダイアログ表示
	 * 
	 */
	public void finishDialog() {

		MyLog.d("Java NativeInterface finishDialog.");

		// The dialog is built on the UI thread. The first listener finishes the activity; the
		// second does nothing, so the app keeps running.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_common.createFinishDialog(_activity, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						_activity.finish();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
			}
		});
	}
	
	
	/**
	 * トースト表示
	 * @param byteText	表示文字列
	 */
	public void BakeToast(byte[] byteText) {
		MyLog.d("Java NativeInterface BakeToast.");
		// Converts the engine's byte text and hands it to the String overload.
		BakeToast( _common.ByteTextToString(byteText) );
	}
	

	/**
	 * トースト表示
	 * @param text	表示文字列
	 */
	public void BakeToast(String text) {
		// Toasts are shown on the UI thread, so calls from other threads are posted. LENGTH_LONG
		// is used on both paths.
		if( !_common.IsUIThread() ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(_activity, text, Toast.LENGTH_LONG).show();
				}
			});
		}
		else {
			Toast.makeText(_activity, text, Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * URLを表示するアクティビティを開始する
	 * @param byteURL	URL
	 */
	public void WebBrowse(byte[] byteURL) {
		// Hands the URI to whatever app handles ACTION_VIEW. startActivity throws
		// ActivityNotFoundException to the caller when no app does.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_common.ByteTextToString(byteURL)));
		_activity.startActivity(intent);
	}
	
	
	/**
	 * WEBViewの生成
	 * 
	 * @param x　位置X
	 * @param y　位置Y
	 * @param width　幅
	 * @param height　高さ
	 * @param byteURL　URL
	 * @return　ID
	 */
	public int SetWebView(int x, int y, int width, int height, byte[] byteURL) {
		MyLog.d("Java NativeInterface SetWebView.");

		// The returned id is the handle that SetUrlWebView, GoBackWebView and the other web view
		// methods take.
		return _common.SetObjView(ObjView.OBJVIEW_TYPE_WEBVIEW, x, y, width, height, _common.ByteTextToString(byteURL));
	}
	
	
	/**
	 * ロケール判断（国コード取得）
	 * それぞれの設定対象のロケールを元に国コード解析用の数値を出力する。
	 * 
	 * 言語コード
	 * en 英語
	 * es スペイン語
	 * fr フランス語
	 * de ドイツ語
	 * it イタリア語
	 * pt ポルトガル語
	 * ru ロシア語
	 * ja 日本語
	 * 
	 * @return 国コード -> 0(日本)、 1(英語)、 2(フランス)、 3(イタリア)、 4(ドイツ)、 5(スペイン)、 6(ポルトガル)、 7(ロシア)
	 */
	public int GetLanguage() {
		Locale myLocale = Locale.getDefault();
		// Takes the first two characters of the locale string; for example, ja_JP gives ja.
		String lc = myLocale.toString().substring(0,2);
		// 1 is the default for any language not listed below, so an unknown locale gets the same
		// code as en.
		int ret = 1;
		
		MyLog.d("Java NativeInterface GetLanguage. [%s]", lc);

		// Each test overwrites ret only on a match, so at most one applies; for example, fr gives
		// 2.
		ret = lc.equals("ja")? 0:ret;
		ret = lc.equals("en")? 1:ret;
		ret = lc.equals("fr")? 2:ret;
		ret = lc.equals("it")? 3:ret;
		ret = lc.equals("de")? 4:ret;
		ret = lc.equals("es")? 5:ret;
		ret = lc.equals("pt")? 6:ret;
		ret = lc.equals("ru")? 7:ret;
		
		return ret;
	}
	
	
	/**
	 * ローカル時刻取得（ログ出力のみ）
	 * 
	 */
	public void GetLocalTime() {
		MyLog.d("Java NativeInterface GetLocalTime.");
	}
	
	
	/**
	 * 合計メモリ取得
	 * 
	 * @return　合計メモリ(kb)
	 */
	public int GetTotalMemory() {
		// The Java heap figure in bytes is divided by 1024 and cast to int, so these methods
		// report whole kilobytes.
		return (int)(Runtime.getRuntime().totalMemory()/1024);
	}
	
	
	/**
	 * 空きメモリ取得
	 * 
	 * @return　空きメモリ(kb)
	 */
	public int GetFreeMemory() {
		return (int)(Runtime.getRuntime().freeMemory()/1024);
	}
	

	/**
	 * 使用メモリ取得
	 * 
	 * @return　使用メモリ(kb)
	 */
	public int GetUsedMemory() {
		// Adds the native heap's allocated bytes to the Java heap's used bytes (total minus free),
		// then converts to KB. For example, 30 MB native plus 20 MB Java is 52428800 bytes,
		// returned as 51200.
		int nativeMemory = (int)(Debug.getNativeHeapAllocatedSize());
		int javaMemory = (int)(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
		return (nativeMemory + javaMemory)/1024;
	}
	

	
	/**
	 * 最大メモリ取得
	 * @return　最大取得可能メモリ(kb)
	 */
	public int GetMaxMemory() {
		return (int)(Runtime.getRuntime().maxMemory()/1024);
	}

	/**
	 * ネットワーク状態
	 * @return ネットワーク接続状態
	 */
	public int GetNetworkConnectionState() {
		// Returns 1 for Wi-Fi and 2 for mobile data. It returns 0 when no network is active and
		// connected, or when the active type is neither of those.
		int stat = 0;

		// ネットワークの状態を取得
		ConnectivityManager cm = (ConnectivityManager)_activity.getSystemService(Service.CONNECTIVITY_SERVICE);
	
		// 状態を判別
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
	
		if (nInfo != null && nInfo.isConnected()) {
			if (nInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				// WIFI
				stat = 1;
			} else if (nInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// 携帯回線(3G/LTE)
				stat = 2;
			}
		}
		return stat;
	}

	/**
	 * 入力ビューの生成
	 * 
	 * @param _x　位置
	 * @param _y　位置
	 * @param _width 幅
	 * @param _height　高さ
	 * @param byteText
	 * @return　ID
	 */
	public int SetInputView(int _x, int _y, int _width, int _height, byte[] byteText) {
		MyLog.d("Java NativeInterface SetInputView.");

		// The text is converted from bytes and passed to SetObjView with the input type; the
		// returned id selects this field in the other input methods.
		return _common.SetObjView(ObjView.OBJVIEW_TYPE_INPUT, _x, _y, _width, _height, _common.ByteTextToString(byteText));
	}
	
	
	/**
	 * 入力座標移動
	 * 
	 * @param _id　ID
	 * @param _x　位置X
	 * @param _y　位置Y
	 */
	public void MoveInputView(final int _id, final int _x, final int _y) {
		MyLog.d("Java NativeInterface MoveInputView.");

		// An unknown id, or a view that is not an input field, is ignored without error.
		ObjView	obj_view = _common.GetObjView(_id);
		if( obj_view == null ) {
			return;
		}
		if( obj_view.GetViewType() != ObjView.OBJVIEW_TYPE_INPUT ) {
			return;
		}
		
		final EditText et = obj_view.GetViewInputView();
		if( et != null ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					// The layout change runs on the UI thread. The params are cast to
					// FrameLayout.LayoutParams, so the field must sit in a FrameLayout, and engine
					// coordinates go through viewToScreen before they become margins.
					final FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)et.getLayoutParams();
					param.leftMargin = _common.viewToScreen(_x);
					param.topMargin = _common.viewToScreen(_y);
					et.setLayoutParams(param);
				}
			});
		}
	}

	
	
	/**
	 * Same lookup and type checks as MoveInputView, but it sets the field's width and height after
	 * the viewToScreen conversion.
	 */
	public void ResizeInputView(final int _id, final int _width, final int _height) {
		MyLog.d("Java NativeInterface ResizeInputView.");

		ObjView	obj_view = _common.GetObjView(_id);
		if( obj_view == null ) {
			return;
		}
		if( obj_view.GetViewType() != ObjView.OBJVIEW_TYPE_INPUT ) {
			return;
		}
		
		final EditText et = obj_view.GetViewInputView();
		if( et != null ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					final FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)et.getLayoutParams();

					param.width = _common.viewToScreen(_width);
					param.height = _common.viewToScreen(_height);
					et.setLayoutParams(param);
				}
			});
		}
	}

	
	
	
	/**
	 * 入力テキストサイズ変更
	 * @param id	入力データid
	 * @param size	サイズ
	 */
	public void SetInputViewTextSize(int id, final int size) {
		MyLog.d("Java NativeInterface SetInputViewTextSize.");
		ObjView	obj_view = _common.GetObjView(id);
		if( obj_view == null ) {
			return;
		}
		if( obj_view.GetViewType() != ObjView.OBJVIEW_TYPE_INPUT ) {
			return;
		}
		
		final EditText et = obj_view.GetViewInputView();
		if( et != null ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					// setTextSize with one argument takes scaled pixels, so the size follows the
					// user's font scale.
					et.setTextSize(size);
				}
			});
		}
	}
	
	
	/**
	 * 入力テキスト変更
	 * @param _id	入力ウィンドウ識別ID
	 * @param byteText 入力文字列
	 */
	public void SetInputViewText(final int _id, byte[] byteText) {
		MyLog.d("Java NativeInterface SetInputViewText.");

		// The text is decoded before the lookup; setText runs later on the UI thread.
		final String	text = _common.ByteTextToString(byteText);
		ObjView	obj_view = _common.GetObjView(_id);
		if( obj_view == null ) {
			return;
		}
		if( obj_view.GetViewType() != ObjView.OBJVIEW_TYPE_INPUT ) {
			return;
		}
		
		final EditText et = obj_view.GetViewInputView();
		if( et != null ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					et.setText(text);
				}
			});
		}
	}
	
	
	
	/**
	 * 入力データ取得
	 * @param id	入力データid
	 */
	public byte[] GetInputViewText(int id) {
		MyLog.d("Java NativeInterface GetInputViewText.");

		// Starts empty, so an unknown id, a non-input view or a missing EditText yields a
		// zero-length UTF-8 array rather than null.
		String	text = "";
		ObjView	obj_view = _common.GetObjView(id);
		if( obj_view != null ) {
			if( obj_view.GetViewType() == ObjView.OBJVIEW_TYPE_INPUT ) {
				EditText et = obj_view.GetViewInputView();
				if( et != null ) {
					// Read directly on the calling thread, not posted to the UI thread.
					text = et.getText().toString();
				}
			}
		}
		
		byte[] byteText = null;
		try {
			// UTF8 is an accepted alias for UTF-8. The method returns null only if the encoding
			// were refused.
			byteText = text.getBytes("UTF8");
		}
		catch(Exception e) {
		}
		return byteText;
	}
	
	
	
	/**
	 * ウェブビュー・入力破棄
	 * @param id ID
	 */
	public void RemoveObjView(int id) {
		MyLog.d("Java NativeInterface RemoveObjView.");
		_common.RemoveObjView(id);
	}
	
	
	/**
	 * ウェブビュー・入力表示
	 * @param _id	ウェブビュー・入力識別id
	 * @param _is_show	true=表示 false=非表示
	 */
	public void SetShowObjView(final int _id, final boolean _is_show) {
		MyLog.d("Java NativeInterface SetShowObjView. [%b]", _is_show);
		// There is no type check here, so both web views and input fields can be shown or hidden.
		final ObjView obj = _common.GetObjView(_id);
		if( obj != null ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					obj.SetShow(_is_show);
				}
			});
		}
	}
	
	
	/**
	 * ブラウザページ変更
	 * @param _id	ウェブビュー識別ID
	 * @param _url	表示URL
	 */
	public void SetUrlWebView(final int _id, final String _url) {
		MyLog.d("Java NativeInterface SetUrlWebView.");
		ObjView	obj_view = _common.GetObjView(_id);
		if( obj_view == null ) {
			return;
		}
		// Only web-view ids are accepted; input-field ids and unknown ids are ignored, as in the
		// other web view methods below.
		if( obj_view.GetViewType() != ObjView.OBJVIEW_TYPE_WEBVIEW ) {
			return;
		}
		
		final WebView wv = obj_view.GetViewWebView();
		if( wv != null ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					wv.loadUrl(_url);
				}
			});
		}
	}
	
	
	/**
	 * ブラウザ前に戻る
	 * @param id	ウェブビュー識別ID
	 */
	public void GoBackWebView(int id) {
		MyLog.d("Java NativeInterface GoBackWebView.");
		ObjView	obj_view = _common.GetObjView(id);
		if( obj_view == null ) {
			return;
		}
		if( obj_view.GetViewType() != ObjView.OBJVIEW_TYPE_WEBVIEW ) {
			return;
		}
		
		final WebView wv = obj_view.GetViewWebView();
		if( wv != null ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					wv.goBack();
				}
			});
		}
	}
	
	
	/**
	 * ブラウザ次に進む
	 * @param id	ウェブビュー識別ID
	 */
	public void GoForwardWebView(int id) {
		MyLog.d("Java NativeInterface GoForwardWebView.");
		ObjView	obj_view = _common.GetObjView(id);
		if( obj_view == null ) {
			return;
		}
		if( obj_view.GetViewType() != ObjView.OBJVIEW_TYPE_WEBVIEW ) {
			return;
		}
		
		final WebView wv = obj_view.GetViewWebView();
		if( wv != null ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					wv.goForward();
				}
			});
		}
	}
	
	
	/**
	 * ブラウザ再読み込み
	 * @param id	ウェブビュー識別ID
	 */
	public void ReloadWebView(int id) {
		MyLog.d("Java NativeInterface ReloadWebView.");
		ObjView	obj_view = _common.GetObjView(id);
		if( obj_view == null ) {
			return;
		}
		if( obj_view.GetViewType() != ObjView.OBJVIEW_TYPE_WEBVIEW ) {
			return;
		}
		
		final WebView wv = obj_view.GetViewWebView();
		if( wv != null ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					wv.reload();
				}
			});
		}
	}
	
	
	/**
	 * ブラウザJavaScript呼び出し
	 * @param id	ウェブビュー識別ID
	 * @param funcName	JavaScript関数名
	 */
	public void CallJavaScriptMethodWebView(int id, final String funcName) {
		MyLog.d("Java NativeInterface CallJavaScriptMethodWebView. [%s]", funcName);
		ObjView	obj_view = _common.GetObjView(id);
		if( obj_view == null ) {
			return;
		}
		if( obj_view.GetViewType() != ObjView.OBJVIEW_TYPE_WEBVIEW ) {
			return;
		}
		
		final WebView wv = obj_view.GetViewWebView();
		if( wv != null ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					MyLog.d("Load URL. [javascript:%s();]", funcName);
					// Calls the named global function with no arguments; for example, refresh
					// becomes javascript:refresh();. The name is inserted as given.
					wv.loadUrl( "javascript:" + funcName + "();" );
				}
			});
		}
	}
	
	
	/**
	 * Twitter投稿
	 * @param byteText	文字列
	 * @param byteImg	画像イメージ
	 * @param size	画像イメージサイズ
	 * @return
	 */
	public boolean PostTwitter(byte[] byteText, byte[] byteImg, int size) {
		boolean result = false;
		// Refuses while another post holds the lock. With no image, or a size of 0 or less, only
		// the text is posted. Otherwise the image is first written to the shared temp JPEG, and if
		// that write fails the method returns false without taking the lock.
		if( _social_app_name != null ) {
			MyLog.w("duplicated post request.");
		}
		else {
			if( byteImg == null || size <= 0 ) {
				result = PostSocial(TWITTER_APP_NAME, _common.ByteTextToString(byteText));
			}
			else {
				String image_path = SaveTempImageJpeg(byteImg, size);
				if( image_path != null ) {
					result = PostSocialWithImage(TWITTER_APP_NAME, _common.ByteTextToString(byteText), image_path);
				}
			}
		}
		return result;
	}


	/**
	 * GalleryからのTwitter投稿
	 * @param byteText	文字列
	 * @param imageName	画像ファイル名
	 * @return
	 */
	public boolean PostTwitterFromGallely(byte[] byteText, byte[] imageName) {
		boolean result = false;
		if( _social_app_name != null ) {
			MyLog.w("duplicated post request.");
		}
		else {

			// Builds the path of a file in the gallery folder; PostSocialWithImage returns false
			// if that file does not exist.
			String image_path = Environment.getExternalStorageDirectory() + "/" + _common.GetAppGallaryDirectoryName() + "/" +
				_common.ByteTextToString(imageName);
			result = PostSocialWithImage(TWITTER_APP_NAME, _common.ByteTextToString(byteText), image_path);
		}
		return result;
	}



	/**
	 * Facebook投稿
	 * @param byteText	文字列
	 * @param byteImg	画像イメージ
	 * @param size	画像イメージサイズ
	 * @return
	 */
	public boolean PostFacebook(byte[] byteText, byte[] byteImg, int size) {
		// Same flow as PostTwitter, with the other app name driving target selection and the store
		// page.
		boolean result = false;
		if( _social_app_name != null ) {
			MyLog.w("duplicated post request.");
		}
		else {
			if( byteImg == null || size <= 0 ) {
				result = PostSocial(FACEBOOK_APP_NAME, _common.ByteTextToString(byteText));
			}
			else {
				String image_path = SaveTempImageJpeg(byteImg, size);
				if( image_path != null ) {
					result = PostSocialWithImage(FACEBOOK_APP_NAME, _common.ByteTextToString(byteText), image_path);
				}
			}
		}
		return result;
	}


	/**
	 * GalleryからのFacebook投稿
	 * @param byteText	文字列
	 * @param imageName	画像ファイル名
	 * @return
	 */
	public boolean PostFacebookFromGallely(byte[] byteText, byte[] imageName) {
		boolean result = false;
		if( _social_app_name != null ) {
			MyLog.w("duplicated post request.");
		}
		else {

			// Same path rule as PostTwitterFromGallely.
			String image_path = Environment.getExternalStorageDirectory() + "/" + _common.GetAppGallaryDirectoryName() + "/" +
					_common.ByteTextToString(imageName);

			result = PostSocialWithImage(FACEBOOK_APP_NAME, _common.ByteTextToString(byteText), image_path);
		}
		return result;
	}



	/**
	 * LINE投稿
	 * @param byteText	文字列
	 * @param byteImg	画像イメージ
	 * @param size	画像イメージサイズ
	 * @return
	 */
	public boolean PostLINE(byte[] byteText, byte[] byteImg, int size) {
		boolean result = false;
		if( _social_app_name != null ) {
			MyLog.w("duplicated post request.");
		}
		else {
			// Image bytes select the image URI; without them the text URI is used.
			boolean is_post_text = false;
			String image_path = null;
			try {
				if( byteImg != null && size > 0 ) {
					is_post_text = false;
					image_path = SaveTempImageJpeg(byteImg, size);
					if( image_path == null ) {
						return result;
					}
				}
				else {
					is_post_text = true;
				}


				// The lock is taken before the intent starts, so that onActivityResult or the
				// catch blocks can release it.
				_social_app_name = LINE_APP_NAME;

				// インテント作成
				if( !is_post_text ) {

					// The image variant appends the saved absolute path to the scheme prefix. The
					// text variant URI-encodes the message, so spaces and reserved characters are
					// escaped.
					Uri uri = Uri.parse("line://msg/image" + image_path);
					Intent intent_line = new Intent(Intent.ACTION_VIEW, uri);
					_common.startActivityForResult(intent_line, REQUEST_INTENT_SNS_POST);
				}
				else {
					String message = _common.ByteTextToString(byteText);
					Uri uri = Uri.parse("line://msg/text/" + Uri.encode(message));
					Intent intent_line = new Intent(Intent.ACTION_VIEW, uri);
					_common.startActivityForResult(intent_line, REQUEST_INTENT_SNS_POST);
				}
			}
			catch( ActivityNotFoundException e ) {
				// アプリが無いのでDL画面へ遷移
				MyLog.w("%s is not installed.", _social_app_name);
				// If the store page also fails, the lock is released. Either way execution reaches
				// result = true below, so this path reports success.
				if( !OpenSocialDownloadPage(_social_app_name) ) {
					_social_app_name = null;
					_social_post_message = null;
				}
			}
			catch( Exception e ) {
				// おかしい
				MyLog.e(e.toString());
				// Any other failure releases the lock and returns false.
				_social_app_name = null;
				return result;
			}
			result = true;
		}
		return result;
	}


	/**
	 * GalleryからのLINE投稿
	 * @param byteText	文字列
	 * @param imageName	画像ファイル名
	 * @return
	 */
	public boolean PostLINEFromGallely(byte[] byteText, byte[] imageName) {
		boolean result = false;
		if( _social_app_name != null ) {
			MyLog.w("duplicated post request.");
		}
		else {
			String image_path = Environment.getExternalStorageDirectory() + "/" + _common.GetAppGallaryDirectoryName() + "/" +
					_common.ByteTextToString(imageName);
			// Unlike PostLINE, the lock is taken before anything else and the file's existence is
			// not checked.
			_social_app_name = LINE_APP_NAME;

			try {
				// インテント作成
				Uri uri = Uri.parse("line://msg/image" + image_path);
				Intent intent_line = new Intent(Intent.ACTION_VIEW, uri);
				_common.startActivityForResult(intent_line, REQUEST_INTENT_SNS_POST);
			}
			catch( ActivityNotFoundException e ) {
				// アプリが無いのでDL画面へ遷移
				MyLog.w("%s is not installed.", _social_app_name);
				if( !OpenSocialDownloadPage(_social_app_name) ) {
					_social_app_name = null;
					_social_post_message = null;
				}
				// Returns false after an ActivityNotFoundException even if the store page opened;
				// in that case the lock stays held until that page's result arrives.
				return result;
			}
			catch( Exception e ) {
				// おかしい
				MyLog.e(e.toString());
				_social_app_name = null;
				return result;
			}
			result = true;
		}
		return result;
	}


	/**
	 * Social投稿
	 * @param app_name
	 * @param message
	 * @return
	 */
	public boolean PostSocial(String app_name, String message) {
		boolean result = false;
		// A null app name returns false without touching the lock.
		if( app_name == null ) {
			return result;
		}
		if( _social_app_name != null ) {
			MyLog.w("duplicated post request.");
			return result;
		}

		_social_app_name = app_name;
		_social_post_message = message;

		try {
			// Set before the work, so every path that does not throw reports true, including the
			// store-page fallback even when it fails.
			result = true;

			// 対応アプリ確認
			Intent intent = new Intent(Intent.ACTION_SEND);
			// Asks the package manager for every activity that accepts an image/jpeg send. Only
			// those whose lowercased package or activity name contains the app name are kept.
			intent.setType("image/jpeg");

			List<Intent> target_intents = new ArrayList<Intent>();

			List<ResolveInfo> resInfo = _common.getPackageManager().queryIntentActivities(intent, 0);
			// A fixed English locale keeps the lowercasing independent of the device language.
			Locale locale = Locale.ENGLISH;
			if( !resInfo.isEmpty() ) {
				for( ResolveInfo info : resInfo ) {
					Intent targetIntent = new Intent(Intent.ACTION_SEND);
					targetIntent.setType("image/jpeg");

					if( info.activityInfo.packageName.toLowerCase(locale).contains(_social_app_name) ||
						info.activityInfo.name.toLowerCase(locale).contains(_social_app_name) )
					{
						// Each kept target gets its own intent, pinned to that package and
						// carrying the message as EXTRA_TEXT.
						targetIntent.putExtra(Intent.EXTRA_TEXT, _social_post_message);
						targetIntent.setPackage(info.activityInfo.packageName);
						target_intents.add(targetIntent);
					}
				}
			}

			if( !target_intents.isEmpty() ) {
				// The first target becomes the chooser's main intent and the rest go in as
				// EXTRA_INITIAL_INTENTS, so every match is offered. The chooser title is empty.
				Intent chooserIntent = Intent.createChooser(target_intents.remove(0), "");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, target_intents.toArray(new Parcelable[] {}));
				_common.startActivityForResult(chooserIntent, REQUEST_INTENT_SNS_POST);
			}
			else {
				// アプリが無いのでDL画面へ遷移
				MyLog.w("%s is not installed.", _social_app_name);
				if( !OpenSocialDownloadPage(_social_app_name) ) {
					_social_app_name = null;
					_social_post_message = null;
				}
			}
		}
		catch( Exception e ) {
			// 失敗
			MyLog.e("failed Intent. [%s]", e);
			_social_app_name = null;
			_social_post_message = null;
			result = false;
		}
		return result;
	}


	/**
	 * Social投稿（画像付き）
	 * @param app_name
	 * @param post_message
	 * @param image_path
	 * @return
	 */
	public boolean PostSocialWithImage(String app_name, String post_message, String image_path) {
		boolean result = false;
		if( _social_app_name != null ) {
			MyLog.w("duplicated post request.");
			return result;
		}
		
		// The file must already exist; a missing file returns false before the lock is taken.
		final File file = new File(image_path);
		if( !file.exists() ) {
			MyLog.w("not found [%s].", image_path);
			return result;
		}
		
		// Scanning registers the file with the media store and returns its content URI, which the
		// share intents attach as EXTRA_STREAM. All target selection happens in this callback,
		// after PostSocialWithImage has returned.
		MediaScannerConnection.OnScanCompletedListener scanCompleteListener = new MediaScannerConnection.OnScanCompletedListener() {

			@Override
			public void onScanCompleted(String path, Uri uri) {
				// A null URI means the scan failed. The lock is released and nothing is launched.
				if( uri == null ) {
					MyLog.w("failed scan.");
					_social_app_name = null;
					_social_post_message = null;
					return;
				}

				try {
					// 対応アプリ確認
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");

					List<Intent> target_intents = new ArrayList<Intent>();

					List<ResolveInfo> resInfo = _common.getPackageManager().queryIntentActivities(intent, 0);
					Locale locale = Locale.ENGLISH;
					if( !resInfo.isEmpty() ) {
						for( ResolveInfo info : resInfo ) {
							Intent targetIntent = new Intent(Intent.ACTION_SEND);
							targetIntent.setType("image/jpeg");

							if( info.activityInfo.packageName.toLowerCase(locale).contains(_social_app_name ) ||
								info.activityInfo.name.toLowerCase(locale).contains(_social_app_name) ) {

								targetIntent.putExtra(Intent.EXTRA_STREAM, uri);
								targetIntent.putExtra(Intent.EXTRA_TEXT, _social_post_message);
								targetIntent.setPackage(info.activityInfo.packageName);
								target_intents.add(targetIntent);
							}
						}
					}

					if( !target_intents.isEmpty() ) {
						Intent chooserIntent = Intent.createChooser(target_intents.remove(0), "");
						chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, target_intents.toArray(new Parcelable[] {}));
						_common.startActivityForResult(chooserIntent, REQUEST_INTENT_SNS_POST);
					}
					else {
						// アプリが無いのでDL画面へ遷移
						MyLog.w("%s is not installed.", _social_app_name);
						if( !OpenSocialDownloadPage(_social_app_name) ) {
							_social_app_name = null;
							_social_post_message = null;
						}
					}
				}
				catch( Exception e ) {
					// 失敗
					MyLog.e("failed Intent. [%s]", e);
					_social_app_name = null;
					_social_post_message = null;
				}
			}
		};
		
		// The lock and message are set before scanFile so the callback can read them.
		_social_app_name = app_name;
		_social_post_message = post_message;
		
		String[] paths = new String[] { image_path };
		String[] mime_types = new String[] { "image/jpeg" };
		try {
			// メディアスキャン
			MediaScannerConnection.scanFile(_activity, paths, mime_types, scanCompleteListener);
			// true only means the scan was started. A later failure inside the callback shows only
			// as the lock being released.
			result = true;
		}
		catch( Exception e ) {
			// 失敗
			MyLog.e("failed scanFile. [%s]", e);
			_social_app_name = null;
			_social_post_message = null;
		}

		return result;
	}


	/**
	 * SNSアプリダウンロード画面を開く
	 * @param app_name
	 * @return
	 */
	private boolean OpenSocialDownloadPage(String app_name) {
		// Picks the store URI from the _social_app_name field, not from the app_name argument;
		// every caller passes that same field. Returns true once the store intent has started, and
		// false for an unknown name or a failed launch, after which the callers release the lock.
		boolean success = true;
		Uri app_download_uri = null;
		if( TWITTER_APP_NAME.equals(_social_app_name) ) {
			app_download_uri = Uri.parse("market://details?id=com.twitter.android");
		}
		else if( FACEBOOK_APP_NAME.equals(_social_app_name) ) {
			app_download_uri = Uri.parse("market://details?id=com.facebook.katana");
		}
		else if( LINE_APP_NAME.equals(_social_app_name) ) {
			app_download_uri = Uri.parse("market://details?id=jp.naver.line.android");
		}
		if( app_download_uri != null ) {
			try {
				Intent detailPageIntent = new Intent(Intent.ACTION_VIEW, app_download_uri);
				// Started for a result with its own request code, so onActivityResult clears the
				// lock when the user comes back.
				_common.startActivityForResult(detailPageIntent, REQUEST_INTENT_SNS_GO_DOWNLOAD_URI);
				return success;
			}
			catch( Exception e ) {
				MyLog.e("OpenSocialDownloadPage failed. [%s]", e);
			}
		}
		return false;
	}


	/**
	 * アルバムに画像を保存
	 * @param byteImg	画像バイナリ
	 * @param size	画像バイナリサイズ
	 * @return
	 */
	public boolean SavePhoto(byte[] byteImg, int size) {
		MyLog.d("Java NativeInterface SavePhoto.");
		
		boolean	ret = false;
		
		Bitmap.Config	target_config = Bitmap.Config.ARGB_8888;
		try {
			BitmapFactory.Options	options = new BitmapFactory.Options();
			options.inPreferredConfig = target_config;
			
			Bitmap bitmap = BitmapFactory.decodeByteArray(byteImg, 0, size, options );
			// The name is the app's gallery prefix, an underscore and the current local time as
			// yyyyMMddHHmmss. SaveImageJpeg adds a counter if that name is already taken.
			Date mDate = new Date();
			SimpleDateFormat fnformat = new SimpleDateFormat("yyyyMMddHHmmss");
			String fileName = _common.GetAppGallaryFilePreName() + "_" + fnformat.format(mDate);
			String fileDir = Environment.getExternalStorageDirectory()
				+ "/" + _common.GetAppGallaryDirectoryName() + "/";
			ret = SaveImageJpeg(bitmap, fileDir, fileName);
		}
		catch(Exception e) {
			// Any exception ends as false, including the failure caused by a null bitmap from bad
			// data.
			MyLog.e("SavePhoto ERROR [%s]", e);
		}

		return ret;
	}
	
	
	/**
	 * JPEGファイル保存
	 * @param bitmap  保存する画像
	 * @param fileDir  保存ディレクトリ名
	 * @param fileName ファイル名
	 * @return 保存に成功したか
	 */
	private boolean SaveImageJpeg(Bitmap bitmap, String fileDir, String fileName) {
		// 同じファイル名が存在する時は連番を付ける
	    File	file = new File(fileDir + fileName + ".jpg");
	    // Tries name.jpg, then name(1).jpg, name(2).jpg and so on until a free name is found. With
	    // name.jpg and name(1).jpg present, the file becomes name(2).jpg.
	    String	postfix = "";
	    int		count = 0;
	    while( file.exists() ) {
	    	count++;
	    	postfix = "(" + count + ")";
	    	file = new File(fileDir + fileName + postfix + ".jpg");
	    }
	    
	    // Creates the gallery folder when needed. If that fails, the error shows up when the
	    // stream opens.
	    file.getParentFile().mkdirs();
		
	    // From here fileName is the bare file name used as the media title, and fileDir is the
	    // full path stored in the media DATA column.
	    fileName = fileName + postfix + ".jpg";
		fileDir += fileName;
		
		// ファイル保存
		try {
			boolean isSuccess = false;
			
			// Append mode has no effect on the content because the chosen file did not exist.
			FileOutputStream fos = new FileOutputStream(file, true);
			isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			
			if (isSuccess) {
		        ContentResolver contentResolver = _activity.getContentResolver();
		        ContentValues values = new ContentValues();
		        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		        values.put(MediaStore.Images.Media.TITLE, fileName);
		        values.put(MediaStore.Images.Media.DATA, fileDir);
		        // Registers the saved file with the media store so gallery apps can list it.
		        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		        MyLog.d("SaveImageJpeg successful. [%s]", fileDir);
		        return true;
			}
			else {
				MyLog.e("SaveImageJpeg failed. [%s]", fileDir);
			}
		} catch (Exception e) {
			MyLog.e("SaveImageJpeg failed. [%s] [%s]", fileDir, e);
		}
		
		// 失敗したら削除
		if (file.exists()) {
			// On any failure the file is removed, so no partial JPEG is left in the gallery
			// folder.
			file.delete();
		}
		return false;
	}


	/**
	 * JPEGファイル保存(一時)
	 * @param byte_image  画像バイナリ
	 * @param size 画像バイナリサイズ
	 * @return 保存したフルパス
	 */
	public String SaveTempImageJpeg(byte[] byte_image, int size) {
		String file_dir = "";
		Bitmap.Config	target_config = Bitmap.Config.ARGB_8888;
		try {
			// 一時画像を保存
			BitmapFactory.Options	options = new BitmapFactory.Options();
			options.inPreferredConfig = target_config;
			Bitmap bitmap = BitmapFactory.decodeByteArray(byte_image, 0, size, options );

			// Always writes the same hidden file name in the gallery folder and overwrites any
			// earlier copy, so only one temp image exists at a time.
			file_dir = Environment.getExternalStorageDirectory() + "/" + _common.GetAppGallaryDirectoryName() + "/";
			file_dir += ".temp_screenshot.jpg";

			File file = new File(file_dir);
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file, false);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			MyLog.d("SaveTempImageJpeg successful. [%s]", file_dir);
		}
		catch (Exception e) {
			// On any failure the path is null, which the post methods treat as a reason not to
			// post.
			file_dir = null;
			MyLog.e("SaveTempImageJpeg failed. [%s]", e);
		}
		return file_dir;
	}
	

	/**
	 * JPEGファイル削除(一時)
	 */
	public void RemoveTempImageJpeg() {
		try {
			// 一時画像のパス
			String file_dir = Environment.getExternalStorageDirectory() + "/" + _common.GetAppGallaryDirectoryName() + "/";
			// Same path as SaveTempImageJpeg, and the two must stay in step. This method runs from
			// the constructor and from onDestroy.
			file_dir += ".temp_screenshot.jpg";
			
			File file = new File(file_dir);
			if (file.exists()) {
				if( file.delete() ) {
					MyLog.d("RemoveTempImageJpeg successful.");
				}
				else {
					MyLog.w("RemoveTempImageJpeg failed.");
				}
			}
		}
		catch(Exception e) {
			MyLog.e("RemoveTempImageJpeg failed. [%s]", e);
		}
	}

	
	
	/**
	 * Writes the image as temp.jpg in the app's private files directory, built from the data
	 * directory and the package name, and returns its absolute path or null on failure. Each call
	 * overwrites the previous file.
	 */
	public String SaveLocalImageJpeg(byte[] byteImg, int size) {

		String	ret_file_name = null;

		Bitmap.Config	target_config = Bitmap.Config.ARGB_8888;
		try {
			BitmapFactory.Options	options = new BitmapFactory.Options();
			options.inPreferredConfig = target_config;

			Bitmap src_bitmap = BitmapFactory.decodeByteArray(byteImg, 0, size, options);

			// 保存先ディレクトリ
			File	file = new File(Environment.getDataDirectory().getPath() + "/data/" + _activity.getPackageName() + "/" + "files");
			file.mkdir();

			// mkdir above creates only the last folder level, so the parent folders must already
			// exist.
			ret_file_name = file.getAbsolutePath() + "/" + "temp.jpg";

			FileOutputStream	out = new FileOutputStream(ret_file_name);
			src_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		}
		catch (Exception e) {
			ret_file_name = null;
		}
		return ret_file_name;
	}

	
	/** 
	 * HTTP URI作成 
	 * @param iServer	サーバ
	 * @param iPort		ポート
	 * @param iUrl		URL
	 * @param iParams	パラメータ（UTF8URLエンコード済みであること）
	 */
	public static String CreateHttpGetUri(String iServer, int iPort, String iUrl, String iParams) {
		String	_scheme = "http";
		// Only port 443 switches to https; every other port, including 0, uses http.
		if( iPort == 443 ) {
			_scheme = "https";
		}
		return CreateGetUri(_scheme, iServer, iPort, iUrl, iParams);
	}
	
	/**
	 * The authority and query are taken as already encoded, while the builder encodes the path.
	 * Port 0 leaves the port out of the authority. HttpPost passes a null query, so no query part
	 * is added.
	 */
	public static String CreateGetUri(String scheme, String iServer, int iPort, String iUrl, String iParams) {
		Uri.Builder	_uri = new Uri.Builder();
		
		_uri.scheme(scheme);
		if( iPort == 0 ) {
			_uri.encodedAuthority(iServer);
		}
		else {
			_uri.encodedAuthority(iServer + ":" + iPort);
		}
		_uri.path(iUrl);
		_uri.encodedQuery(iParams);
		return _uri.build().toString();
	}
	
	/**
	 * HTTP get
	 * 
	 * @param iServer		サーバ
	 * @param iPort			ポート
	 * @param iUrl			URL
	 * @param iParams		送信パラメータ（UTF8URLエンコード済みであること）
	 * @param iHeader		送信ヘッダ（\r\n区切り）
	 * @param isBinary		true=画像データ false=文字データ
	 * @param id			通信識別ID
	 * @return				常にtrue
	 */
	public boolean HttpGet(String iServer, int iPort, String iUrl, String iParams, String iHeader, boolean isBinary, int id) {
		MyLog.d("HttpGet start. [%d] [%s]", id, iUrl);

		// 引数
		final String http_uri = CreateHttpGetUri(iServer, iPort, iUrl, iParams);
		final boolean _is_binary = isBinary;
		final int _id = id;
		final String http_header = iHeader;

		// HttpGet
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				MyHttpTask task = new MyHttpGetTask(MyHttpTask.TYPE_GET, _is_binary, _id) {
		    		// Runs on the UI thread after doInBackground. It reads the task's result
		    		// fields rather than s, so binary data and the status code reach native code,
		    		// and then it drops the task from the map.
		    		@Override
		    		protected void onPostExecute(String s) {
						MyLog.d("HttpGet finished. [%d]", _id);
						if( !_is_binary ) {
							HttpCallback(_result_str, _result_code, _result_last_modified, _id);
						}
						else {
							HttpBinaryCallback(_result_binary, _result_code, _result_last_modified, _id);
						}
						Release();
		    			_http_map.remove(_id);
		    		}
		    	};
				// A reused id replaces the earlier task in the map, and whichever of the two
				// finishes first removes the entry.
				_http_map.put(_id, task);
				// Arguments are positional, uri then header, as doInBackground reads them.
				task.execute(http_uri, http_header);
			}
		});
		
		
		return true;
	}
	
	/** 
	 * HTTP URI作成 
	 * @param iServer	サーバ
	 * @param iPort		ポート
	 * @param iUrl		URL
	 */
	public static String CreateHttpPostUri(String iServer, int iPort, String iUrl) {
		return CreatePostUri("http", iServer, iPort, iUrl);
	}
	
	/**
	 * Same as CreateGetUri but without a query.
	 */
	public static String CreatePostUri(String scheme, String iServer, int iPort, String iUrl) {
		Uri.Builder	_uri = new Uri.Builder();
		
		_uri.scheme(scheme);
		if( iPort == 0 ) {
			_uri.encodedAuthority(iServer);
		}
		else {
			_uri.encodedAuthority(iServer + ":" + iPort);
		}
		_uri.path(iUrl);
		return _uri.build().toString();
	}
	
	/**
	 * HTTP POST
	 * 
	 * @param iServer		サーバ
	 * @param iPort			ポート
	 * @param iUrl			URL
	 * @param iParams		送信パラメータ
	 * @param iHeader		送信ヘッダ（\r\n区切り）
	 * @param isBinary		true=画像データ false=文字データ
	 * @param id			通信識別ID
	 * @return				常にtrue
	 */
	public boolean HttpPost(String iServer, int iPort, String iUrl, String iParams, String iHeader, boolean isBinary, int id) {
		MyLog.d("HttpPost start. [%d]", id);
		
		// 引数
		final String http_uri = CreateHttpGetUri(iServer, iPort, iUrl, null);
		final String http_params = iParams;
		final boolean _is_binary = isBinary;
		final int _id = id;
		final String http_header = iHeader;

		// HttpPost
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				MyHttpTask task = new MyHttpPostTask(MyHttpTask.TYPE_POST, _is_binary, _id) {
					@Override
					protected void onPostExecute(String s) {
						MyLog.d("HttpPost finished. [%d]", _id);
						if( !_is_binary ) {
							HttpCallback(_result_str, _result_code, _result_last_modified, _id);
						}
						else {
							HttpBinaryCallback(_result_binary, _result_code, _result_last_modified, _id);
						}
						Release();
						_http_map.remove(_id);
					}
				};
				_http_map.put(_id, task);
				// Arguments are positional: uri, params, header.
				task.execute(http_uri, http_params, http_header);
			}
		});
		
		return true;
	}
	
	/**
	 * HTTP 通信中断
	 * 
	 * @param id	通信識別ID
	 * @return		中断処理の結果
	 */
	public boolean HttpCancel(int id) {
		boolean ret = false;
		// Returns true exactly when the id was tracked, since Cancel returns its flag after
		// setting it. The AsyncTask itself is not cancelled, so its onPostExecute still delivers a
		// callback for this id with whatever code the aborted request left.
		if( _http_map.containsKey(id) ) {
			MyHttpTask task = _http_map.get(id);
			ret = task.Cancel();
			_http_map.remove(id);
		}
		return ret;
	}
	
	/**
	 * HTTP 全通信中断
	 * 
	 * @return		常にtrue
	 */
	public boolean HttpCancelAll() {
		// Aborts every tracked task and then empties the map. Each task still calls back through
		// its own onPostExecute.
		for( Map.Entry<Integer, MyHttpTask> keyValue : _http_map.entrySet() ) {
			MyHttpTask task = keyValue.getValue();
			task.Cancel();
		}
		_http_map.clear();
		return true;
	}
	
	
	/**
	 * Yes/Noダイアログ 
	 * @param title		タイトル
	 * @param byteText	文字列
	 */
	public void YesNoDialog(String title, byte[] byteText) {
		
		// Javaの文字列に変換
		final String dialog_text = _common.ByteTextToString(byteText);
		// Built on the UI thread. The title is used as given, while the message comes from the
		// engine's byte text.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(_activity);
				dialog.setTitle(title);
				dialog.setMessage(dialog_text);
				// Yes reports 1 and No reports 0 to native. Only these two buttons close the dialog.
				dialog.setCancelable(false);
				dialog.setPositiveButton("はい", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogCallback(1);
					}
				});
				dialog.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogCallback(0);
					}
				});
				dialog.create().show();
			}
		});
	}
	
	
	/**
	 * ピクセルストリームから一時保存PNG作成 
	 * @param argb	ピクセルストリーム
	 * @param width	テクスチャ横幅
	 * @param height	テクスチャ縦幅
	 */
	public void SaveTempImage(int[] argb, int width, int height) {

		// Wraps the ARGB ints, in row-major order with width values per row, into a bitmap; argb
		// must hold at least width*height values.
		Bitmap bmp = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);

		// 保存先ディレクトリ
		File file = new File(Environment.getDataDirectory().getPath() + "/data/" + _activity.getPackageName() + "/" + "files/" + "/" + "temp_image" + "/");
		try {
			if(!file.exists()){
				file.mkdirs();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// The name is fixed, so each call overwrites the previous PNG. _temp_image_path is updated
		// only after a successful write.
		String path = file.getAbsolutePath() + "/" + "temp_image.png";

		try {
			FileOutputStream out = new FileOutputStream(path);

			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			_temp_image_path = path;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * ネイティブ初期化処理
	 * @param assetmanager	アセットマネージャ
	 */
	public native void NativeInterfaceCreate(AssetManager assetmanager);
	
	
	/**
	 * ネイティブ終了処理
	 */
	public native void NativeInterfaceDestroy();
	
	
	/**
	 * ダイアログコールバック
	 * @param is_yes	1 = Yes選択  0 = No選択
	 */
	public native void DialogCallback(int is_yes);
	
	
	/**
	 * HTTP受信コールバック
	 * @param result			文字通信結果
	 * @param code				ステータスコード
	 * @param last_modified		最終更新時刻
	 * @param id				通信識別ID
	 */
	public native void HttpCallback(String result, int code, String last_modified, int id);
	
	
	/**
	 * HTTP受信コールバック（バイナリ）
	 * @param binary_data		バイナリデータ
	 * @param code				ステータスコード
	 * @param last_modified		最終更新時刻
	 * @param id				通信識別ID
	 */
	public native void HttpBinaryCallback(byte[] binary_data, int code, String last_modified, int id);
	
	
	/**
	 * HTTP受信通知
	 * @param size	受信サイズ
	 * @param id	通信識別ID
	 */
	public static native void HttpOnProgressRead(long size, int id);
	
	
	/**
	 * HTTP読み取り開始
	 * @param max_size	読み取り最大サイズ
	 * @param id		通信識別ID
	 */
	public static native void HttpOnStartReading(long max_size, int id);
	
	
	/**
	 * テキスト入力完了通知（ALERT文字列編集用）
	 * @param send_text		送信文字列
	 * @param send_len		送信文字列サイズ
	 */
	public native void TextInputCallback(byte[] send_text, int send_len);

	
	/**
	 * WebViewコールバック
	 * @param state	読み込み状態
	 * @param url
	 */
	public static native void WebViewCallback(int state, String url);
	
	
	/**
	 * HTTP通信タスククラス
	 */
	public static abstract class MyHttpTask extends AsyncTask<String, Long, String> {

		/** 通信タイプ＝GET */
		public static final int			TYPE_GET = 0;
		
		/** 通信タイプ＝POST */
		public static final int			TYPE_POST = 1;
		
		/** 通信タイプ */
		protected int					_type = TYPE_GET;
		
		/** 受信データがバイナリか */
		protected boolean				_is_binary = false;
		
		/** 中断フラグ */
		protected boolean				_canceled = false;
		
		/** 通信識別ID */
		protected int					_id = 0;
		
		/** ステータスコード */
		protected int					_result_code = -1;
		
		/** 取得データ（文字列） */
		protected String				_result_str = null;
		
		/** 取得データ（バイナリ） */
		protected byte[]				_result_binary = null;
		
		/** 最終更新時刻 */
		protected String				_result_last_modified = null;
		
		/** HttpGet */
		protected HttpGet				_get_request = null;
		
		/** HttpPost */
		protected HttpPost				_post_request = null;
		
		
		/**
		 * コンストラクタ
		 * 
		 * @param type
		 * @param is_binary
		 * @param id
		 */
		public MyHttpTask(int type, boolean is_binary, int id) {
			// The type decides which request Cancel aborts, and the id is passed to every native
			// callback for this task.
			_type = type;
			_is_binary = is_binary;
			_id = id;
			_canceled = false;
			_result_binary = null;
		}
		 
		/**
		 * 中断処理
		 * @return
		 */
		 public boolean Cancel() {
			// Only the first call aborts. Before doInBackground has built its request there is
			// nothing to abort, and the flag alone makes doInBackground stop at its first check
			// with HTTP_ERROR_CODE_ABORT.
			if( !_canceled ) {
				_canceled = true;
				if( _type == TYPE_GET && _get_request != null ) {
					_get_request.abort();
				}
				else if( _type == TYPE_POST && _post_request != null ) {
					_post_request.abort();
				}
			}
			return _canceled;
		}
		
		/**
		 * リソース解放
		 */
		public void Release() {
			// Drops the reference to the binary body once onPostExecute has handed it to native
			// code.
			if( _result_binary != null ) {
				_result_binary = null;
			}
		}
	}
    
    
    /**
     * HTTPGET通信タスク
     */
    public static class MyHttpGetTask extends MyHttpTask {
        
        /**
         * コンストラクタ
         * @param type
         * @param is_binary
         * @param id
         */
        public MyHttpGetTask(int type, boolean is_binary, int id) {
            super(type, is_binary, id);
        }
        
        @Override
        protected String doInBackground(String... arg) {
            MyLog.d("HttpGet execute.");
            
	    	// A task flagged before it ran reports an abort without touching the network.
	    	if( _canceled ) {
	    		_result_code = HTTP_ERROR_CODE_ABORT;
	    		return null;
	    	}
	    	
	    	String	http_uri = "";
	    	String	http_header = null;
	    	// Missing arguments fall back to an empty URI and no headers.
	    	if( arg.length > 0 ) {
	    		http_uri = arg[0];
	    	}
	    	if( arg.length > 1 ) {
	    		http_header = arg[1];
	    	}
	    	
            _get_request = new HttpGet(http_uri);
            
            MyLog.d("HttpGet uri. %s", http_uri);
            
            // ヘッダ設定
            if( http_header != null ) {
	    		// Each CRLF-separated line is split at its first colon, and the value keeps
	    		// everything after it, including a leading space. For example, Accept: text/plain
	    		// gives the name Accept and the value " text/plain". Lines without a colon are
	    		// skipped.
	    		String[]	sary = http_header.split("\r\n");
	    		for( int i=0; i<sary.length; i++ ) {
	    			int p = sary[i].indexOf(":");
	    			if( p >= 0 ) {
	    				_get_request.addHeader(sary[i].substring(0, p), sary[i].substring(p + 1));
	    			}
	    		}
	    		Header[] hs = _get_request.getAllHeaders();
	    		for( Header h : hs ) {
	    			MyLog.d(h.getName());
	    		}
            }
            
            // HTTPクライアント
            DefaultHttpClient httpClient = new DefaultHttpClient();
            
            // 特定のログインURLではWebViewのCookieを引き継ぐ
            String ps3LoginMgsDomain = "game-web.example/game/login";
            // For URIs containing a fixed login path, the cookies the WebView holds for a fixed
            // auth host are copied into this client's store, so the request carries the session
            // from the web login.
            if (http_uri.contains(ps3LoginMgsDomain))
            {
                String ps3LoginSceDomain = "auth.api.sonyentertainmentnetwork.com";

                String CookieDomain = "." + ps3LoginSceDomain;
                String CookieUrl = "https://" + ps3LoginSceDomain;

                String Cookie = CookieManager.getInstance().getCookie(CookieUrl);
                if (Cookie != null)
                {
                    // The cookie string is split at semicolons into name=value items.
                    String[] CookieList = Cookie.split(";");

                    for( String CookieItem : CookieList )
                    {
                    	// Split at the first '=' only, so a value may itself contain '=' or be
                    	// empty.
                    	String [] CookieSet = CookieItem.trim().split("=", 2);
                    	
                    	String CookieName =	CookieSet[0];
                    	String CookieValue = CookieSet[1];

                    	BasicClientCookie httpCookie = new BasicClientCookie(CookieName, CookieValue);

                    	// Each copied cookie is scoped to the host with a leading dot and the path
                    	// /, so it matches that host and its subdomains.
                    	httpCookie.setDomain(CookieDomain);
                    	httpCookie.setPath("/");
                    	CookieStore store = httpClient.getCookieStore();
                    	
                    	store.addCookie(httpCookie);
                    }
                }
            }

            // タイムアウト設定
            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setSocketBufferSize(httpParams, HTTP_CONNECTION_SOCKET_SIZE);		// ソケット受信バッファサイズ
            HttpConnectionParams.setSoTimeout(httpParams, HTTP_CONNECTION_TIMEOUT_MSEC);			// ソケット読み取りタイムアウト
            HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_CONNECTION_TIMEOUT_MSEC);	// 接続タイムアウト
            HttpProtocolParams.setContentCharset(httpParams, "UTF8");								// コンテンツエンコード設定
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);						// HTTP Ver1.1で通信
            
	    	try {
	    		// The handler runs inside execute on this background thread and fills the result
	    		// fields. Its return value becomes the task result, which onPostExecute does not
	    		// read.
	    		return httpClient.execute(_get_request, new ResponseHandler<String>() {
	    			
	    			public String handleResponse(HttpResponse response) throws SocketException, ClientProtocolException, IOException {
	                    
	    				// If native code has been torn down, the request is aborted and no result
	    				// is recorded.
	    				if( CommonActivity.GetInstance().GetNativeDestroyed() ) {
	    					_get_request.abort();
	    					return null;
	    				}
	    				
	    				// Recorded before any body handling, so a size abort later in this branch
	    				// still leaves 200 with no data.
	    				_result_code = response.getStatusLine().getStatusCode();
	                    if (_result_code == HttpStatus.SC_OK) {
	                    	
	                    	MyLog.d("HttpGet successful.");
	                        
	                        if( _is_binary ) {
	                        	
	                        	HttpEntity entity = response.getEntity();
	                        	// getContentLength is -1 when the server sends no length. That
	                        	// passes this check and gives a 1024-byte starting buffer, and the
	                        	// running-total check below still enforces the limit.
	                        	long size = entity.getContentLength();
	                    		if( size > HTTP_DOWNLOAD_SIZE_LIMIT ) {
	                    			// ファイルが大きすぎる
	                    			_get_request.abort();
	                    			return null;
	                    		}
	                    		// Tells native code the expected size, which may be -1, before the
	                    		// first byte is read.
	                    		HttpOnStartReading(size, _id);
	                    		
		                        InputStream is = entity.getContent();
		                        ByteArrayOutputStream bos = new ByteArrayOutputStream(size > 0 ? (int)size : 1024);
		                        byte[] buf = new byte[1024];
		                        long sum = 0;
		                        int n = 0;
		                        // Reads in 1 KB chunks until the end of the stream, and checks
		                        // each chunk against the limit before keeping it.
		                        while( (n = is.read(buf, 0, buf.length)) > 0 ) {
		                        	if( sum + n > HTTP_DOWNLOAD_SIZE_LIMIT ) {
		                        		// ファイルが大きすぎる
		                        		_get_request.abort();
		                        		return null;
		                        	}
		                        	// Progress goes through a direct call to onProgressUpdate, not
		                        	// publishProgress, so HttpOnProgressRead runs on this
		                        	// background thread with the cumulative byte count.
		                        	bos.write(buf, 0, n);
		                        	// サイズ更新
		                        	sum += n;
		                        	
		                        	// NDKコール
		                        	onProgressUpdate(sum);
		                        }
		                        _result_binary = bos.toByteArray();
	                        }
	                        else {
	                    		// UTF-8 applies only when the response declares no charset of its
	                    		// own.
	                    		_result_str = EntityUtils.toString(response.getEntity(), "UTF8");
	                    	}
	                        
	                        // 最終更新時刻
	                        Header[]	hs = response.getHeaders("Last-Modified");
	                        // If several Last-Modified headers arrive, the last one wins; with
	                        // none the field stays null.
	                        for( int i = 0; i < hs.length; ++i ) {
	                        	_result_last_modified = hs[i].getValue();
	                        }
	                    	
	                        // This is null for binary responses, whose data is in _result_binary.
	                        return _result_str;
	                    }
	                    else if( _result_code == HttpStatus.SC_NOT_MODIFIED ) {
	                    	MyLog.d("HttpGet not modified.");
	                    	// On 304 the request is aborted without reading a body, so native code
	                    	// gets 304 with null data.
	                    	_get_request.abort();
	                    }
	                    else {
	                    	MyLog.w("HttpGet failed. [%d]", _result_code);
	                    }
	
	                    return null;
	                }
	
	            });
		    	}
		    	catch( java.net.SocketException e ) {
		    		// A SocketException after Cancel is reported as an abort; without the flag it
		    		// counts as a network error.
		    		if( _canceled ) {
		    			MyLog.e("HttpGet abort. [%s]", e);
		    			_result_code = HTTP_ERROR_CODE_ABORT;
		    		}
		    		else {
		    			MyLog.d("HttpGet failed. [%s]", e);
		    			_result_code = HTTP_ERROR_CODE_ERROR;
		    		}
		    	}
		    	catch( ClientProtocolException e ) {
		    		MyLog.e("HttpGet failed. [%s]", e);
		    		_result_code = HTTP_ERROR_CODE_ERROR;
		    	}
		    	catch( IOException e ) {
		    		MyLog.e("HttpGet failed. [%s]", e);
		    		_result_code = HTTP_ERROR_CODE_ERROR;
		    	}
		    	finally {
		    		// Each request builds its own client, so shutting its connection manager down
		    		// here frees the connection on every path.
		    		httpClient.getConnectionManager().shutdown();
		    	}
	    	
	        return null;
        }
        
        @Override
        protected void onProgressUpdate(Long... values) {
        	// Passes the first value, the cumulative byte count, to native code with this task's
        	// id.
        	HttpOnProgressRead(values[0], _id);
        }
    }
    
    
    /**
     * HTTPPOST通信タスク
     */
    public static class MyHttpPostTask extends MyHttpTask {
        
        /**
         * コンストラクタ
         * @param type
         * @param is_binary
         * @param id
         */
        public MyHttpPostTask(int type, boolean is_binary, int id) {
            super(type, is_binary, id);
        }

        @Override
        protected String doInBackground(String... arg) {
            MyLog.d("HttpPost execute.");
            
	    	// Same early abort as the GET task.
	    	if( _canceled ) {
	    		_result_code = HTTP_ERROR_CODE_ABORT;
	    		return null;
	    	}
	    	
	    	String	http_uri = "";
	    	String	http_params = null;
	    	String	http_header = null;
	    	// Arguments are uri, params and header, in that order.
	    	if( arg.length > 0 ) {
	    		http_uri = arg[0];
	    	}
	    	if( arg.length > 1 ) {
	    		http_params = arg[1];
	    	}
	    	if( arg.length > 2 ) {
	    		http_header = arg[2];
	    	}
	    	
            _post_request = new HttpPost(http_uri);
            
            // ヘッダ設定
            if( http_header != null ) {
	    		String[]	sary = http_header.split("\r\n");
	    		for( int i=0; i<sary.length; i++ ) {
	    			int p = sary[i].indexOf(":");
	    			if( p >= 0 ) {
	    				_post_request.addHeader(sary[i].substring(0, p), sary[i].substring(p + 1));
	    			}
	    		}
	    		Header[] hs = _post_request.getAllHeaders();
	    		for( Header h : hs ) {
	    			MyLog.d(h.getName());
	    		}
            }
            
            // パラメータ設定
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            // Params are split on & and then on =. An item without a value is dropped, and only
            // the text up to a second = is kept, so a=1&b=&c=x=y sends a=1 and c=x. http_params
            // must not be null.
            String[] params = http_params.split("&");
            for( int i=0; i<params.length; i++ ) {
            	String[] temp = params[i].split("=");
            	if( temp.length > 1 ) {
        			paramList.add(new BasicNameValuePair(temp[0], temp[1]));
        		}
            }
            try {
            	// UrlEncodedFormEntity encodes each name and value itself, so the params are sent
            	// encoded once here, unlike HttpGet's pre-encoded query. An encoding error leaves
            	// the request with no body.
            	_post_request.setEntity(new UrlEncodedFormEntity(paramList, "UTF8"));
            }
            catch( UnsupportedEncodingException uee ) {}
            
            // HTTPクライアント
            DefaultHttpClient httpClient = new DefaultHttpClient();
            
            // タイムアウト設定
            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setSocketBufferSize(httpParams, HTTP_CONNECTION_SOCKET_SIZE);		// ソケット受信バッファサイズ
            HttpConnectionParams.setSoTimeout(httpParams, HTTP_CONNECTION_TIMEOUT_MSEC);			// ソケット読み取りタイムアウト
            HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_CONNECTION_TIMEOUT_MSEC);	// 接続タイムアウト
            HttpProtocolParams.setContentCharset(httpParams, "UTF8");								// コンテンツエンコード設定
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);						// HTTP Ver1.1で通信
            
	    	try {
	    		return httpClient.execute(_post_request, new ResponseHandler<String>() {

	    			public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
	                    
	    				// Same response handling as the GET task, with a separate log line for
	    				// 404.
	    				if( CommonActivity.GetInstance().GetNativeDestroyed() ) {
	    					_post_request.abort();
	    					return null;
	    				}
	    				
	    				_result_code = response.getStatusLine().getStatusCode();
	                    if (_result_code == HttpStatus.SC_OK) {
	                    	
	                    	MyLog.d("HttpPost successful.");
	                        
	                        if( _is_binary ) {
	                        	
	                        	HttpEntity entity = response.getEntity();
	                        	long size = entity.getContentLength();
	                    		if( size > HTTP_DOWNLOAD_SIZE_LIMIT ) {
	                    			// ファイルが大きすぎる
	                    			_post_request.abort();
	                    			return null;
	                    		}
	                    		HttpOnStartReading(size, _id);
	                    		
		                        InputStream is = entity.getContent();
		                        ByteArrayOutputStream bos = new ByteArrayOutputStream(size > 0 ? (int)size : 1024);
		                        byte[] buf = new byte[1024];
		                        long sum = 0;
		                        int n = 0;
		                        while( (n = is.read(buf, 0, buf.length)) > 0 ) {
		                        	if( sum + n > HTTP_DOWNLOAD_SIZE_LIMIT ) {
		                        		// ファイルが大きすぎる
		                        		_post_request.abort();
		                        		return null;
		                        	}
		                        	bos.write(buf, 0, n);
		                        	// サイズ更新
		                        	sum += n;
		                        	
		                        	// NDKコール
		                        	onProgressUpdate(sum);
		                        }
		                        _result_binary = bos.toByteArray();
	                        }
	                        else {
	                    		_result_str = EntityUtils.toString(response.getEntity(), "UTF8");
	                    	}
	                        
	                        // 最終更新時刻
	                        Header[]	hs = response.getHeaders("Last-Modified");
	                        for( int i = 0; i < hs.length; ++i ) {
	                        	_result_last_modified = hs[i].getValue();
	                        }
	                    	
	                        return _result_str;
	                    }
	                    else if( _result_code == HttpStatus.SC_NOT_MODIFIED ) {
	                    	MyLog.d("HttpPost not modified.");
	                    	_post_request.abort();
	                    }
	                    else if( _result_code == HttpStatus.SC_NOT_FOUND ) {
	                    	MyLog.d("HttpPost not found.");
	                    }
	                    else {
	                    	MyLog.w("HttpPost failed.");
	                    }
	                    return null;
	                }
	
	            });
	    	}
	    	catch( java.net.SocketException e ) {
	    		if( _canceled ) {
	    			MyLog.e("HttpPost abort. [%s]", e);
	    			_result_code = HTTP_ERROR_CODE_ABORT;
	    	   	}
	    		else {
	    			MyLog.e("HttpPost failed. [%s]", e);
	    			_result_code = HTTP_ERROR_CODE_ERROR;
	    		}
	    	}
	    	catch( ClientProtocolException e ) {
	    		MyLog.e("HttpPost failed. [%s]", e);
	    		_result_code = HTTP_ERROR_CODE_ERROR;
	    	}
	    	catch( IOException e ) {
	    		MyLog.e("HttpPost failed. [%s]", e);
	    		_result_code = HTTP_ERROR_CODE_ERROR;
	    	}
	    	finally {
	    		httpClient.getConnectionManager().shutdown();
	    	}
	    	
	        return null;
        }
        
        @Override
        protected void onProgressUpdate(Long... values) {
        	HttpOnProgressRead(values[0], _id);
        }
    }
    
    
    /**
     * WebViewクライアント
     */
    public static class MyWebViewClient extends WebViewClient {

    	// 読み込み状態通知定数
    	public static final int MYWEBVIEW_STATE_LOADING = 0;
    	/**
    	 * State values passed to WebViewCallback: 0 for loading, 1 for loaded, 2 for error.
    	 */
    	public static final int MYWEBVIEW_STATE_LOADED = 1;
    	public static final int MYWEBVIEW_STATE_ERROR = 2;
    	
    	// コールバック許可
    	protected boolean _callback_enable = true;
    	
    	// 読み込みに失敗したURL
    	private String _failed_url = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // A start for the URL that just failed is not reported as LOADING. The marker is
            // cleared, so later starts of that URL are reported again.
            if (url.equals(_failed_url)) {
            	// エラーでURLが変わっていたら、変更する必要はない
            	_failed_url = null;
            }
            else {
            	// _callback_enable, true by default, gates every native report; it is protected so
            	// subclasses can switch reports off.
            	if (_callback_enable) {
            		myNativeCallback(MYWEBVIEW_STATE_LOADING, url);
            	}
            }
        }

		@Override
		public boolean shouldOverrideUrlLoading(
				WebView view, String url) {

			// Delegates to the default, so the WebView keeps handling link navigation itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

        @Override
        public void onPageFinished(WebView view, String url) {

        	// LOADED is sent with an empty URL, and the failure marker is reset whether or not
        	// callbacks are enabled.
        	if (_callback_enable) {
        		myNativeCallback(MYWEBVIEW_STATE_LOADED, "");
        	}
        	
            _failed_url = null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        	// Remembered so that onPageStarted can skip the next start of this URL.
        	_failed_url = failingUrl;
        	
            MyLog.e("onReceivedError, code:%d, desc:%s, url:%s", errorCode, description, failingUrl);
            if (_callback_enable) {
        		// ERROR is sent with a null URL.
        		myNativeCallback(MYWEBVIEW_STATE_ERROR, null);
        	}
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * ネイティブへのコールバック 
         * @param state			読み込み状態
         * @param url			URL
         */
        protected void myNativeCallback(int state, String url) {
        	// Percent escapes are decoded before the URL reaches native code; for example, %20
        	// becomes a space.
        	WebViewCallback(state, Uri.decode(url));
		}
    }
}
