/*
 * Background task that fills the invite activity's contact list from the local smms_contacts table
 * and reports the outcome through the activity's handler. It first clears the portrait cache. It
 * then queries the rows belonging to the current account with is_exists=0, in ascending sort_name
 * order, and finally sends 123 or 124 depending on the list size.
 */
package com.renbevik.ssms.ui.contact;

import android.database.Cursor;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.database.DatabaseManager;

class InviteContactsLoader implements Runnable {
	
	private final InvateContactsActivity activity;
	
	InviteContactsLoader(InvateContactsActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		PortraitUtils.clearCache();
		
		String[] belongTo = new String[]{SMMSManager.instance.getAccountStore().getUserId()};
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("smms_contacts", null, "belongto=?" + " AND " + "is_exists=0", belongTo, null, null, "sort_name asc");
		if (cursor != null){
			// Columns are read by fixed position, so these indices depend on the table's column
			// order and must follow any schema change.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				String sortName = cursor.getString(3);
				String nameInitial = cursor.getString(7);
				String nameInitialFull = cursor.getString(8);
				String portraitPath = cursor.getString(5);
				String mailAddr = cursor.getString(9);
				String jobName = cursor.getString(10);
				String jobIntroduce = cursor.getString(11);
				boolean starred = (cursor.getInt(6) == 1);
				
				ConversationItem ci = new ConversationItem(name, number, sortName, nameInitial, nameInitialFull, portraitPath, mailAddr, jobName, jobIntroduce, false, starred);
				
				// Items the list already contains, as judged by ConversationItem's equals, are not
				// added again.
				if(!activity.contacts.contains(ci)){
					activity.contacts.add(ci);
				}
				
				cursor.moveToNext();
			}
			cursor.close();
		}
		
		// The size includes anything already in the list before this query, so previously loaded
		// contacts also lead to 123.
		if(activity.contacts.size() > 0){
			activity.handler.sendEmptyMessage(123);
		}else{
			activity.handler.sendEmptyMessage(124);
		}
	}

}
