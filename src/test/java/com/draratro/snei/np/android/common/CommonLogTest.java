/*
 * Checks that CommonLog writes nothing until a Log is set. After that it prefixes each line with
 * its tag; the format calls also add the caller's line and method. Also checks that
 * ConsoleNetHelper turns dotted addresses into ints and back.
 */
package com.draratro.snei.np.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.impl.SimpleLog;
import org.junit.After;
import org.junit.Test;

import jp.obririx.mgsvgzapp.ConsoleNetHelper;

/** CommonLog over a commons-logging Log, and ConsoleNetHelper's address conversion. */
public class CommonLogTest {
	private final List<String> lines = new ArrayList<String>();

	private final SimpleLog log = new SimpleLog("test") {
		@Override
		protected void log(int type, Object message, Throwable t) {
			// Collects each message instead of printing it, so the test can compare the exact
			// text.
			lines.add(message.toString());
		}
	};

	@After
	public void tearDown() {
		// The log is set through a static call, so it is cleared to keep later tests from writing
		// into this list.
		CommonLog.setLog(null);
	}

	@Test
	public void formatsTagsAndCallerThroughTheLog() {
		// No log is set yet, so nothing may be recorded.
		CommonLog.debug("Net", "up");
		assertTrue(lines.isEmpty());

		log.setLevel(SimpleLog.LOG_LEVEL_ALL);
		CommonLog.setLog(log);
		CommonLog.debug("Net", "up");
		CommonLog.trace(null, "up");
		CommonLog.traceFormat(null, "n=%d", 5);
		CommonLog.traceFormat("Cls", "%d literal", (Object[]) null);
		CommonLog.debugFormat("text", null);

		assertEquals("[Net] up", lines.get(0));
		assertEquals("[] up", lines.get(1));
		assertTrue(lines.get(2), lines.get(2).matches("\\[CommonLogTest\\] \\[L\\d+\\] formatsTagsAndCallerThroughTheLog: n=5"));
		assertTrue(lines.get(3), lines.get(3).matches("\\[Cls\\] \\[L\\d+\\] formatsTagsAndCallerThroughTheLog: %d literal"));
		assertTrue(lines.get(4), lines.get(4).matches("\\[String\\] \\[L\\d+\\] formatsTagsAndCallerThroughTheLog: "));
	}

	@Test
	public void convertsAddressesBothWays() {
		// The first octet lands in the low byte: 192 + 168*256 + 0*65536 + 1*16777216 = 16820416.
		assertEquals(16820416, ConsoleNetHelper.addressToInt("192.168.0.1"));
		assertEquals("192.168.0.1", ConsoleNetHelper.addressToString(16820416));
		assertEquals("10.0.0.200", ConsoleNetHelper.addressToString(ConsoleNetHelper.addressToInt("10.0.0.200")));
		// An address of only three parts gives 0 rather than a partial value.
		assertEquals(0, ConsoleNetHelper.addressToInt("10.0.1"));
	}
}
