/*
 * Holds a group's name, number and type, plus a checked flag that starts false and is changed only
 * through setChecked.
 */
package com.renbevik.ssms.enterprise;

public class EnterpriseGroup {
	private String name;
	private String number;
	private int type;
	private boolean checked;

	public EnterpriseGroup(String name, String number, int type) {
		this.name = name;
		this.number = number;
		this.type = type;
		checked = false;
	}

	public String getName() {
		return name;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getNumber() {
		return number;
	}
}
