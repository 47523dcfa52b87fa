package jp.obririx.mgsvgzapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.ralverio.companionutil.CompanionUtilDiscoveryResult;
import com.ralverio.companionutil.CompanionUtilManager;
import com.ralverio.companionutil.CompanionUtilServerData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import jp.co.syvorix.lib.Apps;

/** The PS4 link, with the companion library's screens and the console's app answering. */
@RunWith(RobolectricTestRunner.class)
public class PS4NetTest {
	private static final int LOOPBACK = ConsoleNetHelper.addressToInt("127.0.0.1");

	private ActivityController<MainActivity> app;
	private MainActivity activity;
	private ShadowActivity shadow;
	private PS4Net ps4;

	@Before
	public void setUp() {
		app = Apps.start();
		activity = app.get();
		shadow = shadowOf(activity);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = ConsoleNetHelper.addressToInt("192.168.1.20");
		dhcp.netmask = ConsoleNetHelper.addressToInt("255.255.255.0");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		ps4 = PS4Net.getInstance();
	}

	@After
	public void tearDown() {
		PS4Net.getInstance().Destroy();
		Apps.end(app);
	}

	/** The library's screen, or the console's app, answers the request the library started. */
	private Intent answer(String step, int resultCode, Intent data) {
		// Takes the next request the shadow recorded and checks that its action is the library
		// prefix plus step. It then delivers the result and returns the request so that its extras
		// can be checked. If nothing was started, started is null and the call fails.
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(CompanionUtilManager.ACTION_PREFIX + step, started.intent.getAction());
		shadow.receiveResult(started.intent, resultCode, data);
		return started.intent;
	}

	private void signIn(boolean anotherAccount, String step, int resultCode, String onlineId) {
		ps4.Signin(anotherAccount);
		// Every sign-in first binds the library's service; only after that answer is the sign-in
		// screen started and answered with the online id.
		answer("BIND_SERVICE", Activity.RESULT_OK, null);
		answer(step, resultCode, new Intent().putExtra(CompanionUtilManager.EXTRA_ONLINE_ID, onlineId));
	}

	private void connectToLoopback() {
		// This must follow a sign-in, because before one Broadcast starts no request and answer
		// would find none.
		ps4.Broadcast();
		answer("CONNECT_AND_START_GAME", Activity.RESULT_OK, new Intent().putExtra(CompanionUtilManager.EXTRA_IP_ADDRESS, "127.0.0.1"));
	}

	private static void notice(int what, int error, CompanionUtilServerData... servers) {
		assertTrue(CompanionUtilManager.post(what, new CompanionUtilDiscoveryResult(error, Arrays.asList(servers))));
		// Idling the main looper runs the posted notice before the caller asserts on its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signinAnswersEachOutcome() {
		// A second Signin while the first is pending starts no second request, so after one
		// BIND_SERVICE is answered none is left. The status stays 0 until the bind answers.
		ps4.Signin(false);
		ps4.Signin(false);
		assertEquals(0, ps4.GetSigninStatus());
		assertTrue(activity._ps4UtilBugSwitch);
		answer("BIND_SERVICE", Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivityForResult());
		assertEquals(-701, ps4.GetSigninStatus());

		// The sign-in screen's outcomes: a cancel gives -700, RESULT_FIRST_USER gives -701, and OK
		// with an online id gives 1.
		signIn(false, "SIGNIN", Activity.RESULT_CANCELED, null);
		assertEquals(-700, ps4.GetSigninStatus());
		signIn(false, "SIGNIN", Activity.RESULT_FIRST_USER, null);
		assertEquals(-701, ps4.GetSigninStatus());
		signIn(false, "SIGNIN", Activity.RESULT_OK, "alice");
		assertEquals(1, ps4.GetSigninStatus());
		assertEquals("alice", ps4.GetOnlineId());

		// Once signed in, a plain Signin only binds and starts no sign-in screen.
		ps4.Signin(false);
		answer("BIND_SERVICE", Activity.RESULT_OK, null);
		assertNull(shadow.getNextStartedActivityForResult());
		assertEquals(1, ps4.GetSigninStatus());

		// Signing in as another user goes through the SIGNIN_AS_ANOTHER_USER step and takes the
		// new online id.
		signIn(true, "SIGNIN_AS_ANOTHER_USER", Activity.RESULT_OK, "bob");
		assertEquals(1, ps4.GetSigninStatus());
		assertEquals("bob", ps4.GetOnlineId());

		// The library can't start its sign-in screen: the sign-in ends as failed.
		ps4.Signin(true);
		// checkActivities(true) makes Robolectric refuse to start activities that nothing
		// resolves, so the library's sign-in screen can't open.
		shadowOf(activity.getApplication()).checkActivities(true);
		answer("BIND_SERVICE", Activity.RESULT_OK, null);
		assertEquals(-701, ps4.GetSigninStatus());
	}

	@Test
	public void broadcastConnectsAndStartsTheGame() throws IOException {
		// The library searches the phone's own Wi-Fi subnet.
		assertEquals("192.168.1.255", Apps.field(Apps.field(ps4, "_companionManager"), "mBroadCastAddress"));
		ps4.Broadcast();
		// Before sign-in, Broadcast gives -101 and starts no request, so the next answer in signIn
		// finds BIND_SERVICE.
		assertEquals(-101, ps4.GetBroadcastStatus());
		signIn(false, "SIGNIN", Activity.RESULT_OK, "alice");

		ps4.Broadcast();
		// Status 0 means the search is under way. The request carries PS4Net.TitleIdList. A cancel
		// gives -94, and RESULT_FIRST_USER with a detail error gives -95 and leaves no address.
		assertEquals(0, ps4.GetBroadcastStatus());
		Intent request = answer("CONNECT_AND_START_GAME", Activity.RESULT_CANCELED, null);
		assertEquals(PS4Net.TitleIdList, request.getStringArrayListExtra(CompanionUtilManager.EXTRA_TITLE_IDS));
		assertEquals(-94, ps4.GetBroadcastStatus());
		ps4.Broadcast();
		answer("CONNECT_AND_START_GAME", Activity.RESULT_FIRST_USER, new Intent().putExtra(CompanionUtilManager.EXTRA_DETAIL_ERROR, 0x80));
		assertEquals(-95, ps4.GetBroadcastStatus());
		assertEquals(0, ps4.GetIpAddress());

		connectToLoopback();
		assertEquals(1, ps4.GetBroadcastStatus());
		assertEquals(LOOPBACK, ps4.GetIpAddress());
		assertFalse(activity._ps4UtilBugSwitch);
		// Once connected, a further Broadcast starts nothing and keeps status 1.
		ps4.Broadcast();
		assertNull(shadow.getNextStartedActivityForResult());
		assertEquals(1, ps4.GetBroadcastStatus());

		// ConnectTitle(1000) goes to the address that the broadcast found, at port 11573, so the
		// test listens there.
		try (ServerSocket game = new ServerSocket(11573, 1, InetAddress.getByName("127.0.0.1"))) {
			assertEquals(0, ps4.ConnectTitle(1000));
			game.accept().close();
		}
	}

	@Test
	public void libraryNoticesDriveDiscoveryAndDisconnect() {
		signIn(false, "SIGNIN", Activity.RESULT_OK, "alice");
		// Notice 513 with error -1 and no servers gives -93, with one server whose last argument
		// is false it gives -195, and with error 5 it gives -95.
		notice(513, -1);
		assertEquals(-93, ps4.GetBroadcastStatus());
		notice(513, -1, new CompanionUtilServerData(-1, "127.0.0.1", 0, false));
		assertEquals(-195, ps4.GetBroadcastStatus());
		notice(513, 5);
		assertEquals(-95, ps4.GetBroadcastStatus());
		// When a listed server has true as its last argument, the notice starts the
		// connect-and-start request, which is answered here with 127.0.0.1.
		notice(513, -1, new CompanionUtilServerData(-1, "127.0.0.2", 0, false), new CompanionUtilServerData(-1, "127.0.0.1", 0, true));
		answer("CONNECT_AND_START_GAME", Activity.RESULT_OK, new Intent().putExtra(CompanionUtilManager.EXTRA_IP_ADDRESS, "127.0.0.1"));
		assertEquals(1, ps4.GetBroadcastStatus());

		// The engine hears of a dropped network only once a console is known.
		notice(512, -1);
		ps4.CloseConnect(false);
		notice(512, -1);
		assertEquals(0, ps4.GetIpAddress());
	}

	@Test
	public void titleMessagesTravelOverTheConnection() throws IOException {
		try (ServerSocket game = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// With no found address, ConnectTitle(1000) gives -200 and sending gives -500; after a
			// direct connect, a second connect gives -198.
			assertEquals(-200, ps4.ConnectTitle(1000));
			assertEquals(-500, ps4.SendTitle(new byte[] {1}, 1));
			assertEquals(0, ps4.ConnectTitle(LOOPBACK, game.getLocalPort(), 1000));
			assertEquals(-198, ps4.ConnectTitle(1000));
			Socket peer = game.accept();
			// Bytes go out without a header, so the peer's first read is 7.
			assertEquals(2, ps4.SendTitle(new byte[] {7, 8}, 2));
			assertEquals(7, peer.getInputStream().read());

			assertNull(ps4.ReceiveTitle(1024));
			// The stream holds a two-byte frame, then a header whose first byte is nonzero, then a
			// one-byte frame. The asserts expect that header to be delivered alone as its three
			// bytes, and each frame with its own header.
			peer.getOutputStream().write(new byte[] {0, 0, 2, 'h', 'i', -1, 5, 6, 0, 0, 1, '!'});
			assertArrayEquals(new byte[] {0, 0, 2, 'h', 'i'}, Apps.next(() -> ps4.ReceiveTitle(1024)));
			assertArrayEquals(new byte[] {-1, 5, 6}, Apps.next(() -> ps4.ReceiveTitle(1024)));
			assertArrayEquals(new byte[] {0, 0, 1, '!'}, Apps.next(() -> ps4.ReceiveTitle(1024)));
			assertNull(ps4.ReceiveTitle(1024));

			// The console closes the connection: the receive thread ends.
			peer.close();
			Thread receiver = Apps.field(ps4, "_recvThread");
			Apps.await(() -> !receiver.isAlive());

			// A suspended connection comes back on the next receive.
			assertEquals(0, ps4.CloseConnect(true));
			assertNull(ps4.ReceiveTitle(1024));
			game.accept().close();
		}
		int closed;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closed = socket.getLocalPort();
		}
		// After SuspendConnect, a direct connect to a port on which nothing listens gives -296.
		ps4.SuspendConnect();
		assertEquals(-296, ps4.ConnectTitle(LOOPBACK, closed, 1000));
	}

	@Test
	public void closeAndDestroyTellTheLibrary() {
		signIn(false, "SIGNIN", Activity.RESULT_OK, "alice");
		connectToLoopback();
		// A close with true starts no library request and keeps the address.
		ps4.CloseConnect(true);
		assertNull(shadow.getNextStartedActivityForResult());
		assertEquals(LOOPBACK, ps4.GetIpAddress());

		// A close with false sets _ps4UtilBugSwitch and asks the library to DISCONNECT; the
		// address is cleared once that request is answered.
		ps4.CloseConnect(false);
		assertTrue(activity._ps4UtilBugSwitch);
		answer("DISCONNECT", Activity.RESULT_OK, null);
		assertEquals(0, ps4.GetIpAddress());

		// Destroy clears the switch, unbinds the library's service and drops the singleton.
		ps4.Destroy();
		assertFalse(activity._ps4UtilBugSwitch);
		answer("UNBIND_SERVICE", Activity.RESULT_OK, null);
		assertNull(Apps.field(ps4, "_instance"));
	}
}
