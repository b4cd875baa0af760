/*
 * Opens a detail screen when a contact inside a group of the enterprise list is tapped. The screen
 * is chosen by whether the contact's number is already stored through ContactDao.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.enterprise.EnterpriseContact;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;

class ContactChildClickListener implements ExpandableListView.OnChildClickListener {
	
	private final ContactEnterpriseActivity activity;
	
	ContactChildClickListener(ContactEnterpriseActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		EnterpriseContact contact = activity.adapter.getContact(groupPosition, childPosition);
		
		// Unknown numbers go to the new-contact screen with a prefilled nickname, number and
		// portrait path. Known numbers go to the info screen, which gets only the number and a
		// false data flag instead of a contact object.
		if(!ContactDao.exists(contact.getNumber())){
			String nickName = contact.getName();
			// An empty directory name falls back to a name that ContactUtils2 derives from the
			// number.
			if(StringUtils.isEmpty(nickName)){
				nickName = ContactUtils2.getMassName(contact.getNumber());
			}
			
			Intent intent = new Intent(activity, ContactInfoNewActivity.class);
			intent.putExtra("key_nick", nickName);
			intent.putExtra("key_number", contact.getNumber());
			intent.putExtra("key_portrait_id", ContactDao.getPortraitLocalPath(ContactUtils2.getPhoneName(contact.getNumber())));
			activity.startActivity(intent);
		}else{
			Intent intent = new Intent(activity, ContactInfoActivity.class);
			intent.putExtra("key_is_contact_data", false);
			intent.putExtra("key_number", contact.getNumber());
			activity.startActivity(intent);
		}
		
		// Returning false leaves the click unconsumed by this listener.
		return false;
	}

}
