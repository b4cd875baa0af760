/*
 * Caches the child views of one contact list row so they can be reused without repeated lookups.
 * The fields are package-visible so code in this package can fill them directly.
 */
package com.renbevik.ssms.ui.contact;

import android.widget.ImageView;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;

class ContactViewHolder{
	
	private final ContactListAdapter owner;

	CircularImageView portraitView;
	TextView nameText;
	TextView numberText;
	ImageView mihuaIcon;
	TextView statusText;
	
	ContactViewHolder(ContactListAdapter owner){
		this.owner = owner;
	}
}
