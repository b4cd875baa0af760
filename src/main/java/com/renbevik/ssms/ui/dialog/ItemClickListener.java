/*
 * Row handler for single-choice dialogs: it stores the tapped position in the builder for the
 * confirm button, ticks the row's check box and forwards the position to the item listener.
 */
package com.renbevik.ssms.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.renbevik.ssms.R;

class ItemClickListener implements AdapterView.OnItemClickListener {
	
	private final CallbackDialog dialog ;
	final SingleChoiceDialogBuilder builder;
	ItemClickListener(SingleChoiceDialogBuilder builder,CallbackDialog dialog) {
		super();
		this.builder = builder ;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		builder.selectedIndex=position ;
		// Each row view must contain setting_rings_cb, because the cast and setChecked assume it
		// exists.
		CheckBox box = (CheckBox)view.findViewById(R.id.setting_rings_cb);
		box.setChecked(true);
		builder.itemListener.onClick(dialog, position) ;
	}
}
