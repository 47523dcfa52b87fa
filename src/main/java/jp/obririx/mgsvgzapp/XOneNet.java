/*
 * Wraps the SmartGlass session, discovery and token managers in a singleton whose public methods
 * run synchronously. GetTokenXuid, Discover and Connect each start an asynchronous library call,
 * then poll every 100 ms a field that one of the inner listener classes writes from its callback;
 * frame drawing is switched off while they wait. The blocking methods and the callbacks therefore
 * share _isConnecting, _isDisconnecting, _isDiscovering, _tokenXuid and the received-message
 * queue. Results come back as ints built from PS3Net error constants or counts, and
 * OnPause/OnResume stop and restart the open title channel.
 */
package jp.obririx.mgsvgzapp;

import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.microsoft.xbox.smartglass.ActiveTitleLocation;
import com.microsoft.xbox.smartglass.ActiveTitleState;
import com.microsoft.xbox.smartglass.AuthError;
import com.microsoft.xbox.smartglass.AuthInfo;
import com.microsoft.xbox.smartglass.ClientResolution;
import com.microsoft.xbox.smartglass.ConnectionState;
import com.microsoft.xbox.smartglass.DeviceStatus;
import com.microsoft.xbox.smartglass.DeviceType;
import com.microsoft.xbox.smartglass.DiscoveryManager;
import com.microsoft.xbox.smartglass.DiscoveryManagerListener;
import com.microsoft.xbox.smartglass.JsonMessage;
import com.microsoft.xbox.smartglass.Message;
import com.microsoft.xbox.smartglass.MessageTarget;
import com.microsoft.xbox.smartglass.PairedIdentityState;
import com.microsoft.xbox.smartglass.PrimaryDevice;
import com.microsoft.xbox.smartglass.ReconnectPolicy;
import com.microsoft.xbox.smartglass.SGPlatform;
import com.microsoft.xbox.smartglass.SGResult;
import com.microsoft.xbox.smartglass.SessionManager;
import com.microsoft.xbox.smartglass.SessionManagerListener;
import com.microsoft.xbox.smartglass.Token;
import com.microsoft.xbox.smartglass.TokenListener;
import com.microsoft.xbox.smartglass.TokenManager;
import com.microsoft.xbox.smartglass.TokenManagerListener;
import com.microsoft.xbox.smartglass.TokenResult;

import java.util.ArrayList;
import java.util.List;

import jp.co.syvorix.lib.MyLog;

public class XOneNet
{
	/**
	 * Destroy sets this back to null, so the next getInstance call builds a fresh instance with
	 * new listeners and calls NativeXOneNetCreate again.
	 */
	private static XOneNet	_instance = null;
	public static XOneNet getInstance()
	{
		if( _instance == null ){
			_instance = new XOneNet();
		}
		return _instance;
	}

	//common//////////////////////////////////////////////
	private boolean _isDestroyed = false;

	/**
	 * The listeners are built before the managers are fetched, so every addListener call receives
	 * a non-null object, and the application context is initialized before any SGPlatform manager
	 * is requested.
	 */
	private XOneNet()
	{
		MyLog.d("XOneNet create");

		_sessionListener = new SessionListener();
		_discoveryListener = new DiscoveryListener();
		_tokenManagerListener = new MyTokenManagerListener();
		_tokenListener = new MyTokenListener();

		_discoveredConsoleList = new ArrayList<PrimaryDeviceWrapper>();

		XOneApplicationContext.initialize(_common.getApplication());

		_sessionManager = SGPlatform.getSessionManager();
		_discoveryManager = SGPlatform.getDiscoveryManager();
		_tokenManager = SGPlatform.getTokenManager();

		_sessionManager.addListener(_sessionListener);
		_discoveryManager.addListener(_discoveryListener);
		_tokenManager.addListener(_tokenManagerListener);

		// _resolution is static, so only the first instance measures the display and later
		// instances reuse it; each value is narrowed to short, e.g. 1080x1920 pixels at 480.0 dpi
		// gives (1080, 1920, 480, 480).
		if (_resolution == null)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			_common.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			_resolution = new ClientResolution(
				(short)metrics.widthPixels, (short)metrics.heightPixels, 
				(short)metrics.xdpi, (short)metrics.ydpi );
		}

		// The native side is created last, after every listener is registered.
		NativeXOneNetCreate();// native create
	}

	/**
	 * Disconnect runs first because it still sees _isDestroyed as false; any pending token request
	 * is cancelled and dropped before the context is uninitialized.
	 */
	public void Destroy()
	{
		MyLog.d("XOneNet destroy");
		Disconnect();
		_sessionManager.removeListener(_sessionListener);
		_discoveryManager.removeListener(_discoveryListener);
		_tokenManager.removeListener(_tokenManagerListener);
		if (_tokenResult != null)
		{
			_tokenResult.cancel();
			_tokenResult = null;
		}
		if (_tokenListener != null) { _tokenListener = null; }
		XOneApplicationContext.uninitialize();
		_isDestroyed = true;
		_instance = null;
	}

	/**
	 * Reopens a channel only when a title is recorded and its channel is marked started, which
	 * OnPause leaves as they were. If the recorded title is no longer in TitleIdList, both fields
	 * are cleared so no later resume tries again.
	 */
	public void OnResume()
	{
		MyLog.d("XOneNet OnResume");
		if (_activeTitleId == 0) { return; }
		if (!_isStartedChannel) { return; }

		if (XOneApplicationContext.TitleIdList.contains(_activeTitleId))
		{
			// プロジェクト参照ゲームのどれかで起動されたとき再接続
			MyLog.d("XOneNet StartChannel");
			try
			{
				//startChannel...error時例外
				_sessionManager.startChannel(new MessageTarget(_activeTitleId), 0);
				_isStartedChannel = true;
			}
			catch (Exception e)
			{
				MyLog.e("XOneNet StartChannel failed [%s]", e.toString());
				_isStartedChannel = false;
			}
		}
		else
		{
			// 別の何かで動かされたときは再接続にゃい
			_activeTitleId = 0;
			_isStartedChannel = false;
		}
	}

	/**
	 * Stops the channel but keeps _activeTitleId and _isStartedChannel, which OnResume reads to
	 * restart it.
	 */
	public void OnPause()
	{
		MyLog.d("XOneNet OnPause");
		if (_activeTitleId == 0) { return; }
		if (!_isStartedChannel) { return; }

		MyLog.d("XOneNet stopChannel");
		_sessionManager.stopChannel(new MessageTarget(_activeTitleId));
	}

	/**
	 * The sandbox is picked from MainActivity's _isDevelop flag. The context is marked
	 * authenticated at once, without waiting for a token, and the method always returns 0.
	 */
	public int SetAccessToken(String access_token)
	{
		MyLog.d("XOneNet SetAccessToken");
		String sandboxId;
		if (_common._isDevelop) sandboxId = XONE_SANDBOX_ID;
		else sandboxId = "RETAIL";
		MyLog.d("XOne set SANDBOX ID [%s]", sandboxId);
		AuthInfo ai = new AuthInfo(access_token, sandboxId);
		SGPlatform.getTokenManager().setAuthInfo(ai, true);
		XOneApplicationContext.IsAuthenticated = true;
		return 0;
	}

	/**
	 * An empty AuthInfo replaces the credentials. Resetting _tokenXuid to 0 makes the next
	 * GetTokenXuid request a new token instead of returning the cached one.
	 */
	public void SignOut()
	{
		MyLog.d("XOneNet SignOut");
		AuthInfo ai = new AuthInfo();
		SGPlatform.getTokenManager().setAuthInfo(ai, true);
		XOneApplicationContext.closeConnection();
		XOneApplicationContext.IsAuthenticated = false;
		_tokenXuid = 0;
		_tokenAuthorization = null;
	}

	//Token//////////////////////////////////////////////
	TokenManager _tokenManager;
	private final MyTokenManagerListener _tokenManagerListener;
	private MyTokenListener _tokenListener = null;
	/**
	 * 0 means no token yet, a positive value is the received xuid, and -1 is written by
	 * MyTokenListener when a request fails.
	 */
	private long _tokenXuid = 0;
	private String _tokenAuthorization = null;
	/**
	 * Non-null while a getToken request is in flight; MyTokenListener clears it when the callback
	 * arrives.
	 */
	private TokenResult _tokenResult = null;
	/**
	 * A cached positive xuid is returned at once. Otherwise the context must be authenticated and
	 * no request may be in flight; getToken is then started and polled every 100 ms. A failed
	 * callback writes -1, which also ends the wait and is returned. After 10000 ms with no
	 * callback, -1 is returned while _tokenResult stays set, so later calls return -1 until the
	 * callback arrives.
	 */
	public long GetTokenXuid()
	{
		if (_tokenXuid > 0) { return _tokenXuid; }//取得済み

		if (_tokenXuid <= 0)
		{
			if (!XOneApplicationContext.IsAuthenticated) { return -1; }
			if (_tokenResult != null) { return -1; }

			// Clearing a -1 left by an earlier failed callback keeps the loop below from treating
			// it as completion.
			_tokenXuid = 0;
			_tokenAuthorization = null;

			if (_tokenListener == null){ _tokenListener = new MyTokenListener(); }

			MyLog.d("XOneNet getToken");
			try
			{
				_tokenResult = SGPlatform.getTokenManager().getToken(
					SGPlatform.getEnvironmentManager().getSettings().xliveAudienceUri,
					false, _tokenListener);

				//待機
				long startTime = SystemClock.uptimeMillis();
				long nowTime = 0;

				_common.GlDrawFrameEnable(false);

				while (true)
				{
					if (_tokenXuid != 0)
					{
						_common.GlDrawFrameEnable(true);
						return _tokenXuid;
					}
					try { Thread.sleep(100); }
					catch (InterruptedException e) { e.printStackTrace(); }
					nowTime = SystemClock.uptimeMillis();
					if (nowTime - startTime > GETXUID_TIMEOUT_MSEC)
					{
						MyLog.w("XOneNet GetTokenXuid timeout.");
						break;
					}
				} //end while
				_common.GlDrawFrameEnable(true);
			} //end try
			catch (Exception e)
			{
				MyLog.e("XOneNet getToken failed. [%s]", e.toString() );
				_tokenResult = null;
			} 
		}//end if

		return -1;
	}
	/**
	 * Returns "userHash;authorization" as built by MyTokenListener, or null before a token arrives
	 * and after SignOut.
	 */
	public String GetTokenAuthorization()
	{
		return _tokenAuthorization;
	}

	/**
	* Listener for the handling of token manager events
	*/
	class MyTokenManagerListener extends TokenManagerListener 
	{
		@Override
		public void onAuthTicketError(AuthError authError) 
		{
			MyLog.e("Failed authorization. Rps ticket error. " + authError.toString());
		}
	}

	class MyTokenListener extends TokenListener
	{
		@Override
		public void onTokenReceived(SGResult result, Token token)
		{
			// The in-flight marker is cleared first so that GetTokenXuid can start a new request
			// after either outcome.
			_tokenResult = null;
			if (result.isSuccess() && token != null)
			{
				_tokenXuid = token.xuid;
				// For example, userHash "abc" and authorization "xyz" give "abc;xyz".
				_tokenAuthorization = new StringBuilder().append(token.userHash).append(";").append(token.authorization).toString();
				MyLog.d("XOneNet TokenListener onTokenReceived xuid. [%d]", _tokenXuid);
				MyLog.d("XOneNet TokenListener onTokenReceived userHash. [%s]", token.userHash);
				MyLog.d("XOneNet TokenListener onTokenReceived authorization.");
			}
			else { _tokenXuid = -1; }
		}
	}

	//Discover////////////////////////////////////////////
	DiscoveryManager _discoveryManager;
	private boolean _isDiscovering = false;
	private final DiscoveryManagerListener _discoveryListener;
	private static final int STATUS_NONE				= 0;
	private static final int STATUS_DISCOVERING			= 1;
	private static final int STATUS_CONNECTING			= 2;
	private static final int STATUS_DISCONNECTING		= 3;
	private static final int STATUS_COMPLETED			= 3;
	private int _status = STATUS_NONE;
	/**
	 * Devices are matched by host string. Nothing in this class removes entries, so they persist
	 * across Discover calls and the count it returns includes earlier finds.
	 */
	private List<PrimaryDeviceWrapper> _discoveredConsoleList;

	class DiscoveryListener extends DiscoveryManagerListener
	{
		@Override
		public void onPresenceUpdated(PrimaryDevice primaryDevice)
		{
			// A known host always has its device record replaced, whatever its type or status. An
			// unknown host is added only when it is of type XboxOne and Available, so other
			// devices are ignored until seen again in that state.
			boolean isNewDevice = true;
			for (PrimaryDeviceWrapper d : _discoveredConsoleList)
			{
				if (d.getPrimaryDevice().host.equals(primaryDevice.host))
				{
					d.setPrimaryDevice(primaryDevice);
					isNewDevice = false;
					break;
				}
			}
			if (isNewDevice && primaryDevice.type == DeviceType.XboxOne && primaryDevice.status == DeviceStatus.Available)
			{
				PrimaryDeviceWrapper deviceWrapper = new PrimaryDeviceWrapper(primaryDevice);
				_discoveredConsoleList.add(deviceWrapper);

				MyLog.d("XOneNet discovered NewDevice [%s]", deviceWrapper.toString());
			}
		}

		@Override
		public void onDiscoverCompleted()
		{
			MyLog.d("XOneNet onDiscoverCompleted. ");
			// Clearing this flag is what releases the wait loop in Discover.
			_isDiscovering = false;
		}
	}

	/**
	 * Presence updates swap the device inside the wrapper, so list order, and with it the indices
	 * used by the GetDiscoveredConsole getters, stays the same.
	 */
	class PrimaryDeviceWrapper
	{
		private PrimaryDevice _primaryDevice;

		public PrimaryDeviceWrapper(PrimaryDevice primaryDevice)
		{
			_primaryDevice = primaryDevice;
		}

		public PrimaryDevice getPrimaryDevice()
		{
			return _primaryDevice;
		}

		public void setPrimaryDevice(PrimaryDevice _primaryDevice)
		{
			this._primaryDevice = _primaryDevice;
		}

		@Override
		public String toString()
		{
			return String.format("%s %s %s", _primaryDevice.name, _primaryDevice.host, _primaryDevice.status.name());
		}
	}

	/**
	 * Starts discovery, then polls _isDiscovering every 100 ms and returns the list size once
	 * onDiscoverCompleted fires. It returns the broadcast platform error if discovery is already
	 * running, if discover throws, or after 10000 ms, which is roughly 100 polls.
	 */
	public int Discover()
	{
		MyLog.d("XOneNet Discover");
		if (_isDiscovering) { return PS3Net.MGSGZ_PS3_NET_ERROR_BROADCAST_PLATFORM_ERROR; }
		_isDiscovering = true;

		try
		{
			//error時例外
			_discoveryManager.discover();
		}
		catch (Exception e)
		{
			MyLog.e("Discover error. [%s]", e.toString());
			_isDiscovering = false;
			return PS3Net.MGSGZ_PS3_NET_ERROR_BROADCAST_PLATFORM_ERROR;
		}

		//待機(ブロッキング)
		long startTime	= SystemClock.uptimeMillis();
		long nowTime	= 0;

		_common.GlDrawFrameEnable(false);
		while (true)
		{
			if (!_isDiscovering)
			{
				_common.GlDrawFrameEnable(true);
				return _discoveredConsoleList.size();
			}
			try { Thread.sleep(100); }
			catch (InterruptedException e) { e.printStackTrace(); }
			nowTime = SystemClock.uptimeMillis();
			if (nowTime - startTime > DISCOVERY_TIMEOUT_MSEC)
			{
				MyLog.w("XOneNet Discover timeout.");
				break;
			}
		}
		_common.GlDrawFrameEnable(true);
		_isDiscovering = false;
		return PS3Net.MGSGZ_PS3_NET_ERROR_BROADCAST_PLATFORM_ERROR;

	}

	public int GetDiscoverStatus()
	{
		return _status;
	}

	public int GetDiscoveredConsoleListLength()
	{
		return _discoveredConsoleList.size();
	}

	/**
	 * Indices follow the insertion order of onPresenceUpdated; an index past the end gives null.
	 */
	public String GetDiscoveredConsoleId(int index)
	{
		if (index < _discoveredConsoleList.size())
		{
			PrimaryDeviceWrapper o = _discoveredConsoleList.get(index);
			return o.getPrimaryDevice().id;
		}
		return null;
	}

	public String GetDiscoveredConsoleName(int index)
	{
		if (index < _discoveredConsoleList.size())
		{
			PrimaryDeviceWrapper o = _discoveredConsoleList.get(index);
			return o.getPrimaryDevice().name;
		}
		return null;
	}

	/**
	 * ConsoleNetHelper turns the host string into the int that Connect converts back. An index
	 * past the end gives 0, which Connect rejects as no host.
	 */
	public int GetDiscoveredConsoleHost(int index)
	{
		if (index < _discoveredConsoleList.size())
		{
			PrimaryDeviceWrapper o = _discoveredConsoleList.get(index);
			MyLog.d("GetDiscoveredConsoleHost [%s]", o.getPrimaryDevice().host);
			return ConsoleNetHelper.addressToInt(o.getPrimaryDevice().host);
		}
		return 0;
	}

	//Connect////////////////////////////////////////////
	SessionManager _sessionManager;
	/**
	 * Set by Connect, and cleared by the Error and Disconnected states or by a title change that
	 * is not a close; that clearing is what ends Connect's wait.
	 */
	private boolean _isConnecting = false;
	private boolean _isDisconnecting = false;
	private boolean _isStartedChannel = false;
	private static ClientResolution _resolution;
	private final SessionManagerListener _sessionListener;

	class SessionListener extends SessionManagerListener
	{
		@Override
		public void onChannelEstablished(MessageTarget messageTarget, SGResult result)
		{
			// Only title-id targets are stored. The first target per title is kept and later ones
			// are ignored; SendTitle looks the target up by _activeTitleId.
			if (result.isSuccess())
			{
				MyLog.d("XOneNet Channel established. Title ID: 0x%s", Integer.toHexString(messageTarget.titleId).toUpperCase());
				if (messageTarget.isTitleId())
				{
					if (!XOneApplicationContext.TargetsUsed.containsKey(messageTarget.titleId))
					{
						XOneApplicationContext.TargetsUsed.put(messageTarget.titleId, messageTarget);
					}
				}
			}
			else
			{
				MyLog.e("XOneNet Channel error. Error Code: [%s]", result.error.toString());
			}
		}

		@Override
		public void onMessageReceived(Message message)
		{
			JsonMessage jsonMessage = (JsonMessage)message;
			if (jsonMessage == null) { return; }

			// Locks the same monitor as the synchronized RecieveTitle and the clear in Disconnect,
			// so the queue and _isRead always change together.
			synchronized (XOneNet.this)
			{
				try
				{
					// The text is stored as UTF-8 bytes; if encoding fails, the error is only
					// logged and the size check still runs.
					readDatas.add(jsonMessage.text.getBytes("UTF8"));
				}
				catch (Exception e)
				{
					MyLog.e("XOneNet onMessageReceived. error [%s]", e.toString());
				}

				// At most 30 entries are kept, so adding a 31st drops the oldest. _isRead is reset
				// because the head that RecieveTitle last returned has just been removed;
				// otherwise its next call would discard an unread message.
				if (readDatas.size() > RECIEVE_BUFFER_MAX)
				{
					MyLog.d("XOneNet Receive full");
					readDatas.remove(0);//古いものを削除
					_isRead = false;
				}
			}
		}

		@Override
		public void onConnectionStateChanged(ConnectionState state, SGResult result)
		{
			switch (state)
			{
				case Connected:
					MyLog.d("XOneNet Connected");
					// Marked connected only while a Connect call is waiting, so a connection that
					// completes after Connect timed out is not flagged. This does not end the
					// wait.
					if(_isConnecting) XOneApplicationContext.IsSessionConnected = true;
					break;

				case Connecting:
					MyLog.d("XOneNet Connecting...");
					break;

				// Clears every connection flag, which ends both of Connect's waits: the connect
				// wait and the wait after Disconnect.
				case Disconnected:
					MyLog.d("XOneNet Disconnected");
					XOneApplicationContext.IsSessionConnected = false;
					_isDisconnecting = false;
					_isConnecting = false;
					_isStartedChannel = false;
					break;

				case Disconnecting:
					MyLog.d("XOneNet Disconnecting");
					break;

				// Ends Connect's wait with IsSessionConnected still false, so Connect returns the
				// connect error.
				case Error:
					MyLog.e("XOneNet Connection error. ErrorCode: [%s]", result.toString());
					_isConnecting = false;
					break;

				default:
					break;
			}
		}

		/**
		 * A title event that is not a close clears _isConnecting. On success, Connect leaves its
		 * wait this way, after Connected has already set IsSessionConnected.
		 */
		@Override
		public void onTitleChanged(ActiveTitleState activeTitleState)
		{
			MyLog.d("XOneNet Title change. Title ID: 0x%s", Integer.toHexString(activeTitleState.titleId).toUpperCase());

			if (activeTitleState.titleLocation == ActiveTitleLocation.Closed)
			{
				// タイトルがとじたので、タイトルチャンネルを閉じる
				MyLog.d("XOneNet Title closed. Title ID: 0x%s", Integer.toHexString(activeTitleState.titleId).toUpperCase());
				XOneApplicationContext.TargetsUsed.remove(Integer.valueOf(activeTitleState.titleId));
				// When the closed title is the one in use, the native side is told through
				// NativeXOneNetConnectOut only if its channel was open. The title is then cleared
				// so that OnResume and Disconnect skip stopChannel.
				if (activeTitleState.titleId == _activeTitleId)
				{
					//無効
					if (_isStartedChannel){ NativeXOneNetConnectOut(); }
					_activeTitleId = 0;
					_isStartedChannel = false;
				}
			}
			else
			{
				//有効なタイトルがフォーカスされた
				_isConnecting = false;
			}
		}
	}

	/**
	 * Blocks the caller for up to CONNECT_TIMEOUT_MSEC, and as long again to disconnect after a
	 * failure. Returns 0 on success, -200 for no host, -201 while a connect or disconnect is
	 * pending, -197 when the session or the title's channel cannot be opened, -196 when not
	 * paired, and -194 when no listed title is running.
	 */
	public int Connect(int ipaddr)
	{
		// The guards are checked in order: no host, then a pending connect, then a pending
		// disconnect.
		if (ipaddr == 0)
		{
			MyLog.e("XOneNet Connect error [no_host].");
			return PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_NO_HOST;
		}
		if (_isConnecting)
		{
			MyLog.e("XOneNet Connect error [connecting].");
			return PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_PLATFORM_ERROR;
		}
		if (_isDisconnecting)
		{
			MyLog.e("XOneNet Connect error [disconnecting].");
			return PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_PLATFORM_ERROR;
		}

		String host = ConsoleNetHelper.addressToString(ipaddr);
		MyLog.d("XOneNet Connect %s", host);

		// Set before connect so that callbacks fired during the call are counted toward this
		// attempt.
		_isConnecting = true;
		try
		{
			_sessionManager.connect(host, _resolution, new ReconnectPolicy(5, 500));
		}
		catch ( Exception e)
		{
			MyLog.e("Connect error. [%s]", e.toString() );
			_isConnecting = false;
			return PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_CONNECT_ERROR;
		}

		// 接続結果待ち
		long startTime = SystemClock.uptimeMillis();
		long nowTime = 0;

		_common.GlDrawFrameEnable(false);

		while (true)
		{
			// Only a callback ends the loop early; whether it succeeded is judged afterwards from
			// IsSessionConnected.
			if (!_isConnecting) { break; }
			try { Thread.sleep(100); }
			catch (InterruptedException e) { e.printStackTrace(); }

			nowTime = SystemClock.uptimeMillis();
			if (nowTime - startTime > CONNECT_TIMEOUT_MSEC)
			{
				MyLog.w("XOneNet Connect timeout.");
				_isConnecting = false;
				_common.GlDrawFrameEnable(true);
				return PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_CONNECT_ERROR;
			}
		}

		_common.GlDrawFrameEnable(true);
		if (!XOneApplicationContext.IsSessionConnected)
		{
			return PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_CONNECT_ERROR;
		}

		// タイトルとchannel開く
		int connectedAndActivationResult = 0;
		// Pairing is checked before any titles; an unpaired session yields INVALID_LIVEID without
		// starting a channel.
		if ( _sessionManager.getPairedIdentityState() != PairedIdentityState.Paired )
		{
			MyLog.w("XOneNet Connect error [not paired].");
			connectedAndActivationResult = PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_INVALID_LIVEID;
		}else{
			boolean isTitleFound = false;
			List<ActiveTitleState> titleList = _sessionManager.getActiveTitles();
			// The first running title found in TitleIdList gets the channel, and the loop stops
			// there even if startChannel throws. _activeTitleId is set only when startChannel
			// succeeds.
			for (ActiveTitleState title : titleList)
			{
				MyLog.d("XOneNet Connect getActiveTitles ID[0x%x], state[%s], hasFocus[%b].",
					title.titleId, title.titleLocation.toString(), title.hasFocus);
				if (XOneApplicationContext.TitleIdList.contains(title.titleId))
				{
					isTitleFound = true;
					MyLog.d("XOneNet StartChannel.");
					try
					{
						//_sessionManager.startChannel()... error時例外
						_sessionManager.startChannel(new MessageTarget(title.titleId), 0);
						_activeTitleId = title.titleId;
						_isStartedChannel = true;
					}
					catch(Exception e)
					{
						MyLog.e("XOneNet StartChannel failed [%s]", e.toString() );
						_isStartedChannel = false;
						connectedAndActivationResult = PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_CONNECT_ERROR;
					}
					break;
				}
			}
			if (!isTitleFound) {
				MyLog.d("XOneNet Connect error [title discrepancy].");
				connectedAndActivationResult = PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_XONE_NOT_RUN_MGSGZ;
			}
		}

		//タイトル認証とかchannel開ける失敗で切断
		if (connectedAndActivationResult < 0)
		{
			// Any negative result tears down the half-open session. IsSessionConnected is true
			// here, so Disconnect sets _isDisconnecting, and the loop below waits for the
			// Disconnected callback.
			Disconnect();

			//切断処理待ち
			_common.GlDrawFrameEnable(false);
			// The Disconnected callback clears _isDisconnecting; without it the wait ends after
			// CONNECT_TIMEOUT_MSEC, as the connect wait does.
			startTime = SystemClock.uptimeMillis();
			while (true)
			{
				if (!_isDisconnecting) { break; }
				try { Thread.sleep(100); }
				catch (InterruptedException e) { e.printStackTrace(); }

				if (SystemClock.uptimeMillis() - startTime > CONNECT_TIMEOUT_MSEC)
				{
					MyLog.w("XOneNet Disconnect timeout.");
					_isDisconnecting = false;
					break;
				}
			}
			_common.GlDrawFrameEnable(true);
			return connectedAndActivationResult;
		}

		return 0;
	}

	/**
	 * Returns CLOSE_CLOSE when no session is marked connected, and 0 otherwise. It stops the
	 * channel only when one is open, marks a disconnect pending until the Disconnected callback,
	 * and drops every queued message.
	 */
	public int Disconnect()
	{
		MyLog.d("XOneNet Disconnect");
		int ret = 0;

		if (!XOneApplicationContext.IsSessionConnected)
		{
			MyLog.d("XOneNet already disconnected");
			ret = PS3Net.MGSGZ_PS3_NET_ERROR_CLOSE_CLOSE;
			return ret;
		}

		if (_isDestroyed)
		{
			MyLog.d("XOneNet Disconnect already destroyed");
			return ret;
		}

		if ((_activeTitleId != 0) && _isStartedChannel)
		{
			MyLog.d("XOneNet stopChannel");
			_sessionManager.stopChannel(new MessageTarget(_activeTitleId));
		}
		// Cleared even when stopChannel was skipped, so OnResume will not reopen the channel.
		_activeTitleId = 0;
		_isStartedChannel = false;
		_isDisconnecting = true;
		XOneApplicationContext.closeConnection();
		synchronized (this)
		{
			readDatas.clear();
			_isRead = false;
		}
		return ret;
	}

	//Send///////////////////////////////////////////////
	public int SendTitle(byte[] buf, int size)
	{
		// The whole buffer becomes a String in the platform default charset and goes to the target
		// that onChannelEstablished recorded for _activeTitleId. Returns size after sending,
		// SEND_CLOSE with no session, or SEND_ERROR when no channel exists for that title.
		MyLog.d("XOneNet SendTitle");
		if (!XOneApplicationContext.IsSessionConnected)
		{
			return PS3Net.MGSGZ_PS3_NET_ERROR_SEND_CLOSE;
		}

		MessageTarget target = XOneApplicationContext.TargetsUsed.get(_activeTitleId);
		if (target != null)
		{
			_sessionManager.sendTitleMessage(new String(buf), target);
		}
		else
		{
			return PS3Net.MGSGZ_PS3_NET_ERROR_SEND_SEND_ERROR;
		}
		return size;
	}

	//Recieve/////////////////////////////////////////////
	private boolean _isRead = false;
	private List<byte[]> readDatas = new ArrayList<byte[]>();
	/**
	 * Each call first discards the entry returned by the previous call, then returns the new head
	 * without removing it. With the queue [A, B], the first call returns A, the second removes A
	 * and returns B, and the third removes B and returns null.
	 */
	public synchronized byte[] RecieveTitle(int bufSize)
	{
		byte[] data = null;

		if (readDatas.size() != 0)
		{
			// 前回返したデータを捨ててから次を返す
			if (_isRead)
			{
				readDatas.remove(0);
				_isRead = false;
				if (readDatas.size() == 0) { return data; }
			}
			_isRead = true;
			data = readDatas.get(0);
		}
		return data;
	}

	//IDs////////////////////////////////////////////////
	private static final String XONE_SANDBOX_ID = "KDEJ.0";

	/**
	 * Timeouts for the three polling loops; Connect reuses CONNECT_TIMEOUT_MSEC for its wait after
	 * Disconnect.
	 */
	private static final int DISCOVERY_TIMEOUT_MSEC = 10000;
	private static final int CONNECT_TIMEOUT_MSEC = 10000;
	private static final int GETXUID_TIMEOUT_MSEC = 10000;
	private static final int RECIEVE_BUFFER_MAX = 30;

	/**
	 * Field initializers run before the constructor body, so _common is already set when the
	 * constructor reads the application and the window manager.
	 */
	private MainActivity _common = (MainActivity) MainActivity.GetInstance();
	/**
	 * 0 means no title channel; Connect sets it only after startChannel succeeds.
	 */
	private int _activeTitleId = 0;

	//native
	public native void NativeXOneNetCreate();
	/**
	 * Called only from onTitleChanged, when the title in use closes while its channel is open.
	 */
	public native void NativeXOneNetConnectOut();
}
