/*
 * Opens the detail screen for an enterprise contact tapped in the expandable list. Name, portrait,
 * number, a key filled from getSortKey and the member flag are passed as separate intent extras.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldarex.mihua.ui.contact.ContactInfoActivity;
import com.renbevik.ssms.enterprise.EnterpriseContact;

class EnterpriseChildClickListener implements ExpandableListView.OnChildClickListener {
	
	private final EnterpriseContactActivity activity;
	
	EnterpriseChildClickListener(EnterpriseContactActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		EnterpriseContact contact = activity.adapter.getContact(groupPosition, childPosition);
		
		Intent intent = new Intent(activity, ContactInfoActivity.class);
		intent.putExtra("name", contact.getName());
		intent.putExtra("portrait", contact.getLocalPortrait());
		intent.putExtra("phone_number", contact.getNumber());
		// The email extra carries the contact's sort key value, not a separate mail field, so the
		// receiving screen gets that value under this key.
		intent.putExtra("email", contact.getSortKey());
		intent.putExtra("is_mihua_subscriber", contact.isMember());
		activity.startActivity(intent);
		// Returning false leaves the click unconsumed by this listener.
		return false;
	}

}
