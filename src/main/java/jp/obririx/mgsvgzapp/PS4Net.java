/*
 * Links the phone to a game on a console: it binds and signs in to a companion-utility service,
 * has that service find the console and start the game, and then carries framed messages both ways
 * over a plain TCP socket. Signin and Broadcast only start work and set their status to waiting.
 * onActivityResult and the nested handler store the outcome later, and callers poll it with
 * GetSigninStatus and GetBroadcastStatus. Once _hostAddress is known, ConnectTitle opens the
 * socket, the first ReceiveTitle starts a reader thread that queues frames, and later ReceiveTitle
 * calls hand them out one at a time. SuspendConnect tears down the socket and reader but keeps the
 * host so that ReceiveTitle can reconnect.
 */
package jp.obririx.mgsvgzapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.ralverio.companionutil.CompanionUtilDiscoveryResult;
import com.ralverio.companionutil.CompanionUtilException;
import com.ralverio.companionutil.CompanionUtilInitialInfo;
import com.ralverio.companionutil.CompanionUtilInitialInfoException;
import com.ralverio.companionutil.CompanionUtilManager;
import com.ralverio.companionutil.CompanionUtilServerData;
import com.ralverio.companionutil.CompanionUtilSigninData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import jp.co.syvorix.lib.MyLog;

public class PS4Net {
	private static PS4Net _instance = null;

	/**
	 * Creates the instance on the first call. Destroy clears _instance, so the next call builds a
	 * fresh one and reruns the constructor's native setup and manager creation.
	 */
	public static PS4Net getInstance() {
		if (_instance == null) {
			_instance = new PS4Net();
		}
		return _instance;
	}

	/**
	 * These codes are built from the same offset that the constructor passes to
	 * CompanionUtilManager, and onActivityResult matches results against them; for example,
	 * REQUEST_SIGNIN is 0x00ff + 261 = 516.
	 */
	private static final int REQUEST_CODE_OFFSET                  = 0x00ff;
	private static final int REQUEST_CONNECT_AND_START_GAME       = REQUEST_CODE_OFFSET + 256;
	private static final int REQUEST_DISCONNECT                   = REQUEST_CODE_OFFSET + 258;
	private static final int REQUEST_BIND_SERVICE                 = REQUEST_CODE_OFFSET + 259;
	private static final int REQUEST_UNBIND_SERVICE               = REQUEST_CODE_OFFSET + 260;
	private static final int REQUEST_SIGNIN                       = REQUEST_CODE_OFFSET + 261;
	private static final int REQUEST_SIGNIN_AS_ANOTHER_USER       = REQUEST_CODE_OFFSET + 262;

	/**
	 * Title IDs passed to connectAndStartGame by both Broadcast and OnDiscovered; the double-brace
	 * initializer makes this an anonymous ArrayList subclass.
	 */
	public static final ArrayList<String> TitleIdList = new ArrayList<String>(3){
		{
			add("CUSA00225_00");
			add("CUSA00218_00");
			add("CUSA00211_00");
		}
	};

	/**
	 * Read once at construction, so MainActivity.GetInstance() must already return the activity;
	 * the constructor uses it for the broadcast address, runOnUiThread and the handler.
	 */
	private MainActivity _mainActivity =(MainActivity)MainActivity.GetInstance();

	private final String CLIENT_ID = "YOUR_CLIENT_ID";
    private final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

	/**
	 * Both start as failure values, so a poll made before any Signin or Broadcast reports failure
	 * rather than waiting or success.
	 */
	private int _signinStatus = PS3Net.MGSGZ_PS3_NET_ERROR_SIGNIN_FAILED;
	private int _broadcastStatus = PS3Net.MGSGZ_PS3_NET_ERROR_BROADCAST_PLATFORM_ERROR;

	/**
	 * Non-null only while connected: ConnectTitle refuses a second connection while it is set and
	 * clears it again after a failed attempt.
	 */
	private Socket _connectSocket = null;

	/**
	 * Console address plus game port, set by a successful start in onActivityResult or by the
	 * direct ConnectTitle overload, and cleared only by Disconnect.
	 */
	private InetSocketAddress _hostAddress = null;
	/**
	 * Volatile because ReceiveRunner loops only while this field still points at its own thread,
	 * and SuspendConnect nulls it from another thread to stop that loop.
	 */
	private volatile Thread _recvThread = null;
	private DataInputStream _recvIS = null;
	private DataOutputStream _sendOS = null;
	/**
	 * _readDatas queues received frames, oldest first. _bRead marks that the head frame was
	 * already returned by ReceiveTitle and must be dropped on the next call; both are changed
	 * under this object's monitor.
	 */
	private boolean _bRead = false;
	private List<byte[]> _readDatas = new ArrayList<byte[]>();

	private String _onlineId = "";

	private CompanionUtilManager _companionManager;
	private boolean _isBinded = false;

	/**
	 * Stored by Signin and read only later, when the bind result reaches onActivityResult.
	 */
	private boolean _isUseAnotherAccount = false;

	/**
	 * Built inside runOnUiThread, so this Handler attaches to the UI thread's looper.
	 */
	private PS4UtilHandler _utilHandler;

	private PS4Net() {
		MyLog.d("PS4Net create");
		// Offset shared with the REQUEST_ constants that onActivityResult switches on.
		_companionManager = new CompanionUtilManager(REQUEST_CODE_OFFSET);
		try {
			// The broadcast address of the phone's own Wi-Fi subnet, as PS3Net's discovery uses.
			_companionManager.mBroadCastAddress = PS3Net.getBroadcastAddress(_mainActivity).getHostAddress();
		} catch (IOException e) {
			MyLog.e("PS4Net broadcast address ERROR [%s]", e.toString());
		}

		_mainActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				_utilHandler = new PS4UtilHandler(_mainActivity);
			}
		});

		NativePS4NetCreate();

		_signinStatus = PS3Net.MGSGZ_PS3_NET_ERROR_SIGNIN_FAILED;
		_broadcastStatus = PS3Net.MGSGZ_PS3_NET_ERROR_BROADCAST_PLATFORM_ERROR;
	}

	/**
	 * Closes the socket and drops the host through CloseConnect(false), then unbinds the service
	 * if it is bound; an unbind failure is only printed, and _isBinded is cleared either way.
	 */
	public void Destroy() {
		MyLog.d("PS4Net destroy");
        CloseConnect(false);

        if(_isBinded) {
        	MyLog.d("PS4Net CompanionManager unbind");
			try {
				_companionManager.unbindService();
			} catch (CompanionUtilException e) {
				e.printStackTrace();
			}
        }
        _isBinded = false;
		_mainActivity._ps4UtilBugSwitch = false;

		_instance = null;
	}

	public void OnResume() {
		MyLog.d("PS4Net OnResume");

	}

	/**
	 * Pausing only suspends the link. _hostAddress survives, so the next ReceiveTitle made while
	 * disconnected tries a short reconnect.
	 */
	public void OnPause() {
		MyLog.d("PS4Net OnPause");
        SuspendConnect();
	}

	/**
	 * Starts an asynchronous sign-in by binding the service, and the bind result arrives as
	 * REQUEST_BIND_SERVICE in onActivityResult. A call made while the status is waiting is
	 * ignored, and _isBinded is set before binding and reset if bindService throws.
	 */
	public void Signin(boolean isUseAnotherAccount) {
		MyLog.d("PS4Net SignIn");

		if(_signinStatus == PS3Net.PS3NET_STATUS_WAITING) {
			MyLog.d("PS4Net SignIn [busy].");
		}
		else {
			_isUseAnotherAccount = isUseAnotherAccount;
			_signinStatus = PS3Net.PS3NET_STATUS_WAITING;
			_isBinded = true;

			_mainActivity._ps4UtilBugSwitch = true;
			try {
				_companionManager.bindService(_mainActivity, _utilHandler);
			} catch (CompanionUtilException e) {
				_isBinded = false;
				_signinStatus = PS3Net.MGSGZ_PS3_NET_ERROR_SIGNIN_FAILED;
			}
		}
	}

	public int GetSigninStatus() {
		return _signinStatus;
	}

    public String GetOnlineId() {
    	return _onlineId;
	}

    /**
     * Ignored while waiting. With no host, it fails at once when not signed in, or else asks the
     * service to start a title and stays waiting until onActivityResult reports. With a host
     * already known, it succeeds immediately without contacting the service.
     */
    public void Broadcast() {
		if(_broadcastStatus == PS3Net.PS3NET_STATUS_WAITING) {
			MyLog.d("PS4Net Broadcast [busy].");
		}
		else if(_hostAddress == null) {
			if(!_companionManager.isSignin()) {
				_broadcastStatus = PS3Net.MGSGZ_PS3_NET_ERROR_BROADCAST_PLATFORM_ERROR;
			}
			else {
				_mainActivity._ps4UtilBugSwitch = true;
				_broadcastStatus = PS3Net.PS3NET_STATUS_WAITING;
				_companionManager.connectAndStartGame(TitleIdList);
			}
		}
		else{
			_broadcastStatus = PS3Net.PS3NET_STATUS_SUCCESS;
		}
	}

	public int GetBroadcastStatus() {
		return _broadcastStatus;
	}

	/**
	 * The handler passes 0 when discovery found a connectable game, which reissues the start
	 * request; any negative code becomes the broadcast status unchanged.
	 */
	public void OnDiscovered(int errorCode) {
		if(errorCode >= 0) {
			_companionManager.connectAndStartGame(TitleIdList);
		}
		else {
			_broadcastStatus = errorCode;
		}
	}

	/**
	 * Host IP packed into an int by ConsoleNetHelper, or 0 when no host is known.
	 */
	public int GetIpAddress() {
		return (_hostAddress == null) ? 0 : ConsoleNetHelper.addressToInt(_hostAddress.getAddress().getHostAddress());
	}

	public int ConnectTitle(int timeout_msec) {
		return ConnectTitle(_hostAddress, timeout_msec);
	}

	/**
	 * Skips discovery: the given address replaces _hostAddress even if the connect then fails, so
	 * later reconnects also aim there.
	 */
	public int ConnectTitle(int ipaddr, int port, int timeout_msec) {
		String ipAddress = ConsoleNetHelper.addressToString(ipaddr);
		_hostAddress = new InetSocketAddress(ipAddress, port);

		MyLog.d("PS4Net ConnectTitle Direct [%s][%d]", ipAddress, port);

		return ConnectTitle(_hostAddress, timeout_msec);
	}

	/**
	 * Returns 0 on success or a PS3Net error code. An existing socket gives CONNECT_CONNECTED
	 * without being touched, and a null host gives NO_HOST.
	 */
	public int ConnectTitle(InetSocketAddress host, int timeout_msec) {
		int err = 0;
		InetSocketAddress address;

		if (_connectSocket != null) {
			err = PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_CONNECTED;
		}
		else if (host == null) {
			err = PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_NO_HOST;
		}
		else {
			try {
				MyLog.d("PS4Net ConnectTitle host[%s:%d], timeout[%d ms]", host.getAddress(), host.getPort(), timeout_msec);
				_connectSocket = new Socket();
				address = new InetSocketAddress(host.getAddress(), host.getPort());
				// Blocks up to timeout_msec; a timeout, a refused connection and other I/O errors
				// each map to their own code.
				_connectSocket.connect(address, timeout_msec);
			}
			catch (SocketTimeoutException e) {
				MyLog.w("PS4Net ConnectTitle TimeOut [%s]", e.toString());
				err = PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_CONNECT_ERROR;
			}
			catch (IllegalArgumentException e) {
				MyLog.e("PS4Net ConnectTitle ERROR [%s]", e.toString());
				err = PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_INVALID_HOST;
			}
			catch (ConnectException e) {
				MyLog.e("PS4Net ConnectTitle ERROR [%s]", e.toString());
				err = PS3Net.MGSGZ_PS3_NET_ERROR_PROC_OFFLINE_MODE;
			}
			catch (IOException e) {
				MyLog.e("PS4Net ConnectTitle ERROR [%s]", e.toString());
				err = PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_PLATFORM_ERROR;
			}
			finally {
				// Only a negative err counts as failure here, and then the half-made socket is
				// closed and cleared so that _connectSocket stays null unless the connect
				// succeeded.
				if (err < 0 && _connectSocket != null) {
					try {
						_connectSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					_connectSocket = null;
				}
			}
		}

		return err;
	}

	/**
	 * Returns at most one frame per call, or null. If a reader runs, it serves the queue; if the
	 * link is connected with no reader, it opens the stream and starts ReceiveRunner, returning
	 * null this time; if there is no socket, it tries a quick reconnect to the last host.
	 */
	public synchronized byte[] ReceiveTitle(int bufSize) {

		byte [] rets = null;

		if(_recvThread != null) {

			if (_readDatas.size() != 0) {
				// The head stays queued after being returned and is removed on the next call. For
				// a queue of [A, B], the first call returns A, the second removes A and returns B,
				// and the third removes B and returns null.
				if (_bRead) {
					_readDatas.remove(0);
					_bRead = false;

					if (_readDatas.size() == 0) {
						return null;
					}

				}

				_bRead = true;
				rets = _readDatas.get(0);
			}

		}
		else if(_connectSocket != null){
			try {
				if (_recvIS == null) {
					_recvIS = new DataInputStream(_connectSocket.getInputStream());
					if(_recvThread == null) {
						MyLog.d("PS4Net ReceiveRunner launch.");

						// Frames left over from an earlier connection are discarded before the new
						// reader starts.
						_readDatas.clear();
						_bRead = false;

						_recvThread = new Thread(new Runnable() {
							public void run() {
								ReceiveRunner();
							}
						});
						_recvThread.start();
					}
				}
			} catch (IOException e) {
				MyLog.e(e.toString());
			}

		}
		else {
			MyLog.d("PS4Net ReceiveTitle not connect");

			// 切断復帰
			if(_hostAddress != null) {
			    // タイムアウトは短かめに
				ConnectTitle(_hostAddress , RESUME_CONNECT_TIMEOUT_MSEC);
			}
		}

		return rets;
	}

	/**
	 * Splits the stream into frames, each with a 3-byte header. A header whose first byte is
	 * negative is a whole frame by itself; otherwise bytes 1 and 2 give a big-endian body length,
	 * and header plus body are queued together. For example, header 01 00 05 reads five more bytes
	 * and queues an 8-byte array.
	 */
	public void ReceiveRunner() {

		Thread thread = Thread.currentThread();
		DataInputStream is = null;
		byte [] pref = new byte[3];

		// Comparing with its own thread lets SuspendConnect stop the loop by nulling _recvThread,
		// and stops an older runner once a newer one replaces it.
		while (_recvThread == thread) {

			try {
				if((is = _recvIS) != null) {
					// readFully waits for all three header bytes, or throws at end of stream,
					// which ends the loop through the catch.
					is.readFully(pref, 0, pref.length);
					MyLog.d("PS4Net ReceiveRunner %d : %d : %d", pref[0] & 0xFF, pref[1] & 0xFF, pref[2] & 0xFF);
					if (pref[0] < 0) {
						byte [] data = {pref[0], pref[1], pref[2]};
						addReceiveData(data);
					}
					else {
						// A length of zero queues nothing, because the body read below is skipped.
						int bufsize = ((pref[1] & 0xFF) << 8) + (pref[2] & 0xFF);
						byte [] data = new byte[bufsize + 3];
						if (bufsize > 0 && (is = _recvIS) != null) {
							int offset = 0;
							int readLength = 0;
							// read may return fewer bytes than asked, so it loops, writing after
							// the 3 header bytes until bufsize bytes are in; a -1 leaves the loop
							// without queueing the partial frame.
							while ((readLength = is.read(data, offset + 3, bufsize - offset)) >= 0) {
								offset += readLength;
								if (offset >= bufsize) {
									data[0] = pref[0];
									data[1] = pref[1];
									data[2] = pref[2];
									addReceiveData(data);
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// The stream has ended or failed (or SuspendConnect closed it): stop reading.
                MyLog.e("PS4Net ReceiveRunner ERROR [%s]", e.getMessage());
                break;
			}

		}

		MyLog.d("PS4Net ReceiveRunner close");
	}

	/**
	 * Caps the queue at RECIEVE_BUFFER_MAX frames: the 31st frame drops the oldest and clears
	 * _bRead, because the dropped head may be the frame ReceiveTitle already returned.
	 */
	private synchronized void addReceiveData(byte [] data) {
		_readDatas.add(data);

		if (_readDatas.size() > RECIEVE_BUFFER_MAX) {
			MyLog.d("PS4Net ReceiveRunner Receive full");
			_readDatas.remove(0);
			_bRead = false;
		}
	}

	public static byte[] char2byte(char[] cs) {
		byte[] b = new byte[cs.length];
		for (int n = 0; n < b.length; n++) {
		    b[n] = (byte) cs[n];
		}
		return b;
	}

	/**
	 * Writes all of buf, opening the output stream on first use, and returns size unchanged on
	 * success; size does not limit what is written.
	 */
	public int SendTitle(byte [] buf, int size) {
		int err = size;

		if (_connectSocket == null) {
			err = PS3Net.MGSGZ_PS3_NET_ERROR_SEND_CLOSE;
		}
		else {
			try {
				if (_sendOS == null) {
					_sendOS = new DataOutputStream(_connectSocket.getOutputStream());
				}
				_sendOS.write(buf);
			}
			catch (Exception e) {
				MyLog.e("PS4Net SendTitle ERROR [%s]", e.getMessage());
				err = PS3Net.MGSGZ_PS3_NET_ERROR_SEND_SEND_ERROR;
				if (_sendOS != null) {
					try {
						_sendOS.close();
					}
					catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		return err;
	}

	/**
	 * With isReset true, the host is kept for a later reconnect; with false, Disconnect also
	 * releases it. Returns SuspendConnect's result.
	 */
	public int CloseConnect(boolean isReset) {
		int ret = SuspendConnect();

		if(!isReset) {
		    Disconnect();
		}

		return ret;
	}


	/**
	 * _recvThread is nulled first so that ReceiveRunner's loop test fails, then it waits up to one
	 * second. Closing the stream and socket afterwards unblocks any read still pending. Returns 0,
	 * or CLOSE_CLOSE if a close throws or the wait is interrupted, in which case the remaining
	 * steps are skipped.
	 */
	public int SuspendConnect() {
        int result = 0;

		try {
			MyLog.d("PS4Net SuspendConnect");

			if (_recvThread != null) {
				Thread tmpThread = _recvThread;
				_recvThread = null;

				if (tmpThread.isAlive()) {
					tmpThread.join(1000);
				}
			}

			if (_recvIS != null) {
				_recvIS.close();
				_recvIS = null;
			}

			if (_sendOS != null) {
				_sendOS.close();
				_sendOS = null;
			}

			if (_connectSocket != null) {
				_connectSocket.close();
				_connectSocket = null;
			}

			// Locked because ReceiveTitle and the reader's addReceiveData use the queue from other
			// threads.
			synchronized (this) {
				_readDatas.clear();
				_bRead = false;
			}
		} catch (IOException e) {
			MyLog.e("PS4Net CloseConnect ERROR [%s]" , e.getMessage());
			result = PS3Net.MGSGZ_PS3_NET_ERROR_CLOSE_CLOSE;
		} catch (InterruptedException e) {
            result = PS3Net.MGSGZ_PS3_NET_ERROR_CLOSE_CLOSE;
		}

		return result;
	}

    /**
     * Forgets the host and asks the service to disconnect; with no host known, it does nothing, so
     * a second call has no effect.
     */
    public void Disconnect() {
        if(_hostAddress != null) {
			_hostAddress = null;

			MyLog.d("PS4Net CompanionManager Disconnect");
			try {
				_companionManager.disconnect();
				_mainActivity._ps4UtilBugSwitch = true;
			} catch (CompanionUtilException e) {
				e.printStackTrace();
			}
        }
	}

    public native void NativePS4NetCreate();
    public native void NativePS4NetConnectOut();

	/**
	 * Turns service messages into PS4Net calls. Messages are dropped when the activity is gone,
	 * its native side is destroyed, or _instance is null, which keeps getInstance from creating a
	 * new PS4Net here.
	 */
	private static class PS4UtilHandler extends PS4ReceiveHandler {
		public PS4UtilHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = (MainActivity) mActivity.get();
			if (activity == null || activity.GetNativeDestroyed() || PS4Net._instance == null) {
				return;
			}

			boolean ret;
			CompanionUtilDiscoveryResult result;
			List<CompanionUtilServerData> list;

			switch (msg.what) {
			// Code 512 reports a network disconnect and 513 a discovery result; every other code
			// is ignored.
			case 512:
				MyLog.i("handleMessage: NOTIFY_NETWORK_DISCONNECT");
				PS4Net.getInstance().OnDisconnect();
				break;

            case 513:
				MyLog.i("handleMessage: NOTIFY_DISCOVERY");
                result = (CompanionUtilDiscoveryResult)msg.obj;
				// Only an error of -1 leads to the server list. An empty list means no console was
				// found, the first connectable game triggers OnDiscovered(0), and a list with none
				// gives NOT_RUN_MGSGZ.
				if (result.getError() == -1) {
					list = result.getServerDataList();
					MyLog.i("Datalist:size %d", list.size());
					if (list.size() == 0) {
						PS4Net.getInstance().OnDiscovered(PS3Net.MGSGZ_PS3_NET_ERROR_BROADCAST_PS4_NOT_FOUND);
					}
					else {
						ret = false;
						for (CompanionUtilServerData serv : list) {
							if (serv.isConnectableGame() == true) {
	                    	    PS4Net.getInstance().OnDiscovered(0);
								ret = true;
								break;
							}
						}
						if (ret == false) {
							PS4Net.getInstance().OnDiscovered(PS3Net.MGSGZ_PS3_NET_ERROR_CONNECT_NOT_RUN_MGSGZ);
						}
					}
				} else {
					PS4Net.getInstance().OnDiscovered(PS3Net.MGSGZ_PS3_NET_ERROR_BROADCAST_PS4_FAILED);
				}
				break;
			}
		}
	}

	/**
	 * Notifies the native side only while a host is known.
	 */
	public void OnDisconnect() {
		if(_hostAddress != null) {
		    NativePS4NetConnectOut();
		}
	}

	/**
	 * getResult turns each returned result into an object whose type depends on requestCode, and
	 * each case casts it accordingly.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.i("onActivityResult");

		CompanionUtilServerData serverData =null;

		Object object =_companionManager.getResult(requestCode, resultCode, data);

		switch(requestCode) {
			case REQUEST_CONNECT_AND_START_GAME:
				serverData = (CompanionUtilServerData)object;
				MyLog.i("REQUEST_CONNECT_AND_START_GAME:"+serverData.toString());
				if (serverData.getError() == Activity.RESULT_OK) {
					MyLog.i("REQUEST_CONNECT_AND_START_GAME:RESULT_OK");
					// Only the IP comes from the server data, while the port is fixed. From now
					// on, Broadcast succeeds at once without asking the service again.
					_hostAddress = new InetSocketAddress(serverData.getIpAddress(), PS4_MGSVGZ_PORT);
					_broadcastStatus = PS3Net.PS3NET_STATUS_SUCCESS;
					_mainActivity._ps4UtilBugSwitch = false;
				}
				else if(serverData.getError() == Activity.RESULT_CANCELED) {
					MyLog.i("REQUEST_CONNECT_AND_START_GAME:RESULT_CANCELED");
					_broadcastStatus = PS3Net.MGSGZ_PS3_NET_ERROR_BROADCAST_CANCELED;
				}
				else {
					MyLog.e("REQUEST_CONNECT_AND_START_GAME:ERROR [%x]", serverData.getDetailError());
					_broadcastStatus = PS3Net.MGSGZ_PS3_NET_ERROR_BROADCAST_PS4_FAILED;
				}
				break;

			case REQUEST_DISCONNECT:
				MyLog.i("REQUEST_DISCONNECT:");
				break;

			case REQUEST_BIND_SERVICE:
				Integer bind = (Integer)object;
				MyLog.i("REQUEST_BIND_SERVICE:"+bind);
				// After a successful bind, credentials are set and sign-in starts. If the user is
				// already signed in and not switching accounts, it finishes at once with the
				// stored online id. Otherwise signin or signinAsAnotherUser runs, and its result
				// returns as REQUEST_SIGNIN or REQUEST_SIGNIN_AS_ANOTHER_USER.
				if(bind == Activity.RESULT_OK) {
					_isBinded = true;

					try {
						CompanionUtilInitialInfo initialInfo = new CompanionUtilInitialInfo();
						initialInfo.setClientId(CLIENT_ID);
						initialInfo.setClientSecret(CLIENT_SECRET);
						// Server 1 is used unless _isDevelop is set, in which case it is server 0.
						if(!_mainActivity._isDevelop) {
							initialInfo.setServer(1);
							MyLog.i("CompanionUtilInitialInfo:"+initialInfo.toString());
						}
						else {
							initialInfo.setServer(0);
							MyLog.i("CompanionUtilInitialInfo:"+initialInfo.toString());
						}

						_companionManager.setInitialInfo(initialInfo);
					} catch (CompanionUtilInitialInfoException e) {
						MyLog.i("setInitailInfo() already called");
					} catch (CompanionUtilException e) {
					}

					try {
						// サインイン
						if(_companionManager.isSignin()) {
							if(_isUseAnotherAccount) {
								_companionManager.signinAsAnotherUser();
							}
							else {
								_onlineId = _companionManager.getOnlineId();
								_signinStatus = PS3Net.PS3NET_STATUS_SUCCESS;
							}
						}
						else {
							if(_isUseAnotherAccount) {
								_companionManager.signinAsAnotherUser();
							}
							else {
								_companionManager.signin();
							}
						}
					} catch (CompanionUtilException e) {
						_signinStatus = PS3Net.MGSGZ_PS3_NET_ERROR_SIGNIN_FAILED;
					}

				}
				else {
					_isBinded = false;
					_signinStatus = PS3Net.MGSGZ_PS3_NET_ERROR_SIGNIN_FAILED;
				}

				break;

			case REQUEST_UNBIND_SERVICE:
				MyLog.i("REQUEST_UNBIND_SERVICE:");
				break;

			case REQUEST_SIGNIN:
				CompanionUtilSigninData signinData = (CompanionUtilSigninData)object;

				MyLog.i("REQUEST_SIGNIN:");
				// The online id is refreshed only when the manager reports a signed-in user, but
				// the status becomes success either way.
				if(signinData.getError() == Activity.RESULT_OK) {
					// サインイン完了
					if(_companionManager.isSignin()) {
						_onlineId = _companionManager.getOnlineId();
						MyLog.i("OnlineId:"+_onlineId);
					}
					_signinStatus = PS3Net.PS3NET_STATUS_SUCCESS;
				}
				else if(signinData.getError() == Activity.RESULT_CANCELED) {
					// ログインキャンセル
					_signinStatus = PS3Net.MGSGZ_PS3_NET_ERROR_SIGNIN_CANCELED;
				}
				else {
					// ログインエラー
					_signinStatus = PS3Net.MGSGZ_PS3_NET_ERROR_SIGNIN_FAILED;
				}
				break;

			// Handled the same way as REQUEST_SIGNIN.
			case REQUEST_SIGNIN_AS_ANOTHER_USER:
				CompanionUtilSigninData signinAnotherUserData = (CompanionUtilSigninData)object;

				MyLog.i("REQUEST_SIGNIN_AS_ANOTHER_USER:");
				if(signinAnotherUserData.getError() == Activity.RESULT_OK) {
					// サインイン完了
					if(_companionManager.isSignin()) {
						_onlineId = _companionManager.getOnlineId();
						MyLog.i("OnlineId:"+_onlineId);
					}
					_signinStatus = PS3Net.PS3NET_STATUS_SUCCESS;
				}
				else if(signinAnotherUserData.getError() == Activity.RESULT_CANCELED) {
					// ログインキャンセル
					_signinStatus = PS3Net.MGSGZ_PS3_NET_ERROR_SIGNIN_CANCELED;
				}
				else {
					// ログインエラー
					_signinStatus = PS3Net.MGSGZ_PS3_NET_ERROR_SIGNIN_FAILED;
				}
				break;

			default:
				MyLog.i("REQUEST_UNKNOWN:");
				break;

		}

	}

	private static final int PS4_MGSVGZ_PORT                      = 11573;    // PS4ポート

	private static final int RESUME_CONNECT_TIMEOUT_MSEC          = 1000;     // 一時停止からの復帰時のタイムアウト

	/**
	 * Queue cap enforced by addReceiveData.
	 */
	private static final int RECIEVE_BUFFER_MAX                   = 30;
}
