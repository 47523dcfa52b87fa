package jp.co.syvorix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.obririx.mgsvgzapp.MainActivity;

/** HTTP GET and POST against a server of the test's own on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	/**
	 * Fixed Last-Modified value that text callbacks must report back unchanged.
	 */
	private static final String DATE = "Wed, 01 Jan 2025 00:00:00 GMT";

	private ActivityController<MainActivity> app;
	private RecordingInterface ni;
	private HttpServer server;
	private int port;
	private final Map<String, String> seen = new ConcurrentHashMap<String, String>();
	/**
	 * slowStarted tells the test that /slow has been reached; slowRelease holds that request open
	 * until it is counted down.
	 */
	private final CountDownLatch slowStarted = new CountDownLatch(1);
	private final CountDownLatch slowRelease = new CountDownLatch(1);

	@Before
	public void setUp() throws IOException {
		app = Apps.start();
		ni = new RecordingInterface(app.get());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		port = server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// Released before the server stops, so a handler still blocked on /slow returns at once
		// instead of waiting out its ten seconds.
		slowRelease.countDown();
		server.stop(0);
		Apps.end(app);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		seen.put(path + " query", String.valueOf(exchange.getRequestURI().getRawQuery()));
		seen.put(path + " body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		for (String name : new String[] {"X-A", "X-B", "Bad"}) {
			seen.put(path + " " + name, String.valueOf(exchange.getRequestHeaders().getFirst(name)));
		}
		// For example /status/404 yields 404; every other path answers 200.
		int code = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
		if (path.equals("/slow")) {
			slowStarted.countDown();
			try {
				slowRelease.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		byte[] body = (path.equals("/echo") ? seen.get(path + " body") : "hello " + path).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Last-Modified", DATE);
		if (code == 304) {
			// A length of -1 sends no body, as a 304 carries none.
			exchange.sendResponseHeaders(code, -1);
		} else {
			exchange.sendResponseHeaders(code, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private void awaitCalls(int count) {
		Apps.await(() -> ni.calls.size() >= count);
	}

	@Test
	public void getDeliversTextAndBinaryWithTheGivenHeaders() {
		// Header lines are split on CRLF. "Bad", having no colon, is not sent, and "X-B:2" arrives
		// as 2. The query reaches the server still percent-encoded.
		assertTrue(ni.HttpGet("127.0.0.1", port, "/text", "q=%E3%81%82", "X-A: 1\r\nBad\r\nX-B:2", false, 1));
		awaitCalls(1);
		assertEquals("HttpCallback 1 200 hello /text " + DATE, ni.calls.get(0));
		assertEquals("q=%E3%81%82", seen.get("/text query"));
		assertEquals("1", seen.get("/text X-A"));
		assertEquals("2", seen.get("/text X-B"));
		assertEquals("null", seen.get("/text Bad"));

		// With binary set, the answer comes through HttpBinaryCallback, whose record holds no
		// Last-Modified.
		ni.HttpGet("127.0.0.1", port, "/bin", "", null, true, 2);
		awaitCalls(2);
		assertEquals("HttpBinaryCallback 2 200 hello /bin", ni.calls.get(1));

		// The login page gets the web view's cookies of the sign-in host handed over, whatever
		// their values.
		CookieManager.getInstance().setCookie("https://auth.api.sonyentertainmentnetwork.com", "sid=abc=");
		CookieManager.getInstance().setCookie("https://auth.api.sonyentertainmentnetwork.com", "empty=");
		ni.HttpGet("127.0.0.1", port, "/game-web.example/game/login", "", null, false, 3);
		awaitCalls(3);
		assertEquals("HttpCallback 3 200 hello /game-web.example/game/login " + DATE, ni.calls.get(2));
	}

	@Test
	public void failuresReportTheirCodes() throws IOException {
		int closed;
		// Binding port 0 and closing the socket leaves a port on which nothing listens, so the
		// request below fails to connect.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closed = socket.getLocalPort();
		}
		ni.HttpGet("127.0.0.1", port, "/status/304", "", null, false, 1);
		awaitCalls(1);
		ni.HttpGet("127.0.0.1", port, "/status/404", "", null, true, 2);
		awaitCalls(2);
		ni.HttpPost("127.0.0.1", port, "/status/404", "a=1", null, false, 3);
		awaitCalls(3);
		ni.HttpGet("127.0.0.1", closed, "/text", "", null, false, 4);
		awaitCalls(4);
		// Statuses 304 and 404 report a null result and a null Last-Modified; the refused
		// connection reports -1004.
		assertEquals("HttpCallback 1 304 null null", ni.calls.get(0));
		assertEquals("HttpBinaryCallback 2 404 null", ni.calls.get(1));
		assertEquals("HttpCallback 3 404 null null", ni.calls.get(2));
		assertEquals("HttpCallback 4 -1004 null null", ni.calls.get(3));
	}

	@Test
	public void postSendsOnlyPairsWithValues() {
		// Pairs with an empty value are dropped and a value is cut at its next '=', so
		// "a=1&b=&c=x=y" is sent as "a=1&c=x"; the pairs go in the body, not the query.
		ni.HttpPost("127.0.0.1", port, "/echo", "a=1&b=&c=x=y", "X-A: 3", false, 5);
		awaitCalls(1);
		assertEquals("HttpCallback 5 200 a=1&c=x " + DATE, ni.calls.get(0));
		assertEquals("null", seen.get("/echo query"));
		assertEquals("3", seen.get("/echo X-A"));

		ni.HttpPost("127.0.0.1", port, "/echo", "k=v", null, true, 6);
		awaitCalls(2);
		assertEquals("HttpBinaryCallback 6 200 k=v", ni.calls.get(1));
	}

	@Test
	public void cancelAbortsRunningAndWaitingRequests() throws InterruptedException {
		ni.HttpGet("127.0.0.1", port, "/slow", "", null, false, 1);
		assertTrue(slowStarted.await(10, TimeUnit.SECONDS));
		// Let the client block reading the answer: an abort between two steps reports an error.
		Thread.sleep(300);
		// Tasks run one at a time, so this one waits behind the slow one.
		ni.HttpPost("127.0.0.1", port, "/echo", "a=1", null, false, 2);
		// The first cancel removes the waiting request and returns true; a second cancel for the
		// same id finds nothing.
		assertTrue(ni.HttpCancel(2));
		assertFalse(ni.HttpCancel(2));
		assertTrue(ni.HttpCancelAll());
		awaitCalls(2);
		// Both the running request and the cancelled waiting one report -1003.
		assertTrue(ni.calls.toString(), ni.calls.contains("HttpCallback 1 -1003 null null"));
		assertTrue(ni.calls.contains("HttpCallback 2 -1003 null null"));
		// The waiting request never reached the server, so nothing was recorded for /echo.
		assertEquals(null, seen.get("/echo body"));
	}
}
