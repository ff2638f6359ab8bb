/*
 * A plain Serializable holder for one stored setting. Being Serializable lets it travel whole as
 * the "settingBean" Intent extra, and the tests show DatabaseHandler both storing and returning
 * it.
 */
package com.brarorex.android.activity;

import java.io.Serializable;

public class SettingBean implements Serializable {

	/**
	 * The tests show DatabaseHandler keeps a single row, so a second addSetting returns the same
	 * id.
	 */
	private int id;
	private String user_type;
	private String institute_id;
	private String user_id;
	/**
	 * Holds the messaging token; the tests store "token-1" here and the portal receives it as
	 * googleid.
	 */
	private String google_id;
	private String password;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getInstitute_id() {
		return institute_id;
	}

	public void setInstitute_id(String institute_id) {
		this.institute_id = institute_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGoogle_id() {
		return google_id;
	}

	public void setGoogle_id(String google_id) {
		this.google_id = google_id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
