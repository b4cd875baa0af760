/*
 * Reacts to a child button's checked-state change by unchecking the group's previously checked
 * child and storing the changed button's id as the group's checked id.
 */
package com.renbevik.ssms.ui.widget;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final private MainRadioGroup group;

	CheckedChangeListener(MainRadioGroup group) {
		this.group = group;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!group.protectFromCheckedChange) {
			// Raising the flag makes the uncheck call below skip this handler's own work.
			group.protectFromCheckedChange = true;
			if (group.checkedId != -1) {
				group.setCheckedStateForView(group.checkedId, false);
			}
			group.protectFromCheckedChange = false;
			int id = buttonView.getId();
			group.setCheckedId(id);
		}
	}

}
