package jp.obririx.mgsvgzapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.syvorix.lib.Apps;

/** The PS3 link, against a console played with the test's own sockets on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PS3NetTest {
	/**
	 * The 16 bytes passed to discovery, which must begin the console's reply: reply(HASH, 0)
	 * succeeds, while a reply led by other bytes gives -99.
	 */
	private static final byte[] HASH = "0123456789abcdef".getBytes();
	private static final int LOOPBACK = ConsoleNetHelper.addressToInt("127.0.0.1");

	private ActivityController<MainActivity> app;
	private PS3Net ps3;
	private ServerSocket console;
	private DatagramSocket consoleUdp;

	@Before
	public void setUp() throws IOException {
		app = Apps.start();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = LOOPBACK;
		dhcp.netmask = 0xffffffff;
		shadowOf((WifiManager) app.get().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		console = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		// The 5 second accept timeout makes a connection that PS3Net never opens fail the test
		// instead of hanging it.
		console.setSoTimeout(5000);
		// TCP and UDP ports are separate, so the datagram socket can take the server socket's
		// number and one port serves both discovery and the title link.
		consoleUdp = new DatagramSocket(console.getLocalPort(), InetAddress.getByName("127.0.0.1"));
		ps3 = PS3Net.getInstance();
	}

	@After
	public void tearDown() throws IOException {
		PS3Net.getInstance().Destroy();
		console.close();
		consoleUdp.close();
		Apps.end(app);
	}

	/** The console answers the next discovery datagram with the given bytes. */
	private void answer(byte[] reply) {
		// Each call answers exactly one datagram; once tearDown closes consoleUdp the receive
		// throws IOException, which ends any thread still waiting.
		new Thread(() -> {
			try {
				DatagramPacket request = new DatagramPacket(new byte[64], 64);
				consoleUdp.receive(request);
				consoleUdp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
			} catch (IOException e) {
				// the test has ended
			}
		}).start();
	}

	private static byte[] reply(byte[] hash, int status) {
		// The reply is the hash followed by one status byte: 16 hash bytes with status 0 give 17
		// bytes, the last of them 0.
		byte[] reply = Arrays.copyOf(hash, hash.length + 1);
		reply[hash.length] = (byte) status;
		return reply;
	}

	private static byte[] frame(String payload) {
		byte[] data = payload.getBytes();
		byte[] framed = new byte[data.length + 3];
		// The header is three bytes, a zero and then the payload length high byte first, so "one"
		// frames as {0, 0, 3, 'o', 'n', 'e'}.
		framed[1] = (byte) (data.length >> 8);
		framed[2] = (byte) data.length;
		System.arraycopy(data, 0, framed, 3, data.length);
		return framed;
	}

	@Test
	public void discoveryChecksTheConsolesAnswer() throws IOException {
		answer(reply("fedcba9876543210".getBytes(), 0));
		// A foreign hash gives {0, -99} with no host, a matching hash with status 1 gives -97, and
		// status 0 gives the console's address with 0.
		assertArrayEquals(new int[] {0, -99}, ps3.SendUDPBroadcast(console.getLocalPort(), 300, HASH, HASH.length));
		answer(reply(HASH, 1));
		assertArrayEquals(new int[] {0, -97}, ps3.SendUDPBroadcast(console.getLocalPort(), 300, HASH, HASH.length));
		answer(reply(HASH, 0));
		assertArrayEquals(new int[] {LOOPBACK, 0}, ps3.SendUDPBroadcast(console.getLocalPort(), 300, HASH, HASH.length));
		// Without an address ConnectTitle uses the host and port that discovery found; a second
		// call while connected gives -198, and discovery while connected gives -98.
		assertEquals(0, ps3.ConnectTitle(1000));
		console.accept();
		assertEquals(-198, ps3.ConnectTitle(1000));
		assertArrayEquals(new int[] {0, -98}, ps3.SendUDPBroadcast(console.getLocalPort(), 300, HASH, HASH.length));
		ps3.CloseConnect();
		// After CloseConnect nothing answers the datagram, and the result is {0, -100}.
		assertArrayEquals(new int[] {0, -100}, ps3.SendUDPBroadcast(console.getLocalPort(), 300, HASH, HASH.length));
	}

	@Test
	public void connectsDirectlyOrReportsTheFailure() throws IOException {
		assertEquals(-200, ps3.ConnectTitle(1000));
		int closed;
		// Opening and then closing a server socket yields a port on which nothing listens, so the
		// direct connect is refused with -201.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closed = socket.getLocalPort();
		}
		assertEquals(-201, ps3.ConnectTitle(LOOPBACK, closed, 1000));
		assertEquals(-500, ps3.SendTitle(new byte[] {1}, 1));
		assertEquals(0, ps3.ConnectTitle(LOOPBACK, console.getLocalPort(), 1000));
		console.accept();
	}

	@Test
	public void framedMessagesArriveInOrderOnceEach() throws IOException, InterruptedException {
		assertEquals(0, ps3.ConnectTitle(LOOPBACK, console.getLocalPort(), 1000));
		Socket peer = console.accept();
		// SendTitle writes no header, so the peer reads just the three bytes "abc".
		assertEquals(3, ps3.SendTitle("abc".getBytes(), 3));
		byte[] sent = new byte[3];
		assertEquals(3, peer.getInputStream().read(sent));
		assertArrayEquals("abc".getBytes(), sent);

		assertNull(ps3.ReceiveTitle(1024));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(frame("one"));
		// A zero-length frame and a header whose first byte is 1 sit between the two messages; the
		// asserts expect neither of them to be delivered, and each message to come out once,
		// header included.
		out.write(new byte[] {0, 0, 0});
		out.write(new byte[] {1, 0, 0});
		out.write(frame("two"));
		peer.getOutputStream().write(out.toByteArray());
		assertArrayEquals(frame("one"), Apps.next(() -> ps3.ReceiveTitle(1024)));
		assertArrayEquals(frame("two"), Apps.next(() -> ps3.ReceiveTitle(1024)));
		assertNull(ps3.ReceiveTitle(1024));

		// A header that arrives in two reads still frames its message.
		peer.getOutputStream().write(frame("three"), 0, 1);
		// The pause lets the first header byte be read alone before the other seven arrive;
		// frame("three") is 3 + 5 = 8 bytes.
		Thread.sleep(100);
		peer.getOutputStream().write(frame("three"), 1, 7);
		assertArrayEquals(frame("three"), Apps.next(() -> ps3.ReceiveTitle(1024)));
		assertNull(ps3.ReceiveTitle(1024));

		out.reset();
		for (int i = 1; i <= 32; i++) {
			out.write(frame("m" + i));
		}
		peer.getOutputStream().write(out.toByteArray());
		List<byte[]> queue = Apps.field(ps3, "readDatas");
		// The queue keeps at most 30 messages: of m1 to m32, m1 and m2 are dropped, m32 sits at
		// index 29 and the next receive yields m3.
		Apps.await(() -> queue.size() == 30 && Arrays.equals(frame("m32"), queue.get(29)));
		assertArrayEquals(frame("m3"), ps3.ReceiveTitle(1024));

		// The console closes the connection: the receive thread ends.
		peer.close();
		Thread receiver = Apps.field(ps3, "recvThread");
		Apps.await(() -> !receiver.isAlive());
	}

	@Test
	public void suspendKeepsTheHostAndCloseForgetsIt() throws IOException {
		assertEquals(0, ps3.ConnectTitle(LOOPBACK, console.getLocalPort(), 1000));
		console.accept();
		// After OnPause a send fails with -500, while the receive that follows reconnects to the
		// kept host, which the next accept picks up.
		ps3.OnPause();
		assertEquals(-500, ps3.SendTitle(new byte[] {1}, 1));
		assertNull(ps3.ReceiveTitle(1024));
		Socket again = console.accept();
		assertNull(ps3.ReceiveTitle(1024));
		again.getOutputStream().write(frame("back"));
		assertArrayEquals(frame("back"), Apps.next(() -> ps3.ReceiveTitle(1024)));

		// CloseConnect forgets the host: the 300 ms accept must time out, and ConnectTitle without
		// an address falls back to -200.
		assertEquals(0, ps3.CloseConnect());
		assertNull(ps3.ReceiveTitle(1024));
		console.setSoTimeout(300);
		try {
			console.accept();
			throw new AssertionError("reconnected after close");
		} catch (SocketTimeoutException expected) {
			// nothing reconnects once the host is forgotten
		}
		assertEquals(-200, ps3.ConnectTitle(1000));

		ps3.Destroy();
		// Destroy drops the singleton, so getInstance builds a new PS4Net-free PS3Net instance.
		assertNotSame(ps3, PS3Net.getInstance());
	}
}
