/*
 * Empties the search box of the enterprise contacts screen by writing an empty string to it when
 * the clear control is clicked.
 */
package com.renbevik.ssms.ui.contact;

import android.view.View;

class ContactClearSearchListener implements View.OnClickListener{
	
	private final ContactEnterpriseActivity activity;
	
	ContactClearSearchListener(ContactEnterpriseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEdit.setText("");
	}

}
