package jp.co.syvorix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import jp.obririx.mgsvgzapp.MainActivity;

/** Sharing, and photos and files. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPhotoTest {
	private ActivityController<MainActivity> app;
	private MainActivity activity;
	private ShadowActivity shadow;
	private NativeInterface ni;
	private byte[] jpeg;
	private File gallery;

	@Before
	public void setUp() {
		app = Apps.start();
		activity = app.get();
		shadow = shadowOf(activity);
		ni = activity._nativeInterface;
		jpeg = ni.ImageToByte(Apps.bytes("img.png"));
		// The folder under external storage where gallery and temp images are written.
		gallery = new File(Environment.getExternalStorageDirectory(), "CompanionGallery");
	}

	@After
	public void tearDown() {
		Apps.end(app);
	}

	/** The user comes back from the started share or store page. */
	private Intent returnFrom(int requestCode) {
		// Takes the next started activity, checks its request code and hands back a cancelled
		// result, which ends the pending post.
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		return started.intent;
	}

	@Test
	public void textPostGoesToTheMatchingAppOrItsStorePage() {
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.example.twitter";
		twitter.activityInfo.name = "com.example.twitter.Composer";
		// Registers one app for image/jpeg sends, so the share intent can be aimed at its package.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), twitter);

		assertTrue(ni.PostTwitter(Apps.bytes("hi"), null, 0));
		// A second post while the first is pending is refused.
		assertFalse(ni.PostFacebook(Apps.bytes("again"), null, 0));
		// The matching app is reached through a chooser, started with request code 1, that wraps
		// the share intent.
		Intent chooser = returnFrom(1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.twitter", share.getPackage());
		assertEquals("hi", share.getStringExtra(Intent.EXTRA_TEXT));

		// No app matches this post, so the store page is opened under request code 2.
		assertTrue(ni.PostFacebook(Apps.bytes("hi"), null, 0));
		assertFalse(ni.PostSocial("twitter", "again"));
		assertEquals("market://details?id=com.facebook.katana", returnFrom(2).getDataString());
		assertTrue(ni.PostSocial("twitter", "free again"));
		assertFalse(ni.PostSocial(null, "no app"));
	}

	@Test
	public void lineGetsTextAndImageUris() {
		assertTrue(ni.PostLINE(Apps.bytes("Score 100% #game"), null, 0));
		// The text is percent-encoded: a space becomes %20, '%' becomes %25 and '#' becomes %23.
		assertEquals("line://msg/text/Score%20100%25%20%23game", returnFrom(1).getDataString());

		assertTrue(ni.PostLINE(Apps.bytes("hi"), jpeg, jpeg.length));
		String temp = new File(gallery, ".temp_screenshot.jpg").getPath();
		// With image data, the JPEG is first saved to the gallery temp file and its path is
		// appended to the URI.
		assertEquals("line://msg/image" + temp, returnFrom(1).getDataString());

		assertTrue(ni.PostLINEFromGallely(Apps.bytes("hi"), Apps.bytes("shot.jpg")));
		assertEquals("line://msg/image" + new File(gallery, "shot.jpg").getPath(), returnFrom(1).getDataString());
	}

	@Test
	public void imagePostsWaitForTheMediaScanner() throws IOException {
		assertTrue(ni.PostTwitter(Apps.bytes("hi"), jpeg, jpeg.length));
		String temp = new File(gallery, ".temp_screenshot.jpg").getPath();
		// The image post saves the temp file and hands it to the scanner. No activity has started,
		// and the post stays pending, so the next post is refused.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(temp));
		assertFalse(ni.PostFacebookFromGallely(Apps.bytes("hi"), Apps.bytes("shot.jpg")));
		assertNull(shadow.getNextStartedActivityForResult());

		// A result under request code 1 is taken and ends the pending post.
		assertTrue(ni.onActivityResult(1, Activity.RESULT_OK, null));
		// A gallery file that does not exist is refused. Once the file exists it is scanned, which
		// leaves the post pending, so the next one is refused.
		assertFalse(ni.PostFacebookFromGallely(Apps.bytes("hi"), Apps.bytes("shot.jpg")));
		assertTrue(new File(gallery, "shot.jpg").createNewFile());
		assertTrue(ni.PostFacebookFromGallely(Apps.bytes("hi"), Apps.bytes("shot.jpg")));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(gallery, "shot.jpg").getPath()));
		assertFalse(ni.PostTwitterFromGallely(Apps.bytes("hi"), Apps.bytes("shot.jpg")));
	}

	/** A media scanner that can't index the file: it answers with no URI. */
	@Implements(MediaScannerConnection.class)
	public static class ShadowFailingScanner {
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
			// Answers at once with a null URI, as if the file could not be indexed.
			callback.onScanCompleted(paths[0], null);
		}
	}

	@Test
	@Config(shadows = ShadowFailingScanner.class)
	public void aFailedScanEndsTheImagePost() {
		// With a null URI the post ends without starting anything, so the next post is accepted.
		assertTrue(ni.PostTwitter(Apps.bytes("hi"), jpeg, jpeg.length));
		assertNull(shadow.getNextStartedActivityForResult());
		assertTrue(ni.PostFacebook(Apps.bytes("hi"), jpeg, jpeg.length));
	}

	@Test
	public void savedPhotosGetNumberedNamesAndReachTheMediaStore() throws IOException {
		long now = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		assertTrue(gallery.mkdirs());
		// Files for this second and the next are created, so the name SavePhoto picks is taken
		// whichever of the two it falls in, forcing the "(1)" suffix.
		for (long t = now; t <= now + 1000; t += 1000) {
			assertTrue(new File(gallery, "companion_" + format.format(new Date(t)) + ".jpg").createNewFile());
		}

		assertTrue(ni.SavePhoto(jpeg, jpeg.length));
		File saved = null;
		for (File file : gallery.listFiles()) {
			// The placeholders are empty, so the only non-empty file is the saved photo.
			if (file.length() > 0) {
				saved = file;
			}
		}
		assertTrue(saved.getName(), saved.getName().matches("companion_\\d{14}\\(1\\)\\.jpg"));

		// The first MediaStore insert carries the file's path as DATA and its name as TITLE.
		ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(saved.getPath(), values.getAsString(MediaStore.Images.Media.DATA));
		assertEquals(saved.getName(), values.getAsString(MediaStore.Images.Media.TITLE));
	}

	@Test
	public void tempAndLocalImagesAreWrittenAndRemoved() throws IOException {
		String temp = ni.SaveTempImageJpeg(jpeg, jpeg.length);
		assertEquals(new File(gallery, ".temp_screenshot.jpg").getPath(), temp);
		assertTrue(new File(temp).length() > 0);
		ni.RemoveTempImageJpeg();
		assertFalse(new File(temp).exists());

		File packageData = new File(Environment.getDataDirectory(), "data/jp.obririx.mgsvgzapp");
		packageData.mkdirs();
		// As on a fresh install, files/ does not exist yet.
		File files = new File(packageData, "files");
		if (files.exists()) {
			Files.walk(files.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		// Four ARGB pixels make a 2 by 2 image; the call has to create files/temp_image itself.
		ni.SaveTempImage(new int[] {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff}, 2, 2);
		assertTrue(new File(files, "temp_image/temp_image.png").length() > 0);

		String local = ni.SaveLocalImageJpeg(jpeg, jpeg.length);
		// The local JPEG goes to files/temp.jpg in the package's data folder.
		assertEquals(new File(packageData, "files/temp.jpg").getPath(), local);
		assertTrue(new File(local).length() > 0);
	}
}
