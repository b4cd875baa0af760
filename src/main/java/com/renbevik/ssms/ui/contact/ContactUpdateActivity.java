/*
 * Screen for editing a contact's remark name, keyed by the number passed as key_number. The name
 * from key_name is prefilled, and confirm validates the new name and uploads it with
 * uploadSingleContact; UpdateContactHandler, registered in onCreate and removed in onDestroy,
 * handles the result codes.
 */
package com.renbevik.ssms.ui.contact;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.h.packet.ModifyAction;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

public class ContactUpdateActivity extends BaseActivity {

	private Handler handler = new UpdateContactHandler(this);
	private EditText nameEditText;
	private String originalName, originalNumber;

	ContactManager contactManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mx_contact_update);
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);
		setTitleText("备注信息");

		nameEditText = (EditText) findViewById(R.id.mx_contact_update_name_et);

		originalName = getIntent().getStringExtra("key_name");
		originalNumber = getIntent().getStringExtra("key_number");

		if (!StringUtils.isEmpty(originalName)) {
			nameEditText.setText(originalName);
			// Puts the cursor after the prefilled text so typing appends to it.
			nameEditText.setSelection(originalName.length());
		}

		contactManager = SMMSManager.instance.getDataCache();
		contactManager.addHandler(handler);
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

		String name = nameEditText.getText().toString();
		if (StringUtils.isEmpty(name)) {
			showToast(R.string.add_contact_error1);
			return;
		}

		if (name.replaceAll(" ", "").length() < 1) {
			showToast(R.string.add_contact_error1);
			return;
		}

		// An unchanged name closes the screen without an upload; with no original name, any valid
		// name is uploaded.
		if (!StringUtils.isEmpty(originalName) && name.equals(originalName)) {
			finish();
			return;
		}

		// The original number is sent with the new name, so only the name differs from what the
		// screen was opened with.
		contactManager.uploadSingleContact(name, originalNumber, ModifyAction.UPDATE, "");
	}
}
