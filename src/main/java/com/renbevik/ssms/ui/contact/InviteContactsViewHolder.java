/*
 * Holds the child views of one invite row so InviteContactsAdapter can reuse a recycled row
 * through its tag instead of finding the views again.
 */
package com.renbevik.ssms.ui.contact;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InviteContactsViewHolder {
	
	private final InviteContactsAdapter adapter;
	TextView nameText;
	CheckBox checkBox;
	LinearLayout contentLayout;
	TextView indexText;
	View divider;
	ImageView portraitView;
	
	public InviteContactsViewHolder(InviteContactsAdapter adapter){
		this.adapter = adapter;
	}

}
