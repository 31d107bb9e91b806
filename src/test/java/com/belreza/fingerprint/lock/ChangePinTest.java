/*
 * Robolectric tests of the ChangePin screen, which is reached through the scanner's launch and its
 * Change pin menu item using helpers from FingerprintScannerActivityTest. Small helpers find the
 * keypad inflated into each container, type by clicking key views, and read the int the app keeps
 * under kluc in the prefs file. The tests check that the three keypads fill separate boxes, that
 * exit and back finish the screen while raising that count, and that the rate prompt fires only at
 * certain count values.
 */
package com.belreza.fingerprint.lock;

import static com.belreza.fingerprint.lock.FingerprintScannerActivityTest.chooseMenuItem;
import static com.belreza.fingerprint.lock.FingerprintScannerActivityTest.launch;
import static com.belreza.fingerprint.lock.FingerprintScannerActivityTest.openChangePin;
import static com.belreza.fingerprint.lock.FingerprintScannerActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePinTest {

	static Activity open() throws Exception {
		return openChangePin(launch());
	}

	/**
	 * Each container holds its keypad as child 0. All three keypads use the same ids, so lookups
	 * must start from that child; starting from the activity would find only one of the keypads.
	 */
	static View keypad(Activity activity, int container) {
		return ((LinearLayout) activity.findViewById(container)).getChildAt(0);
	}

	static String box(View keypad) {
		return ((EditText) keypad.findViewById(R.id.editText_pin)).getText().toString();
	}

	/**
	 * Clicks each key view in order, so type(k, b1, b2) appends 1 and then 2 to that keypad's own
	 * box.
	 */
	static void type(View keypad, int... keys) {
		for (int key : keys) {
			keypad.findViewById(key).performClick();
		}
	}

	/**
	 * Gives 0 when nothing is stored yet. Every exit, back or rate choice raises it by one, as the
	 * tests assert.
	 */
	static int storedCount(Activity activity) {
		return activity.getSharedPreferences("prefs", 0).getInt("kluc", 0);
	}

	/**
	 * The prompt has two visible effects: a view intent for the app's store page and a toast
	 * asking for a rating.
	 */
	static void assertPrompted(Intent store) {
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.belreza.fingerprint.lock", store.getDataString());
		assertEquals("Please rate my application", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void threeKeypadsEachFillTheirOwnBox() throws Exception {
		Activity activity = open();
		View old = keypad(activity, R.id.linearLayout_oldpin);
		View fresh = keypad(activity, R.id.linear_new1);
		View confirm = keypad(activity, R.id.linear_confirm);
		assertEquals("Enter Your old pin", ((TextView) old.findViewById(R.id.textView_title_item)).getText());
		assertEquals("Enter Your new pin", ((TextView) fresh.findViewById(R.id.textView_title_item)).getText());
		assertEquals("Confirm Your pin code",
				((TextView) confirm.findViewById(R.id.textView_title_item)).getText());

		// Digits typed on one keypad go only to its own box, and the other boxes stay as they
		// were.
		type(old, R.id.b1, R.id.b2, R.id.b3, R.id.b4);
		assertEquals("1234", box(old));
		assertEquals("", box(fresh));
		assertEquals("", box(confirm));
		type(fresh, R.id.b4, R.id.b3, R.id.b2, R.id.b1);
		assertEquals("1234", box(old));
		assertEquals("4321", box(fresh));
		assertEquals("", box(confirm));
		type(confirm, R.id.b2, R.id.b4, R.id.b1, R.id.b3);
		assertEquals("1234", box(old));
		assertEquals("4321", box(fresh));
		assertEquals("2413", box(confirm));
	}

	@Test
	public void exitAndBackCloseTheScreenWithThePrompt() throws Exception {
		Activity exited = open();
		// The exit menu item prompts, finishes the screen and raises the count from 0 to 1.
		assertPrompted(chooseMenuItem(exited, R.id.exit));
		assertTrue(exited.isFinishing());
		assertEquals(1, storedCount(exited));

		// The prefs persist within a test, so this second screen starts from 1 and back brings the
		// count to 2.
		Activity backed = open();
		press(backed, KeyEvent.KEYCODE_BACK);
		assertTrue(backed.isFinishing());
		assertEquals(2, storedCount(backed));
	}

	@Test
	public void promptOpensTheStorePageAtZeroAndEverySeventyFifth() throws Exception {
		Activity activity = open();
		assertPrompted(chooseMenuItem(activity, R.id.menu_rate));
		assertEquals(1, storedCount(activity));

		// At count 1 there is no prompt: no new toast and no started activity, yet the count still
		// rises to 2.
		int toasts = ShadowToast.shownToastCount();
		assertNull(chooseMenuItem(activity, R.id.menu_rate));
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(2, storedCount(activity));

		// Forcing the count to 75 shows that the prompt fires again at that value as well as at 0.
		// The count then becomes 76.
		activity.getSharedPreferences("prefs", 0).edit().putInt("kluc", 75).commit();
		assertPrompted(chooseMenuItem(activity, R.id.menu_rate));
		assertEquals(76, storedCount(activity));
	}
}
