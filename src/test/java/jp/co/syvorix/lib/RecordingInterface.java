/*
 * Replaces the engine's dialog and HTTP callbacks with lines appended to calls, in the form "Name
 * id code result lastModified", so tests can compare them as strings. Binary data is shown as
 * text, and Last-Modified is left out for it.
 */
package jp.co.syvorix.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test helper: a NativeInterface on the started activity whose engine callbacks are recorded. */
public class RecordingInterface extends NativeInterface {
	/**
	 * Synchronized because HTTP callbacks arrive on other threads while the test polls the list.
	 */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public RecordingInterface(CommonActivity activity) {
		super(activity, null);
	}

	@Override
	public void DialogCallback(int is_yes) {
		calls.add("DialogCallback " + is_yes);
	}

	@Override
	public void HttpCallback(String result, int code, String last_modified, int id) {
		calls.add("HttpCallback " + id + " " + code + " " + result + " " + last_modified);
	}

	@Override
	public void HttpBinaryCallback(byte[] binary_data, int code, String last_modified, int id) {
		calls.add("HttpBinaryCallback " + id + " " + code + " " + (binary_data == null ? "null" : new String(binary_data)));
	}
}
