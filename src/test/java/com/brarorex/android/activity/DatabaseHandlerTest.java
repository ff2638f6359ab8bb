/*
 * Checks DatabaseHandler's single-setting storage against Robolectric's fresh application.
 * addSetting inserts the first row and overwrites that same row later. Lookups go by user type,
 * and updateSetting reports how many rows it changed.
 */
package com.brarorex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	/**
	 * Builds a complete bean in which only the type and user id vary, so any difference between
	 * stored rows comes from those two.
	 */
	private static SettingBean setting(String type, String id) {
		SettingBean setting = new SettingBean();
		setting.setUser_type(type);
		setting.setInstitute_id("INST01");
		setting.setUser_id(id);
		setting.setGoogle_id("token-1");
		setting.setPassword("secret");
		return setting;
	}

	@Test
	public void addSettingInsertsTheOneRowThenUpdatesIt() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		assertFalse(db.isSettingExist());
		db.addSetting(setting("Student", "stu42"));
		SettingBean first = db.getSetting("Student");
		assertEquals("stu42", first.getUser_id());
		assertEquals("token-1", first.getGoogle_id());

		db.addSetting(setting("Employee", "emp7"));
		assertEquals(1, db.getSettings().size());
		SettingBean second = db.getSetting("Employee");
		// An equal id shows the second add replaced the first row instead of inserting another,
		// matching the size of 1 above.
		assertEquals(first.getId(), second.getId());
		assertEquals("emp7", second.getUser_id());
		assertTrue(db.isSettingExist("Employee"));
		assertFalse(db.isSettingExist("Student"));

		second.setPassword("changed");
		// 1 is the count of rows updateSetting changed.
		assertEquals(1, db.updateSetting(second));
		assertEquals("changed", db.getSettings().get(0).getPassword());
	}
}
