package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.text.Editable;
import android.text.TextWatcher;

import com.renbevik.ssms.enterprise.EnterpriseContact;
import com.renbevik.ssms.enterprise.EnterpriseContactData;

import java.util.List;

/**
 * Search in EnterpriseContactActivity's picker. The text after the last picked contact (picked
 * ones end in "flk_c_s;") is looked up in the loaded groups; the group of the first contact whose
 * name or number contains it is expanded and that contact is scrolled to.
 */
class EnterpriseSearchWatcher implements TextWatcher {

	private static final String SEPARATOR = "flk_c_s;";

	final EnterpriseContactActivity activity;

	EnterpriseSearchWatcher(EnterpriseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int index = text.lastIndexOf(SEPARATOR);
		if (index >= 0) {
			text = text.substring(index + SEPARATOR.length());
		}
		text = text.trim().toLowerCase();
		if (text.length() == 0) {
			return;
		}
		List<List<EnterpriseContact>> children = EnterpriseContactData.contacts;
		for (int i = 0; i < children.size(); i++) {
			List<EnterpriseContact> group = children.get(i);
			for (int j = 0; j < group.size(); j++) {
				EnterpriseContact c = group.get(j);
				if ((c.getName() != null && c.getName().toLowerCase().contains(text))
						|| (c.getNumber() != null && c.getNumber().contains(text))) {
					activity.expandableList.expandGroup(i);
					activity.expandableList.setSelectedChild(i, j, true);
					return;
				}
			}
		}
	}
}
