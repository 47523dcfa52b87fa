/*
 * Finds one device on the Wi-Fi subnet by UDP broadcast and keeps one shared TCP connection to it.
 * SendUDPBroadcast sends a hash to the subnet broadcast address and, when a reply echoes that hash
 * with a zero status byte, saves the sender in hostAddress; ConnectTitle then opens connectSocket
 * to that host. The first ReceiveTitle call after connecting starts a thread running
 * ReceiveRunner, which splits the stream into length-prefixed frames and queues them in readDatas;
 * later ReceiveTitle calls hand those frames out one by one. SuspendConnect stops the thread and
 * closes the streams but keeps hostAddress and connected, so ReceiveTitle can reconnect
 * afterwards; CloseConnect clears both first. Failures come back as the negative codes below, and
 * 0 or a byte count means success.
 */
package jp.obririx.mgsvgzapp;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.syvorix.lib.CommonActivity;
import jp.co.syvorix.lib.MyLog;

/**
 * Objects are made only through getInstance. The receive thread reads and writes recvThread,
 * recvIS, readDatas and bRead, so queue access is guarded by this object's monitor.
 */
public class PS3Net {
	public static final int PS3NET_STATUS_WAITING           =   0;                            /*< 処理待ち            */
    public static final int PS3NET_STATUS_SUCCESS           =   1;

	/**
	 * Built lazily by getInstance and cleared by Destroy, so the next getInstance after Destroy
	 * constructs a new object and calls NativePS3NetCreate again.
	 */
	private static PS3Net _instance = null;
    /**
     * Taken when the object is built and passed as the Context for the Wi-Fi broadcast address
     * lookup.
     */
    private CommonActivity _common = CommonActivity.GetInstance();

	// PS4に対してUDPブロードキャストを送る
    // 開始:PS4は自動起動していなければいけない
    // 失敗時:PS4がスリープ中かWiFi接続ができていない可能性がある
    public static final int MGSGZ_PS3_NET_ERROR_BROADCAST_PS4_NOT_FOUND =  -93;    //!< PS4がWi-Fi接続されていない, 
                                                                                    //!< または, PS4がスリープ状態
    public static final int MGSGZ_PS3_NET_ERROR_BROADCAST_CANCELED      =  -94;    //!< ブロードキャストがキャンセルされた
    public static final int MGSGZ_PS3_NET_ERROR_BROADCAST_PS4_FAILED    =  -95;    //!< 結果はERRORが返されたが内容が解析できない
    public static final int MGSGZ_PS3_NET_ERROR_BROADCAST_XONE_NOT_FOUND    =  -96;    //!< XOneがMGSGZを起動していない
    public static final int MGSGZ_PS3_NET_ERROR_BROADCAST_INVALID_SIGNATURE =  -97;    //!< ブロードキャストのデータにシグネチャがない
    public static final int MGSGZ_PS3_NET_ERROR_BROADCAST_CONNECTED     =  -98;    //!< 既に接続
    public static final int MGSGZ_PS3_NET_ERROR_BROADCAST_INVALID_DATA  =  -99;    //!< 解析できないデータを受信
    /**
     * Set on timeout only when no earlier reply has already left a more specific negative code.
     */
    public static final int MGSGZ_PS3_NET_ERROR_BROADCAST_NOT_FOUND     = -100;    //!< MGSGZが発見できない
    public static final int MGSGZ_PS3_NET_ERROR_BROADCAST_PLATFORM_ERROR= -101;    //!< WiFiがOFFになっていた, または, WiFiに接続されていない

	// PS4に対してTCP接続を行う
    // 開始:PS4は既にMGSGZがアクティブ泣けなければいけない
    public static final int MGSGZ_PS3_NET_ERROR_CONNECT_NOT_RUN_MGSGZ   = -195;    //!< PS4がMGSGZを起動していない
    public static final int MGSGZ_PS3_NET_ERROR_CONNECT_INVALID_LIVEID  = -196;    //!< 指定したLiveIDに接続できない...アカウントの接続切れ 
    public static final int MGSGZ_PS3_NET_ERROR_CONNECT_CONNECT_ERROR   = -197;    //!< コネクト失敗
    public static final int MGSGZ_PS3_NET_ERROR_CONNECT_CONNECTED       = -198;    //!< 既に接続
    public static final int MGSGZ_PS3_NET_ERROR_CONNECT_INVALID_HOST    = -199;    //!< 接続しようとしてホストが不正
    public static final int MGSGZ_PS3_NET_ERROR_CONNECT_NO_HOST         = -200;    //!< ホスト未設定
    public static final int MGSGZ_PS3_NET_ERROR_CONNECT_PLATFORM_ERROR  = -201;    //!< WiFiがOFF, または, ネットワークエラー
    public static final int MGSGZ_PS3_NET_ERROR_CONNECT_XONE_NOT_RUN_MGSGZ  =  -194;    //!< XBoneがMGSGZを起動していない

	// PS4に対してTCP接続しているソケットを用いてデータを送信する
    // 開始:無条件
    public static final int MGSGZ_PS3_NET_ERROR_SEND_TOO_LARGE      = -498;    //!< 送信できないサイズを要求される
    public static final int MGSGZ_PS3_NET_ERROR_SEND_SEND_ERROR     = -499;    //!< SEND_ERROR, 送信に失敗
    public static final int MGSGZ_PS3_NET_ERROR_SEND_CLOSE          = -500;    //!< CLOSE, 未接続または閉じていた
    public static final int MGSGZ_PS3_NET_ERROR_SEND_PLATFORM_ERROR = -501;    //!< WiFiがOFF, または, ネットワークエラー

	// PS4と接続しているソケットを用いてデータを受信する
    // 開始:無条件
    public static final int MGSGZ_PS3_NET_ERROR_RECV_TOO_LARGE      = -398;    //!< 受信できないサイズを要求される
    public static final int MGSGZ_PS3_NET_ERROR_RECV_RECV_ERROR     = -399;    //!< RECV_ERROR, 受信に失敗
    public static final int MGSGZ_PS3_NET_ERROR_RECV_CLOSE          = -400;    //!< CLOSE, 未接続, または, 受信データがない
    public static final int MGSGZ_PS3_NET_ERROR_RECV_PLATFORM_ERROR = -401;    //!< WiFiがOFF, または, ネットワークエラー

	// PS4から切断する
    // 開始:無条件
    public static final int MGSGZ_PS3_NET_ERROR_CLOSE_CLOSE         = -601;    //!< 切断失敗
    
    public static final int MGSGZ_PS3_NET_ERROR_SIGNIN_CANCELED     = -700;    //!< サインインが入力したユーザーがキャンセルされた
    public static final int MGSGZ_PS3_NET_ERROR_SIGNIN_FAILED       = -701;    //!< サインインに失敗
    
    // PS3-PS4間のデータ受信(データが大きすぎたやサイクリックのタイムアウトが切れたなど)
    public static final int MGSGZ_PS3_NET_ERROR_PROC_PS4_DISCONNECT = -293;    //!< PS4がサイクリックから応答なし(WiFi接続の場合のみ)
    public static final int MGSGZ_PS3_NET_ERROR_PROC_XONE_TITLE_INACTIVE   = -294;    //!< Xboneのタイトルが非アクティブ
    public static final int MGSGZ_PS3_NET_ERROR_PROC_INVALID_USER   = -295;    //!< 接続ユーザが違う
    public static final int MGSGZ_PS3_NET_ERROR_PROC_OFFLINE_MODE   = -296;    //!< ネットワーク受信不可あるいはオフライン時にネットワーク接続を試み
    public static final int MGSGZ_PS3_NET_ERROR_PROC_NO_ONLINE_ACCOUNT      = -297;    //!< オンラインアカウントがない
    public static final int MGSGZ_PS3_NET_ERROR_PROC_INVALID_HARD      = -298;    //!> PS3ハードで暗号化ができない
    public static final int MGSGZ_PS3_NET_ERROR_PROC_INVALID_DATA_CIPHER       = -299;    //!< 暗号化されたデータが受信したが復号再生に失敗
    public static final int MGSGZ_PS3_NET_ERROR_PROC_NO_RESPONCE    = -300;    //!< PS4のMGSGZからの応答が短い時間の間にこなかった
    public static final int MGSGZ_PS3_NET_ERROR_PROC_INVALID_DATA   = -301;    //!< データの内容が不正
    

    /**
     * Non-null only while a TCP connection is held; the broadcast, connect, receive and send
     * methods all branch on it.
     */
    private Socket connectSocket = null;

    /**
     * Target of the no-host ConnectTitle and of the automatic reconnect in ReceiveTitle. A
     * successful broadcast or the address/port ConnectTitle sets it, and only CloseConnect clears
     * it.
     */
    private InetSocketAddress hostAddress = null;
    /**
     * ReceiveRunner loops only while this still names its own thread, so SuspendConnect stops it
     * by setting null; volatile makes that write visible to the loop.
     */
    private volatile Thread recvThread = null;
    private DataInputStream recvIS = null;
    private DataOutputStream sendOS = null;
    /**
     * True once readDatas.get(0) has been handed out by ReceiveTitle; that frame is removed on the
     * next call.
     */
    private boolean bRead = false;
    private List<byte[]>    readDatas = new ArrayList<byte[]>();
    /**
     * Survives SuspendConnect so ReceiveTitle knows to reconnect; only a failed ConnectTitle or
     * CloseConnect sets it false.
     */
    private boolean connected = false;
    
    /**
     * Overall limit for the reply loop in SendUDPBroadcast, separate from the per-receive timeout
     * the caller passes.
     */
    private static final int BROADCAST_TIMEOUT_MSEC = 5000;
    /**
     * Queue cap; when a 31st frame arrives the oldest is dropped.
     */
    private static final int RECIEVE_BUFFER_MAX = 30;
    /**
     * Connect timeout used only for the automatic reconnect in ReceiveTitle.
     */
    private static final int RESUME_CONNECT_TIMEOUT_MSEC = 1000;

    public static PS3Net getInstance() {
    	if(_instance == null) {
	    	_instance = new PS3Net();
    	}
    	return _instance;
    }
    
    private PS3Net() {
    	MyLog.d("PS3Net create");
    	NativePS3NetCreate();
    }
    
    /**
     * Closes the connection and drops the shared reference; callers still holding this object keep
     * a disconnected instance.
     */
    public void Destroy() {
    	MyLog.d("PS3Net destroy");
    	CloseConnect();
    	_instance = null;
    }

    public void OnResume() {
    	MyLog.d("PS3Net OnResume");
    }
    
    public void OnPause() {
    	MyLog.d("PS3Net OnPause");
    	// Suspends rather than closes, so hostAddress survives the pause and a later ReceiveTitle
    	// reconnects.
    	SuspendConnect();
    }
    
    /**
     * Returns {address, error}: [0] is the host address from ConsoleNetHelper.addressToInt and is
     * filled only on success, [1] is 0 or a negative code. hashSize must be at least 4 and at most
     * hash.length, because the debug log reads the first four and last four bytes.
     */
    public int[] SendUDPBroadcast(int port, int timeout_msec, byte[] hash, int hashSize) {
    	MyLog.d("PS3Net SendUDPBroadcast");
    	int[] ret = new int[]{0, 0};	// IPアドレス, エラー
        // 既に接続していれば、エラーを返す
    	if(connectSocket == null) {
    		DatagramSocket udpSocket = null;
    		try {
    			udpSocket = new DatagramSocket();
    	    	udpSocket.setBroadcast(true);
    	    	// getBroadcastAddress can throw IOException; the catch below turns that into
    	    	// PLATFORM_ERROR.
    	    	DatagramPacket send_packet = new DatagramPacket(hash, hashSize, getBroadcastAddress(_common), port);
    	    	MyLog.d("PS3Net SendUDPBroadcast send[%02x%02x%02x%02x...%02x%02x%02x%02x](%d)",
    	    			hash[0] & 0xff, hash[1] & 0xff, hash[2] & 0xff, hash[3] & 0xff,
    	    			hash[hashSize-4] & 0xff, hash[hashSize-3] & 0xff, hash[hashSize-2] & 0xff, hash[hashSize-1] & 0xff, hashSize);
    	    	udpSocket.send(send_packet);
    		}
    		catch(IOException e) {
    			MyLog.e("PS3Net SendUDPBroadcast ERROR [%s]", e.toString());
    			ret[1] = PS3Net.MGSGZ_PS3_NET_ERROR_BROADCAST_PLATFORM_ERROR;
    			if(udpSocket != null) {
    				udpSocket.close();
    			}
    			return ret;
    		}
    		
    		byte[] buf = new byte[1024];
    		long startTime = new Date().getTime();
    		int loop_count = 0;
    		// Reads replies until one matches, a single receive waits timeout_msec with no data,
    		// or 5000 ms pass. Elapsed time is checked only between receives, so with timeout_msec
    		// 3000 a receive begun at 4900 ms may end near 7900 ms.
    		while(true) {
    			long nowTime = new Date().getTime();
    			if(nowTime - startTime > BROADCAST_TIMEOUT_MSEC) {
    				// Keeps a more specific code left by an earlier bad reply instead of
    				// overwriting it.
    				if(ret[1] >= 0) {
    					ret[1] = MGSGZ_PS3_NET_ERROR_BROADCAST_NOT_FOUND;
    				}
	    			break;
	    		}
	    		try {
	    			// Zeroing buf makes bytes past a short reply read as 0 in the hash comparison,
	    			// not as leftovers from an earlier packet.
	    			Arrays.fill(buf, (byte)0);
	    	    	DatagramPacket recv_packet = new DatagramPacket(buf, buf.length);
	    	    	MyLog.d("PS3Net SendUDPBroadcast receive [%d]", loop_count);
	    	        udpSocket.setSoTimeout(timeout_msec);
	    	        udpSocket.receive(recv_packet);
	    	        MyLog.d("PS3Net SendUDPBroadcast recieved [SocketAddress] %s", recv_packet.getSocketAddress());
	    	        MyLog.d("PS3Net SendUDPBroadcast recieved [Data] %s", new String(recv_packet.getData()));
	    	    	byte[] data = recv_packet.getData();
	    	    	byte[] hashData = new byte[hashSize];
	    	    	System.arraycopy(data, 0, hashData, 0, hashSize);
	    	    	// A reply that does not echo the hash gives INVALID_DATA. One that does, but
	    	    	// is 16 bytes or shorter or has a nonzero byte at fixed offset 16, gives
	    	    	// INVALID_SIGNATURE. Either way the loop keeps waiting. With a 16-byte hash, a
	    	    	// 17-byte reply whose last byte is 0 succeeds.
	    	    	if(!Arrays.equals(hashData, hash)) {
	    	    		ret[1] = MGSGZ_PS3_NET_ERROR_BROADCAST_INVALID_DATA;
	    	    	}
	    	        else if(recv_packet.getLength() <= 16 || data[16] != 0) {
	    	        	MyLog.w("PS3Net SendUDPBroadcast failed (%d)", data[16]);
	    	        	// 処理失敗のはず
	    	        	ret[1] = MGSGZ_PS3_NET_ERROR_BROADCAST_INVALID_SIGNATURE;
	    	        }
	    	        else {
		    	        MyLog.d("PS3Net SendUDPBroadcast GetHost");
		    	        // Both the sender's address and its source port are stored, so the no-host
		    	        // ConnectTitle will open TCP to that same port.
		    	        hostAddress = new InetSocketAddress(recv_packet.getAddress(), recv_packet.getPort());
	    	        	udpSocket.close();
	    	        	MyLog.d("PS3Net SendUDPBroadcast succ");
	    	        	ret[0] = ConsoleNetHelper.addressToInt(hostAddress.getAddress().getHostAddress());
	    	        	ret[1] = 0;
	    	        	return ret;
	    	        }
	    	    	loop_count++;
	        	}
	    		catch(SocketTimeoutException e) {
	    			// A receive that gets no data for timeout_msec ends the search.
	    			MyLog.w("PS3Net SendUDPBroadcast receive timeout [%d]", ret[1]);
	    			if(ret[1] >= 0) {
	    				ret[1] = MGSGZ_PS3_NET_ERROR_BROADCAST_NOT_FOUND;
	    			}
	    			break;
	    		}
	    		catch(IOException e) {
	    			MyLog.e("PS3Net SendUDPBroadcast ERROR [%s]", e.toString());
	    			ret[1] = MGSGZ_PS3_NET_ERROR_BROADCAST_PLATFORM_ERROR;
	    			break;
	    		}
	    	}
    		if(udpSocket != null) {
    			udpSocket.close();
    		}
    	}
    	else {
    		// A broadcast is refused while a TCP socket is open.
    		ret[1] = MGSGZ_PS3_NET_ERROR_BROADCAST_CONNECTED;
    	}
    	return ret;
    }
    
    /**
     * Uses the host saved by the last broadcast or direct connect; gives CONNECT_NO_HOST when none
     * is saved.
     */
    public int ConnectTitle(int timeout_msec) {
    	return ConnectTitle(hostAddress, timeout_msec);
    }

    /**
     * hostAddress is replaced before connecting, so even a failed attempt makes later reconnects
     * target this address.
     */
    public int ConnectTitle(int ipaddr, int port, int timeout_msec) {
    	String ipAddress = ConsoleNetHelper.addressToString(ipaddr);
    	hostAddress = new InetSocketAddress(ipAddress, port);
    	MyLog.d("PS3Net ConnectTitle Direct [%s]", ipAddress);
    	return ConnectTitle(hostAddress, timeout_msec);
    }

    /**
     * Returns 0 on success or a negative CONNECT code; an open socket is never replaced.
     */
    public int ConnectTitle(final InetSocketAddress host, int timeout_msec) {
    	int err = 0;
        if(connectSocket != null) {
        	// 既に接続している
        	err = MGSGZ_PS3_NET_ERROR_CONNECT_CONNECTED;
        }
        else if(host == null) {
        	// ホスト未設定
        	err = MGSGZ_PS3_NET_ERROR_CONNECT_NO_HOST;
        }
        else {
	        try {
	        	MyLog.d("PS3Net ConnectTitle host[%s:%d], timeout[%d ms]", host.getAddress(), host.getPort(), timeout_msec);
	        	connectSocket = new Socket();
	        	// A timeout_msec of 0 waits without limit, and a negative one raises
	        	// IllegalArgumentException, per Socket.connect.
	        	connectSocket.connect(new InetSocketAddress(host.getAddress(), host.getPort()), timeout_msec);
	        	connected = true;
	        }
	        catch(SocketTimeoutException e) {
	        	// タイムアウト
	        	MyLog.w("PS3Net ConnectTitle TimeOut [%s]", e);
	        	err = MGSGZ_PS3_NET_ERROR_CONNECT_CONNECT_ERROR;
	        }
	        catch(IllegalArgumentException e) {
	        	// アドレスの範囲不正
	        	MyLog.e("PS3Net ConnectTitle ERROR [%s]", e);
	        	// An out-of-range port or a negative timeout lands here as INVALID_HOST.
	        	err = MGSGZ_PS3_NET_ERROR_CONNECT_INVALID_HOST;
	        }
	        catch(IOException e) {
	        	// ネットワークエラー
	        	MyLog.e("PS3Net ConnectTitle ERROR [%s]", e);
	        	err = MGSGZ_PS3_NET_ERROR_CONNECT_PLATFORM_ERROR;
	        }
	        finally {
		        // Any failure closes and clears the socket, so the next attempt is not refused as
		        // CONNECTED.
		        if(err < 0 && connectSocket != null) {
		        	try {
						connectSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	connectSocket = null;
		        	connected = false;
		        }
	        }
        }
    	return err;
    }

    /**
     * With the reader running, returns the head frame (3-byte header included) and marks it; the
     * next call removes it first. For a queue [A, B], calls return A, then B, then null. With a
     * socket but no reader, this call starts the reader and returns null.
     */
    public synchronized byte[] ReceiveTitle(int bufSize) {
    	byte[] ret = null;
    	if(recvThread != null) {
    		if(readDatas.size() != 0) {
    			if(bRead) {
    				// ReceiveRunner resets bRead whenever it drops the head on overflow, so this
    				// removes only a frame already handed out.
    				readDatas.remove(0);
    				bRead = false;
    				if(readDatas.size()==0)
    					return ret;
    			}
    			bRead = true;
    			ret = readDatas.get(0);
    		}
    	}
    	else if(connectSocket != null) {
	    	try {
	    		// recvIS stays set until SuspendConnect, so the reader starts once per connection.
	    		if(recvIS == null) {
	    			recvIS = new DataInputStream(connectSocket.getInputStream());
	    			if(recvThread == null) {
	    				MyLog.d("PS3Net ReceiveRunner launch.");
	    				// Frames and the read mark from an earlier connection are discarded before
	    				// the new reader starts.
	    				readDatas.clear();
	    				bRead = false;
	    				recvThread = new Thread(new Runnable() {
	    					@Override
	    					public void run() {
	    						ReceiveRunner();
	    					}
	    				});
	    				recvThread.start();
	    			}
				}
			} catch (IOException e) {
				// recvIS is still null after this failure, so the next call tries again.
				MyLog.e(e.toString());
			}
    	}
    	else {
    		MyLog.d("PS3Net ReceiveTitle not connect");
    		// Reconnects only after SuspendConnect, not after CloseConnect; the reader then starts
    		// on a following call.
    		if(connected && hostAddress != null) {
    			// 切断されていれば再接続
        		ConnectTitle(hostAddress, RESUME_CONNECT_TIMEOUT_MSEC);
    		}
    	}
    	return ret;
    }
    
    /**
     * Frame format: 3-byte header whose byte 0 must be 0, with bytes 1–2 giving the big-endian
     * payload length. A header of 00 01 2C queues a 303-byte array: the header plus 300 payload
     * bytes. Headers with a nonzero first byte, and zero-length frames, are consumed and not
     * queued.
     */
    public void ReceiveRunner() {
    	byte[] pref = new byte[3];
    	int len;
    	Thread thread = Thread.currentThread();
    	// Ends when SuspendConnect clears recvThread or a new reader replaces it, or when a read
    	// throws.
    	while(recvThread == thread) {
    		try {
				if(recvIS != null) {
					recvIS.readFully(pref, 0, 3);
					if(pref[0] == 0) {
						int bufsize = ((pref[1] & 0xff) << 8) + (pref[2] & 0xff);
						byte[] data = new byte[bufsize + 3];
						if(bufsize > 0 && recvIS != null) {
							int readLength = 0;
							while (true) {
			                    // read may return fewer bytes than asked, so the loop keeps
			                    // filling after the header until bufsize bytes arrive.
			                    len = recvIS.read(data, readLength + 3, bufsize - readLength);
			                    // On end of stream the partial frame is dropped; the next
			                    // readFully then throws and ends the loop.
			                    if(len < 0) {
				            		break;
			                    }
			                    readLength += len;
			                    
			                    if(readLength >= bufsize) {
			                    	data[0] = pref[0];
			                    	data[1] = pref[1];
			                    	data[2] = pref[2];
			                    	// Uses the same monitor as ReceiveTitle and SuspendConnect.
			                    	synchronized(this) {
			                    		readDatas.add(data);
			                    		
			                    		// Dropping the head also drops any frame ReceiveTitle
			                    		// marked as read, so bRead is reset to keep the next call
			                    		// from removing an unread frame.
			                    		if(readDatas.size() > RECIEVE_BUFFER_MAX) {
			                    			MyLog.d("PS3Net ReceiveRunner receive full");
			                    			readDatas.remove(0);
			                    			bRead = false;
			                    		}
			                    	}
			                    	break;
			                    }
							}
						}
					}
				}
			}
    		catch (Exception e) {
    			// The stream has ended or failed (or SuspendConnect closed it): stop reading.
    			MyLog.e("PS3Net ReceiveRunner ERROR [%s]", e.getMessage());
    			break;
			}
    	}
    	MyLog.d("PS3Net ReceiveRunner close");
    }
    
    public static byte[] char2byte(final char[] charArray){
        final byte[] byteArray = new byte[charArray.length];
        for(int i=0;i<byteArray.length;i++){
            byteArray[i] = (byte)charArray[i];
        }
        return byteArray;
    }
    
    /**
     * Returns size on success, but the write covers all of buf, or a negative SEND code.
     */
    public int SendTitle(byte[] buf, int size) {
    	int err = size;
    	if(connectSocket == null) {
    		err = MGSGZ_PS3_NET_ERROR_SEND_CLOSE;
    	}
    	else {
	    	try {
		        if(sendOS == null) {
		        	// Created once per connection and cleared by SuspendConnect.
		        	sendOS = new DataOutputStream(connectSocket.getOutputStream());
		        }
				sendOS.write(buf);
			} catch (Exception e) {
				err = MGSGZ_PS3_NET_ERROR_SEND_SEND_ERROR;
				MyLog.e("PS3Net SendTitle ERROR [%s]", e.getMessage());
		        // Closing a socket's output stream also closes the socket, so a running reader's
		        // next read fails.
		        if(sendOS != null) {
		        	try { sendOS.close(); } catch (IOException e1) { e1.printStackTrace(); }
		        }
			}
    	}
    	return err;
    }

    /**
     * Order matters. recvThread is cleared so the loop's check fails, then the join waits up to
     * 1000 ms. Closing recvIS then makes a read blocked in the reader throw, so the thread exits.
     * Any IOException skips the remaining steps and returns CLOSE_CLOSE; hostAddress and connected
     * are left alone.
     */
    public int SuspendConnect() {
    	int err = 0;
    	MyLog.d("PS3Net CloseConnect");
    	try {
    		if(recvThread != null) {
    			Thread tmpThread = recvThread;
    			recvThread = null;
    			if(tmpThread.isAlive()) {
    				tmpThread.join(1000);
    			}
    		}
    		if(recvIS != null) {
				recvIS.close();
				recvIS = null;
    		}
    		if(sendOS != null) {
    			sendOS.close();
    			sendOS = null;
    		}
    		if(connectSocket != null) {
    			connectSocket.close();
    			connectSocket = null;
    		}
    		synchronized(this) {
    			readDatas.clear();
    			bRead = false;
    		}
    	}
    	catch(IOException e) {
    		// 切断失敗
    		err = MGSGZ_PS3_NET_ERROR_CLOSE_CLOSE;
    		MyLog.e("PS3Net CloseConnect ERROR [%s]", e.getMessage());
    	}
    	catch(InterruptedException e) {
    		// 切断失敗
    		err = MGSGZ_PS3_NET_ERROR_CLOSE_CLOSE;
    	}
    	return err;
    }

    /**
     * Clears the reconnect target so ReceiveTitle will not reopen the link, then does the same
     * teardown as a pause.
     */
    public int CloseConnect() {
    	connected = false;
    	hostAddress = null;
    	return SuspendConnect();
    }
    
    private String getMyAddress(Context context) {
    	String strIp = "0.0.0.0";
    	try{
		    WifiManager wifiManager = (WifiManager)context.getSystemService(
		    		Context.WIFI_SERVICE);
		    
		    WifiInfo wifiInfo;
		    wifiInfo = wifiManager.getConnectionInfo();
		    
		    int ip = wifiInfo.getIpAddress();
		    
		    strIp = (((ip >> 0) & 0xff) + "."
		    		+ ((ip >> 8) & 0xff) + "."
		    		+ ((ip >> 16) & 0xff) + "."
		    		+ ((ip >> 24) & 0xff));
    	}
    	catch(Exception e) {
    	}
    	return strIp;
    }

    static InetAddress getBroadcastAddress(Context context) throws IOException {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {
			quads[k] = (byte) ((broadcast >> k * 8) & 0xff);
		}
		return InetAddress.getByAddress(quads);
	}
    
    /**
     * Called once from the constructor for each new object.
     */
    public native void NativePS3NetCreate();
}
