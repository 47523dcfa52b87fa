package jp.obririx.mgsvgzapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The README's start: MainActivity under Robolectric, started, then ended; the engine's lines show. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		app.pause().stop().destroy();
	}
}
