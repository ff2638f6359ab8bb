/*
 * Drives SettingActivity's sign-in form against a local HTTP portal loaded from
 * stubs/accounts.txt. It covers the spinner contents, institute-code visibility, the empty-field
 * checks, and a sign-in that stores the setting and sends the token. It also covers the failure
 * paths, the skip button and the back-key dialog. Each test gets its own portal, started before
 * and stopped after.
 */
package com.brarorex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.brarorex.android.R;
import com.brarorex.android.util.MyFirebaseMessagingService;
import com.brarorex.android.util.MyFirebaseMessagingServiceTest;
import com.brarorex.android.util.ServiceResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.List;

import stubs.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * The spinner order the tests expect; only the first three types show the institute code
	 * field.
	 */
	private static final String[] TYPES = { "Institute", "Institute Staff", "Student", "Employee", "Operator" };

	private PortalStub portal;

	@Before
	public void startPortal() throws IOException {
		// Binds the port named in BASE_URL so the app's requests reach this server; creation
		// throws if that port is taken.
		portal = new PortalStub(URI.create(ServiceResponse.BASE_URL).getPort(), Path.of("stubs/accounts.txt"));
		// the sign-in's AsyncTask runs its background part at once, so that its answer can be awaited
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	private static SettingActivity fill(String type, String code, String id, String password) {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		((Spinner) activity.findViewById(R.id.userTypeSpinner)).setSelection(List.of(TYPES).indexOf(type));
		// setSelection delivers its selection callback through the main looper, and idling runs it
		// before the fields are filled.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.instituteCodeEditText)).setText(code);
		((EditText) activity.findViewById(R.id.userIdEditText)).setText(id);
		((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
		return activity;
	}

	/**
	 * Clicks submit and runs whatever the click queued. It returns the next started Intent, or
	 * null when the form did not move on.
	 */
	private static Intent submit(SettingActivity activity) {
		activity.findViewById(R.id.submitBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void spinnerListsTheFiveTypesAndInstituteCodeShowsOnlyForThoseThatAskIt() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		Spinner spinner = (Spinner) activity.findViewById(R.id.userTypeSpinner);
		assertEquals(TYPES.length, spinner.getCount());
		for (int i = 0; i < TYPES.length; i++) {
			assertEquals(TYPES[i], spinner.getItemAtPosition(i).toString());
			spinner.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			// Positions 0 to 2 expect the field VISIBLE and positions 3 and 4 GONE; the type name
			// serves as the assertion message.
			assertEquals(TYPES[i], i < 3 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.instituteCodeEditText).getVisibility());
		}
	}

	@Test
	public void emptyFieldGivesItsToastAndNothingIsSent() {
		// Each case blanks one field; the expected toast names that field, and a null latest
		// dialog shows the busy dialog never opened.
		String[][] cases = {
				{ "", "admin", "admin123", "Please enter institute code !" },
				{ "INST01", "", "admin123", "Please enter user id !" },
				{ "INST01", "admin", "", "Please enter password !" } };
		for (String[] c : cases) {
			assertNull(submit(fill("Institute", c[0], c[1], c[2])));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void signInStoresSettingWithTokenAndOpensMainActivityAndASecondOneUpdatesIt() {
		// The token has to exist before sign-in; the idle delivers its registrationComplete
		// broadcast to nothing yet shown.
		MyFirebaseMessagingServiceTest.startFirebase();
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
		shadowOf(Looper.getMainLooper()).idle();
		// The spinner label Institute Staff reaches MainActivity as institute_staff, and the
		// portal records the token under that type.
		Intent main = submit(fill("Institute Staff", "INST01", "teacher1", "teach&1#"));
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("institute_staff", ((SettingBean) main.getSerializableExtra("settingBean")).getUser_type());
		assertEquals("token-1", portal.googleId("institute_staff", "teacher1"));

		// Employee does not show the institute code field, so an empty code still signs in.
		assertEquals(MainActivity.class.getName(), submit(fill("Employee", "", "emp7", "emp7pass")).getComponent().getClassName());
		// The second sign-in replaced the stored row: there is one row, now the Employee one.
		List<SettingBean> stored = new DatabaseHandler(RuntimeEnvironment.getApplication()).getSettings();
		assertEquals(1, stored.size());
		assertEquals("Employee", stored.get(0).getUser_type());
		assertEquals("emp7", stored.get(0).getUser_id());
	}

	@Test
	public void wrongPasswordOrNoPortalGivesSomethingWentWrong() {
		// In the first pass the portal rejects the wrong password; in the second it is stopped, so
		// the connection fails. Both must show the same toast and store nothing.
		for (boolean portalUp : new boolean[] { true, false }) {
			if (!portalUp) {
				portal.stop();
			}
			SettingActivity activity = fill("Student", "INST01", "stu42", portalUp ? "wrong" : "s3cret");
			assertNull(submit(activity));
			assertEquals("Something went wrong, try again !!!", ShadowToast.getTextOfLatestToast());
			assertFalse(new DatabaseHandler(activity).isSettingExist());
		}
	}

	@Test
	public void skipShowsOnlyWithStoredSettingAndOpensMainActivityWithIt() {
		// With no stored setting the skip button is hidden; after addSetting, a freshly created
		// activity shows it.
		assertEquals(View.GONE, Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.skipBtn).getVisibility());
		SettingBean stored = new SettingBean();
		stored.setUser_type("Operator");
		stored.setUser_id("op1");
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addSetting(stored);

		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		View skip = activity.findViewById(R.id.skipBtn);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("op1", ((SettingBean) main.getSerializableExtra("settingBean")).getUser_id());
		assertEquals("You entered as Operator, if not than change the setting.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyOpensConfirmDialog() {
		// Reuses the back-key check shared from SplashActivityTest.
		SplashActivityTest.backKeyOpensConfirmDialog(Robolectric.buildActivity(SettingActivity.class).setup());
	}
}
