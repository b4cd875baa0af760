/*
 * Holds one row's section header, checkbox and the phone number bound to that row.
 */
package com.soldarex.changliao.phone.ui.contact;

import android.widget.CheckBox;
import android.widget.TextView;

public class ContactListHolder {
	public TextView selectionTv;
	public CheckBox checkBox;
	public String phone;
}
