/*
 * Form for adding or editing a contact's name, number and email. The launching intent's "mode"
 * extra picks the case: 1 edits an existing contact with the number locked, 2 prefills name and
 * number for a new entry, and anything else starts empty. Saving checks the fields and sends one
 * UPDATE upload through the shared ContactManager. The handler registered in onCreate and removed
 * in onDestroy receives that manager's results.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.h.packet.ModifyAction;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

public class AddContactActivity extends BaseActivity {
	private Handler handler = new AddContactHandler(this);

	EditText nameEdit;
	EditText numberEdit;
	EditText mailEdit;
	int mode;
	String originalNumber;
	String originalName;
	String originalEmail;
	String name;
	String number;
	String email;
	ContactManager contactManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_add_contact);
		setRightBtnVisibility(View.VISIBLE);
		setRightBtnText(R.string.save);
		setTitleText(R.string.add_contact);
		nameEdit = (EditText) findViewById(R.id.pick_add_name_et);
		numberEdit = (EditText) findViewById(R.id.pick_add_number_et);
		mailEdit = (EditText)findViewById(R.id.pick_add_mail_et);
		contactManager = SMMSManager.instance.getDataCache();
		contactManager.addHandler(handler);
		mode = getIntent().getIntExtra("mode", 0);
		if (mode == 1) {
			setTitleText(R.string.contact_menu_edit);
			originalName = getIntent().getStringExtra("key_contact_name");
			originalNumber = getIntent().getStringExtra("key_contact_number");
			originalEmail = getIntent().getStringExtra("key_contact_email");
			nameEdit.setText(originalName);
			numberEdit.setText(originalNumber);
			numberEdit.setEnabled(false);
			mailEdit.setText(originalEmail);
		} else if (mode == 2) {
			name = getIntent().getStringExtra("key_contact_name");
			nameEdit.setText(name);
			nameEdit.setSelection(name.length());
			number = getIntent().getStringExtra("key_contact_number");
			numberEdit.setText(number);
			numberEdit.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contactManager.removeHandler(handler);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		name = nameEdit.getText().toString();
		// Newlines are stripped from the number, so "138\n0" is checked and sent as "1380".
		number = numberEdit.getText().toString().replaceAll("\n", "");
		email = mailEdit.getText().toString();
		boolean canUpdate = true;
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(number)) {
			showToast(R.string.add_contact_error1);
			canUpdate = false;
		} else if (!StringUtils.isEmpty(email.replaceAll(" ", "")) && !StringUtils.isValidEmail(email)) {
			showToast(R.string.bind_mail_error2);
			canUpdate = false;
		}
		else if (name.replaceAll(" ", "").replaceAll("\n", "").length() < 1) {
			showToast(R.string.add_contact_error1);
			canUpdate = false;
		} else {
			// Only new contacts are checked for a duplicate number; in edit mode the number field
			// is locked to the existing value.
			if (mode != 1) {
				if (ContactDao.findListByNumber(number).size() > 0) {
					showToast(R.string.add_contact_error2);
					canUpdate = false;
				}
			}
		}
		if (canUpdate) {
			// Spaces inside the email are dropped, and newlines in the name are removed, just
			// before the upload.
			email = email.replaceAll(" ", "");
			contactManager.uploadSingleContact(name.replaceAll("\n", ""), number, ModifyAction.UPDATE, email);
		}
	}
}
