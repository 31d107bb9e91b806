/*
 * Robolectric tests of the screen the launcher opens, plus static helpers that ChangePinTest
 * reuses to launch the app, press keys, pick menu items and open ChangePin. Tests drive the
 * activity with touches, key events and menu actions, then advance the paused main looper by exact
 * milliseconds to check the timed sequence. That sequence runs scanning, then a verdict at 4500
 * ms, then a reset or a close. The volume keys decide whether the next scan is granted or denied.
 * One test also renders the screen to a PNG under target.
 */
package com.belreza.fingerprint.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class FingerprintScannerActivityTest {

	/** Starts the app as the home screen does, from the manifest's launcher entry. */
	static Activity launch() throws Exception {
		// Resolves the launcher activity through the package manager instead of naming a class, so
		// the tests follow whatever the manifest marks as its launcher.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belreza.fingerprint.lock");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// While paused, the choreographer does not advance the clock by itself, so frames and
		// animations progress only as idle() moves simulated time forward.
		ShadowChoreographer.setPaused(true);
		return activity;
	}

	/**
	 * Runs main-looper tasks that fall due within the next millis of simulated time. Each test's
	 * timings are sums of these calls.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Sends a down event and then an up event, as a real key press delivers them.
	 */
	static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * A single ACTION_DOWN at (10, 10) on the frame image starts a scan, and no up event follows.
	 */
	static void touchFrame(Activity activity) {
		activity.findViewById(R.id.imageView1).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	static TextView status(Activity activity) {
		return (TextView) activity.findViewById(R.id.textView1);
	}

	/**
	 * The fingerprint image and the two scan-line images always share one visibility in these
	 * tests.
	 */
	static void assertScanViews(Activity activity, int visibility) {
		assertEquals(visibility, activity.findViewById(R.id.imageView_fingerp).getVisibility());
		assertEquals(visibility, activity.findViewById(R.id.imageView_horesuntal).getVisibility());
		assertEquals(visibility, activity.findViewById(R.id.imageView_vertical).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void start() throws Exception {
		Activity activity = launch();

		assertTrue(activity instanceof FingerprintScannerActivity);
		assertNotNull(activity.findViewById(R.id.imageView1));
		assertNotNull(status(activity));
		assertScanViews(activity, View.GONE);
		LinearLayout down = (LinearLayout) activity.findViewById(R.id.linearLayout_down);
		assertTrue(down.getChildAt(0) instanceof AdView);

		// Draws the decor view into a bitmap of the same size. NATIVE graphics mode makes this
		// draw produce real pixels.
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, so a target folder must exist
		// there or opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void deniedScanResetsAndStaysOpen() throws Exception {
		Activity activity = launch();
		touchFrame(activity);

		assertEquals("Scanning...", status(activity).getText().toString());
		assertEquals(Color.WHITE, status(activity).getCurrentTextColor());
		assertNotNull(status(activity).getAnimation());
		ImageView fingerprint = (ImageView) activity.findViewById(R.id.imageView_fingerp);
		assertEquals(R.drawable.f3, shadowOf(fingerprint.getDrawable()).getCreatedFromResId());
		assertScanViews(activity, View.VISIBLE);
		assertNotNull(activity.findViewById(R.id.imageView_horesuntal).getAnimation());
		assertNotNull(activity.findViewById(R.id.imageView_vertical).getAnimation());
		// Starting a scan vibrates for 120 ms.
		assertEquals(120, lastVibration());

		// The verdict lands exactly at 4500 ms: at 4499 ms the screen still shows scanning, and
		// one more millisecond flips it.
		idle(4499);
		assertEquals("Scanning...", status(activity).getText().toString());
		idle(1);
		assertEquals("Access denied !", status(activity).getText().toString());
		assertEquals(Color.RED, status(activity).getCurrentTextColor());
		assertScanViews(activity, View.VISIBLE);

		// 2000 ms after a denial the overlays hide, and 10 s after that the screen is still open.
		idle(2000);
		assertScanViews(activity, View.GONE);
		idle(10000);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void volumeUpGrantsAndFinishesVolumeDownDeniesAgain() throws Exception {
		Activity activity = launch();
		// Volume up is consumed, since dispatch returns true, and gives a 50 ms vibration. Only
		// its down event is sent here.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(50, lastVibration());
		// The last volume key wins, so volume down after volume up makes the next scan a denial
		// again.
		press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
		touchFrame(activity);
		idle(4500);
		assertEquals("Access denied !", status(activity).getText().toString());
		idle(2000);

		// After volume up the verdict is granted: the text turns green, the overlays hide at once,
		// and the screen finishes 1500 ms later.
		press(activity, KeyEvent.KEYCODE_VOLUME_UP);
		touchFrame(activity);
		idle(4500);
		assertEquals("Access granded !", status(activity).getText().toString());
		assertEquals(Color.GREEN, status(activity).getCurrentTextColor());
		assertScanViews(activity, View.GONE);
		assertFalse(activity.isFinishing());
		idle(1500);
		assertTrue(activity.isFinishing());
	}

	/** Waits for the sound threads until count players have started. */
	static void awaitStarted(List<ShadowMediaPlayer> players, int count) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s, because the players are created and started
		// on other threads. The assert after the loop reports a timeout.
		for (int i = 0; i < 500 && (players.size() < count || players.get(count - 1).getState() != State.STARTED); i++) {
			Thread.sleep(10);
		}
		assertEquals(State.STARTED, players.get(count - 1).getState());
	}

	@Test
	public void grantedScanReleasesEachSoundOncePlayed() throws Exception {
		// The list is copy-on-write because the create listener adds to it from the sound threads
		// while this thread reads it.
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
		// Every data source reports a 1000 ms duration, so playback can complete and the app can
		// release each player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Activity activity = launch();
		press(activity, KeyEvent.KEYCODE_VOLUME_UP);
		touchFrame(activity);
		// One sound starts at the touch and two more by the verdict at 4500 ms. After 1500 ms
		// more, all three are in END, meaning they were released.
		awaitStarted(players, 1);
		idle(4500);
		awaitStarted(players, 3);
		idle(1500);
		assertEquals(3, players.size());
		for (ShadowMediaPlayer player : players) {
			assertEquals(State.END, player.getState());
		}
	}

	@Test
	public void backIsSwallowed() throws Exception {
		Activity activity = launch();
		press(activity, KeyEvent.KEYCODE_BACK);
		assertFalse(activity.isFinishing());
		// Back neither finishes the screen nor starts another activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Fires the options-menu item through the window without opening the menu, and asserts that it
	 * was handled. Returns the next started intent, or null if none was started.
	 */
	static Intent chooseMenuItem(Activity activity, int id) {
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void menuItemsOpenTheirPages() throws Exception {
		Activity activity = launch();
		Intent more = chooseMenuItem(activity, R.id.menu_more);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer", more.getDataString());
		// Rate is chosen twice to show that this screen opens the store page every time, unlike
		// ChangePin, where the prompt depends on the stored count.
		for (int i = 0; i < 2; i++) {
			Intent rate = chooseMenuItem(activity, R.id.menu_rate);
			assertEquals(Intent.ACTION_VIEW, rate.getAction());
			assertEquals("market://details?id=com.belreza.fingerprint.lock", rate.getDataString());
		}
		assertEquals(ChangePin.class.getName(),
				chooseMenuItem(activity, R.id.menu_change_pin).getComponent().getClassName());
	}

	/** Opens ChangePin as a user does: the scanner's menu item Change pin, then the next frame. */
	static Activity openChangePin(Activity scanner) {
		Intent intent = chooseMenuItem(scanner, R.id.menu_change_pin);
		Activity activity = Robolectric.buildActivity(ChangePin.class, intent).setup().get();
		// Idling 15 ms of simulated time lets the pending frame and posted tasks run before the
		// caller touches the new screen.
		idle(15);
		return activity;
	}

	@Test
	public void bothScreensTakeTheKeyguardWindowType() throws Exception {
		Activity scanner = launch();
		Activity changePin = openChangePin(scanner);
		// Both screens set TYPE_KEYGUARD as the type in their own window attributes.
		assertEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, scanner.getWindow().getAttributes().type);
		assertEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, changePin.getWindow().getAttributes().type);
	}

	/**
	 * Returns the duration of the most recent vibrate call, as recorded by Robolectric's vibrator
	 * shadow.
	 */
	static long lastVibration() {
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}
}
