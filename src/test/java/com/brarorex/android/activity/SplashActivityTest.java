/*
 * Covers SplashActivity's launch routing. After a delay of about two seconds it opens
 * SettingActivity, or MainActivity with the stored bean and a toast, and then finishes. Offline,
 * it shows a panel whose button opens the wireless settings and, once online, resumes the usual
 * route. It also holds the back-key dialog check that SettingActivityTest shares.
 */
package com.brarorex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;


import com.brarorex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Advances the paused main looper's clock by two seconds so that delayed posts due by then
	 * run, and returns the next started Intent, or null.
	 */
	private static Intent launchAndWait(SplashActivity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void onlineWithoutSettingOpensSettingActivityAfterTwoSeconds() {
		SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		// At 1.9 s nothing has started; launchAndWait's further 2 s passes the delay, so the start
		// falls between 1.9 s and 3.9 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(SettingActivity.class.getName(), launchAndWait(activity).getComponent().getClassName());
		// the splash closes behind the next screen, so back from there does not return to it
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlineWithStoredSettingToastsAndOpensMainActivityWithIt() {
		SettingBean stored = new SettingBean();
		stored.setUser_type("Student");
		stored.setUser_id("stu42");
		// Stored before the splash is created, so its check finds the row.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addSetting(stored);

		Intent next = launchAndWait(Robolectric.setupActivity(SplashActivity.class));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("stu42", ((SettingBean) next.getSerializableExtra("settingBean")).getUser_id());
		assertEquals("You entered as Student, if not than change the setting.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsPanelWhoseButtonOpensWirelessSettingsThenGoesOnOnline() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the second half can go back online; setting null is what makes the device count
		// as offline.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);

		SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noInternetRelativeLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals("No Connection available", ShadowToast.getTextOfLatestToast());

		View button = activity.findViewById(R.id.turnOnNetworkBtn);
		button.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// While still offline, waiting starts nothing further.
		assertNull(launchAndWait(activity));

		shadowOf(cm).setActiveNetworkInfo(online);
		// Clicking again once online hides the panel and takes the usual route, here
		// SettingActivity, since nothing is stored.
		button.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.noInternetRelativeLayout).getVisibility());
		assertEquals(SettingActivity.class.getName(), launchAndWait(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	// job 4 on both screens: the back key opens the confirm dialog; No closes it, Yes sends the task to the back;
	// an open dialog comes back, and still works, when the screen is recreated as on rotation
	static void backKeyOpensConfirmDialog(ActivityController<? extends Activity> controller) {
		// The rounds press No, then Yes, then Yes again; the third round exercises recreation.
		for (int button : new int[] { R.id.noActionPopup, R.id.yesActionPopup, R.id.yesActionPopup }) {
			Activity activity = controller.get();
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idle();
			// Only in the third round is the flag already set, by round two's Yes. The back key
			// has just opened a dialog, and recreating checks that this dialog returns in the new
			// activity, where the flag starts clear.
			if (shadowOf(activity).isTaskMovedToBack()) {
				activity = controller.recreate().get();
				shadowOf(Looper.getMainLooper()).idle();
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			// Only Yes moves the task back; No must leave it in place.
			assertEquals(button == R.id.yesActionPopup, shadowOf(activity).isTaskMovedToBack());
		}
	}

	@Test
	public void backKeyOpensConfirmDialog() {
		backKeyOpensConfirmDialog(Robolectric.buildActivity(SplashActivity.class).setup());
	}
}
