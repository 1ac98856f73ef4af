/*
 * Robolectric tests for the dialog that Back raises on either list tab, and for
 * DialogUtil.showFinalAlert. pressBack shows a tab, sends Back to that tab's activity and returns
 * the newest AlertDialog. exitStatus clicks a button while a SecurityManager turns System.exit
 * into an exception that carries the status. click always idles the main looper, so work the click
 * posts has run before the asserts.
 */
package com.welriDex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;

import com.rw.utils.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	@Test
	public void backOnEitherListOffersQuitWhichExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int tab = 0; tab < 2; tab++) {
			AlertDialog dialog = pressBack(main, tab);
			assertEquals(main.getString(R.string.alert_tip_title), shadowOf(dialog).getTitle().toString());
			assertEquals(main.getString(R.string.txt_rate), shadowOf(dialog).getMessage().toString());
			// The positive button must end the process with System.exit(0), and exitStatus fails
			// the test if no exit is trapped.
			assertEquals(0, exitStatus(dialog, DialogInterface.BUTTON_POSITIVE));
		}
	}

	@Test
	public void rateOpensTheMarketPageThenExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = pressBack(main, 0);
		assertEquals(0, exitStatus(dialog, DialogInterface.BUTTON_NEGATIVE));

		// The rate button started this Intent before the trapped exit, so it is still queued here.
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.welriDex"), market.getData());
	}

	@Test
	public void rateWithoutAMarketAppOpensTheWebPageThenExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = pressBack(main, 1);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.welriDex"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		// Only the web URI resolves. With checkActivities(true), Robolectric throws
		// ActivityNotFoundException for any started Intent that does not resolve, such as the
		// market one.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(0, exitStatus(dialog, DialogInterface.BUTTON_NEGATIVE));

		assertEquals(web.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
	}

	@Test
	public void finalAlertWithOneButtonOnlyClosesOnOk() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DialogUtil.showFinalAlert(main, R.drawable.ic_launcher, "Done", "All set", "OK");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		// The dialog is not cancelable, so Back leaves it showing.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void finalAlertWithTwoButtonsCancelsOnlyFromTheNeutralButton() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		boolean[] cancelled = new boolean[2];
		int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL};
		for (int i = 0; i < 2; i++) {
			DialogUtil.showFinalAlert(main, R.drawable.ic_launcher, "Done", "All set", "OK", "Cancel");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(dialog).isCancelable());
			int index = i;
			// index copies i because a lambda may capture only effectively final locals.
			dialog.setOnCancelListener(d -> cancelled[index] = true);
			click(dialog, buttons[i]);
			assertFalse(dialog.isShowing());
		}
		// OK only dismisses, so no cancel fires for it; the neutral button must cancel, which
		// reaches the listener.
		assertFalse(cancelled[0]);
		assertTrue(cancelled[1]);
	}

	private static AlertDialog pressBack(MainActivity main, int tab) {
		main.getTabHost().setCurrentTab(tab);
		// Idling runs the queued lifecycle work that starts and resumes the chosen tab's activity.
		shadowOf(getMainLooper()).idle();
		// Back goes to the tab's own activity, which must report the key as handled; the dialog it
		// shows is the latest one Robolectric recorded.
		assertTrue(main.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets posted work run before the caller asserts, such as the cancel message that
		// calls the cancel listener.
		shadowOf(getMainLooper()).idle();
	}

	/** Clicks the button with System.exit trapped, and returns the status it was called with. */
	@SuppressWarnings("removal")
	private static int exitStatus(AlertDialog dialog, int button) {
		// The current manager is kept so that finally can put it back, leaving later tests without
		// the trap.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitTrapped(status);
			}

			// An empty checkPermission lets every other check pass, including setting the previous
			// manager back; only exit is refused.
			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			click(dialog, button);
		} catch (ExitTrapped e) {
			return e.status;
		} finally {
			System.setSecurityManager(previous);
		}
		// fail always throws; the return only meets Java's rule that every path returns a value.
		fail("System.exit was not called");
		return -1;
	}

	/**
	 * A SecurityException, the kind checkExit throws to refuse an exit, carrying the status so
	 * exitStatus can read it.
	 */
	private static class ExitTrapped extends SecurityException {
		final int status;

		ExitTrapped(int status) {
			this.status = status;
		}
	}
}
