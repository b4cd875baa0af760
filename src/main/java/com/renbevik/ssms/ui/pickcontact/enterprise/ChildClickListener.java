/*
 * Toggles a child contact's selection when it is tapped and mirrors the selection into the search
 * field, where each chosen number is followed by the separator "flk_c_s;".
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.view.View;
import android.widget.ExpandableListView;

import com.renbevik.ssms.enterprise.ContactItem;
import com.renbevik.ssms.enterprise.EnterpriseContact;
import com.renbevik.ssms.enterprise.EnterpriseContactData;

import java.util.Iterator;
import java.util.List;

class ChildClickListener implements ExpandableListView.OnChildClickListener{

	final EnterpriseContactActivity activity;
	
	ChildClickListener(EnterpriseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		EnterpriseContact contact=(EnterpriseContact) ((List)EnterpriseContactData.contacts.get(groupPosition)).get(childPosition);
		boolean isChecked=contact.isChecked();
		String number=contact.getNumber();
		String name=contact.getName();
		String text="";
		/**
		 * 已选中则移除，否则添加到输入框中
		 */
		if (isChecked) {
			activity.removeSelected(contact.getNumber(),contact.getName(),groupPosition,childPosition);
			// Deselecting rebuilds the whole field from the remaining selected items, which drops
			// any typed search text.
			for (Iterator iterator = EnterpriseContactData.filteredContacts.iterator(); iterator.hasNext();) {
				ContactItem items = (ContactItem) iterator.next();
				text+=(items.getNumber()+"flk_c_s;");
			}
		}else {
			String tt = activity.searchEdit.getText().toString();
			int lastIndex=tt.lastIndexOf("flk_c_s;");
			// Selecting keeps the text up to and including the last separator and discards what
			// follows, so "123flk_c_s;ab" becomes "123flk_c_s;" before the new number is appended.
			if (lastIndex>1) {
				text=tt.substring(0, lastIndex+"flk_c_s;".length());
			}
			text+=(number+"flk_c_s;");
			activity.addSelected(number,name,groupPosition,childPosition);
		}
	
		activity.searchEdit.setText(text);
		activity.searchEdit.setSelection(text.length());
		contact.setChecked(!isChecked);
		
		activity.refresh();
		
		// Returns false so the list's default child click handling still runs.
		return false;
	}
	
}
