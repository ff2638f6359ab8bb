/*
 * Starts MainActivity with a setting in its Intent. It checks that the text view shows the three
 * fields on separate lines, and that the change button starts SettingActivity.
 */
package com.brarorex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brarorex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsItsSettingAndLeadsToSettingActivity() {
		SettingBean setting = new SettingBean();
		setting.setUser_type("Student");
		setting.setInstitute_id("INST01");
		setting.setUser_id("stu42");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("settingBean", setting);
		// setup runs create, start and resume, so the text is set before it is read.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		assertEquals("User type: Student\nInstitute code: INST01\nUser id: stu42",
				((TextView) activity.findViewById(R.id.settingTextView)).getText().toString());
		activity.findViewById(R.id.changeSettingBtn).performClick();
		// The click's Intent is only recorded by the shadow; no activity really launches.
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
