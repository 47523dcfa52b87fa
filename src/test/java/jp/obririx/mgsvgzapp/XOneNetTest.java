/*
 * Checks XOneNet against the SmartGlass classes; the test fills their static SGPlatform lists of
 * consoles and tokens directly. tearDown destroys the XOneNet singleton and clears both lists, so
 * no test sees another test's consoles or tokens. A connect finds the host among those consoles,
 * checks its pairing and that it lists the title, and then opens the title's channel after Connect
 * has returned. Tests wait for that channel through XOneApplicationContext.TargetsUsed. Messages
 * travel both ways without a header, and the receive queue holds at most 30.
 */
package jp.obririx.mgsvgzapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microsoft.xbox.smartglass.AuthInfo;
import com.microsoft.xbox.smartglass.Console;
import com.microsoft.xbox.smartglass.DeviceStatus;
import com.microsoft.xbox.smartglass.DeviceType;
import com.microsoft.xbox.smartglass.PairedIdentityState;
import com.microsoft.xbox.smartglass.SGPlatform;
import com.microsoft.xbox.smartglass.Token;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.syvorix.lib.Apps;

/** The Xbox One link, with consoles and tokens placed in the SmartGlass stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XOneNetTest {
	private static final int TITLE = 0x26C20690;

	private ActivityController<MainActivity> app;
	private XOneNet xone;

	@Before
	public void setUp() {
		app = Apps.start();
		xone = XOneNet.getInstance();
	}

	@After
	public void tearDown() {
		XOneNet.getInstance().Destroy();
		SGPlatform.consoles.clear();
		SGPlatform.tokens.clear();
		Apps.end(app);
	}

	/**
	 * Each placed console is available, with id "id " plus host and name "Xbox " plus host, so
	 * discovery results can be matched to their host.
	 */
	private static Console place(String host, PairedIdentityState paired, int... titles) {
		Console console = new Console(host, "id " + host, "Xbox " + host, DeviceType.XboxOne, DeviceStatus.Available, paired, titles);
		SGPlatform.consoles.add(console);
		return console;
	}

	private Console connected() {
		Console console = place("127.0.0.1", PairedIdentityState.Paired, TITLE);
		assertEquals(0, xone.Connect(ConsoleNetHelper.addressToInt("127.0.0.1")));
		// Connect returns before the title's channel is open, so the helper waits until TITLE
		// appears in TargetsUsed.
		Apps.await(() -> XOneApplicationContext.TargetsUsed.containsKey(TITLE));
		return console;
	}

	@Test
	public void tokenNeedsSignInAndTheUsersToken() {
		// GetTokenXuid gives -1 without an access token, and again until a token for that access
		// token is placed.
		assertEquals(-1, xone.GetTokenXuid());
		xone.SetAccessToken("access");
		// A release build signs in to the retail sandbox.
		assertEquals("RETAIL", Apps.<AuthInfo>field(SGPlatform.getTokenManager(), "authInfo").sandboxId);
		assertEquals(-1, xone.GetTokenXuid());
		SGPlatform.tokens.put("access", new Token(2535L, "hash", "XBL3.0"));
		assertEquals(2535L, xone.GetTokenXuid());
		// The authorization joins the token's hash and its second string with ';': Token(2535,
		// "hash", "XBL3.0") gives "hash;XBL3.0".
		assertEquals("hash;XBL3.0", xone.GetTokenAuthorization());

		// SignOut clears the authentication, and a new access token then resolves through its own
		// token entry.
		xone.SignOut();
		assertFalse(XOneApplicationContext.IsAuthenticated);
		assertEquals(-1, xone.GetTokenXuid());
		xone.SetAccessToken("other");
		SGPlatform.tokens.put("other", new Token(77L, "h2", "XBL3.0"));
		assertEquals(77L, xone.GetTokenXuid());
		assertEquals("h2;XBL3.0", xone.GetTokenAuthorization());
	}

	@Test
	public void discoverListsAvailableConsolesOnce() {
		assertEquals(0, xone.Discover());
		place("127.0.0.1", PairedIdentityState.Paired);
		place("127.0.0.2", PairedIdentityState.Paired);
		// An Unavailable console is not listed, so three placed consoles give a count of 2, in
		// placement order.
		SGPlatform.consoles.add(new Console("127.0.0.3", "off", "Off", DeviceType.XboxOne, DeviceStatus.Unavailable, PairedIdentityState.Paired));
		assertEquals(2, xone.Discover());
		assertEquals("id 127.0.0.2", xone.GetDiscoveredConsoleId(1));
		assertEquals("Xbox 127.0.0.1", xone.GetDiscoveredConsoleName(0));
		assertEquals(ConsoleNetHelper.addressToInt("127.0.0.2"), xone.GetDiscoveredConsoleHost(1));
		// An index past the list gives a null id and name and host 0.
		assertNull(xone.GetDiscoveredConsoleId(2));
		assertNull(xone.GetDiscoveredConsoleName(2));
		assertEquals(0, xone.GetDiscoveredConsoleHost(2));

		SGPlatform.consoles.set(0, new Console("127.0.0.1", "id", "Renamed", DeviceType.XboxOne, DeviceStatus.Available, PairedIdentityState.Paired));
		// A second discovery rebuilds the list rather than appending to it: the count stays 2 and
		// index 0 shows the renamed console.
		assertEquals(2, xone.Discover());
		assertEquals("Renamed", xone.GetDiscoveredConsoleName(0));
	}

	@Test
	public void connectChecksHostPairingAndTitle() {
		// Host 0 gives -200, an unknown host -197, an unpaired console -196 and a console without
		// TITLE -194; none of these leaves a session connected.
		assertEquals(-200, xone.Connect(0));
		assertEquals(-197, xone.Connect(ConsoleNetHelper.addressToInt("127.0.0.9")));
		place("127.0.0.2", PairedIdentityState.NotPaired, TITLE);
		assertEquals(-196, xone.Connect(ConsoleNetHelper.addressToInt("127.0.0.2")));
		assertFalse(XOneApplicationContext.IsSessionConnected);
		place("127.0.0.3", PairedIdentityState.Paired, 0x1234);
		assertEquals(-194, xone.Connect(ConsoleNetHelper.addressToInt("127.0.0.3")));
		assertFalse(XOneApplicationContext.IsSessionConnected);

		Console console = connected();
		assertTrue(XOneApplicationContext.IsSessionConnected);
		assertTrue(console.channels.contains(TITLE));
	}

	@Test
	public void titleMessagesTravelBothWays() {
		// Sending before a connection gives -500; once connected, the console receives "hello"
		// just as it was sent.
		assertEquals(-500, xone.SendTitle("early".getBytes(), 5));
		Console console = connected();
		assertEquals(5, xone.SendTitle("hello".getBytes(), 5));
		assertEquals(Arrays.asList("hello"), console.received);

		List<byte[]> queue = Apps.field(xone, "readDatas");
		console.send("one");
		console.send("two");
		Apps.await(() -> queue.size() == 2);
		assertArrayEquals("one".getBytes(), xone.RecieveTitle(1024));
		assertArrayEquals("two".getBytes(), xone.RecieveTitle(1024));
		assertNull(xone.RecieveTitle(1024));

		// With 32 messages the queue keeps the last 30: m1 and m2 are dropped, m32 sits at index
		// 29 and the next receive yields m3.
		for (int i = 1; i <= 32; i++) {
			console.send("m" + i);
		}
		Apps.await(() -> queue.size() == 30 && Arrays.equals("m32".getBytes(), queue.get(29)));
		assertArrayEquals("m3".getBytes(), xone.RecieveTitle(1024));
	}

	@Test
	public void pauseStopsTheChannelAndAClosedTitleEndsIt() {
		Console console = connected();
		// OnPause closes the title's channel and OnResume opens it again.
		xone.OnPause();
		assertFalse(console.channels.contains(TITLE));
		xone.OnResume();
		assertTrue(console.channels.contains(TITLE));

		// Once the console closes the title, it leaves TargetsUsed, sends give -499 and OnResume
		// opens no channel.
		console.closeTitle(TITLE);
		Apps.await(() -> !XOneApplicationContext.TargetsUsed.containsKey(TITLE));
		assertEquals(-499, xone.SendTitle("late".getBytes(), 4));
		xone.OnResume();
		assertTrue(console.channels.isEmpty());
	}

	@Test
	public void disconnectAndDestroy() {
		// Disconnect without a session gives -601, and so does a second Disconnect after the first
		// one succeeds.
		assertEquals(-601, xone.Disconnect());
		Console console = connected();
		console.send("hello-1");
		assertArrayEquals("hello-1".getBytes(), Apps.next(() -> xone.RecieveTitle(1024)));
		// A disconnect closes every channel and ends the session.
		assertEquals(0, xone.Disconnect());
		assertTrue(console.channels.isEmpty());
		assertFalse(XOneApplicationContext.IsSessionConnected);
		assertEquals(-601, xone.Disconnect());

		// The message read before disconnecting does not take the next session's first one along.
		// Connect refuses (-201) until the console's Disconnected answer has come.
		Apps.await(() -> !Apps.<Boolean>field(xone, "_isDisconnecting"));
		assertEquals(0, xone.Connect(ConsoleNetHelper.addressToInt("127.0.0.1")));
		Apps.await(() -> XOneApplicationContext.TargetsUsed.containsKey(TITLE));
		console.send("hello-2");
		assertArrayEquals("hello-2".getBytes(), Apps.next(() -> xone.RecieveTitle(1024)));

		// Destroy drops the singleton, so getInstance builds a new XOneNet.
		xone.Destroy();
		assertNotSame(xone, XOneNet.getInstance());
	}
}
