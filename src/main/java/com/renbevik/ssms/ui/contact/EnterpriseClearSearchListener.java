/*
 * Empties the search box of the enterprise contact screen by writing an empty string to it when
 * the clear control is clicked.
 */
package com.renbevik.ssms.ui.contact;

import android.view.View;

class EnterpriseClearSearchListener implements View.OnClickListener {
	
	private final EnterpriseContactActivity activity;
	
	EnterpriseClearSearchListener(EnterpriseContactActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEditText.setText("");
	}

}
