/*
 * An immutable value/label pair; the tests show the label Institute Staff being stored as
 * institute_staff.
 */
package com.brarorex.android.model;

public class UserTypeBean {

	private final String value;
	private final String label;

	public UserTypeBean(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	// the spinner's ArrayAdapter shows this
	@Override
	public String toString() {
		return label;
	}
}
