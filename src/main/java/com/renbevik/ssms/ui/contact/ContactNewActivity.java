/*
 * Screen for creating a contact: name and number are prefilled from the key_contact_name and
 * key_contact_number extras, a ConversationItem is built from them in onCreate, and the confirm
 * button validates the fields and uploads the item through the shared ContactManager.
 * NewContactHandler is registered with that manager in onCreate and removed in onDestroy, and it
 * handles result codes 20 and 21.
 */
package com.renbevik.ssms.ui.contact;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.CardRecord;
import com.renbevik.ssms.h.packet.ModifyAction;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

public class ContactNewActivity extends BaseActivity {

	private Handler handler = new NewContactHandler(this);
	private EditText nameEditText;
	private EditText numberEditText;
	private ConversationItem contact;

	ContactManager contactManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mx_contact_new);
		setTitleText("新建联系人");
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);

		nameEditText = (EditText) findViewById(R.id.mx_contact_new_name_et);
		numberEditText = (EditText) findViewById(R.id.mx_contact_new_number_et);

		String name = getIntent().getStringExtra("key_contact_name");
		if (!StringUtils.isEmpty(name)) {
			nameEditText.setText(name);
		}

		String number = getIntent().getStringExtra("key_contact_number");
		if (!StringUtils.isEmpty(number)) {
			numberEditText.setText(number);
		}

		// The item is built from the extras, not the fields; the edited text replaces its name and
		// address only on confirm.
		contact = new ConversationItem(number, name, "");

		CardRecord card = CardRecord.findByNumber(number);
		// Portrait data is copied only when a card exists for the number and has a non-empty
		// portrait; the thumbnail path goes into note, which ContactListAdapter loads as the
		// portrait.
		if (card != null && !StringUtils.isEmpty(card.getPortrait())) {
			contact.setEmail(card.getPortrait());
			contact.setPhone(card.getPortraitLocalPath());
			contact.setNote(card.getPortraitThumbnailLocalPath());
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
		String number = numberEditText.getText().toString();
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(number)) {
			showToast(R.string.add_contact_error1);
			return;
		}

		// Only space characters are stripped, so a name of three spaces becomes an empty string
		// and is rejected.
		if (name.replaceAll(" ", "").length() < 1) {
			showToast(R.string.add_contact_error1);
			return;
		}

		contact.setName(name);
		contact.setAddress(number);
		contactManager.uploadContact(contact, ModifyAction.UPDATE);
	}
}
