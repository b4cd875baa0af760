package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.enterprise.EnterpriseContactData;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

/**
 * Edits one contact identified by the group and child index from the intent; both default to 0
 * when absent.
 */
public class UpdateEnterpriseContactActivity extends BaseActivity {
	EditText nameEdit;
	EditText numberEdit;
	EditText mailEdit;

	String name, number, mail;

	// 点击列表时，获取的原始数据
	String originalName, originalNumber, originalMail;

	int groupIndex;

	int childIndex;

	// Set once the old entry's delete is queued, so a retry after a failed add deletes nothing more.
	boolean oldEntryDeleted;

	EnterpriseContactData contactManager;

	private Handler handler = new UpdateContactHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_add_contact);
		setRightBtnVisibility(View.VISIBLE);
		setRightBtnText(R.string.save);
		setTitleText(R.string.add_contact);

		nameEdit = (EditText) findViewById(R.id.pick_add_name_et);
		numberEdit = (EditText) findViewById(R.id.pick_add_number_et);
		mailEdit = (EditText) findViewById(R.id.pick_add_mail_et);
		setTitleText(R.string.contact_menu_edit);

		originalName = getIntent().getStringExtra("key_contact_name");
		originalNumber = getIntent().getStringExtra("key_contact_number");
		originalMail = getIntent().getStringExtra("key_contact_email");
		groupIndex = getIntent().getIntExtra("key_contact_group_index", 0);
		childIndex = getIntent().getIntExtra("key_contact_child_index", 0);

		nameEdit.setText(originalName);
		numberEdit.setText(originalNumber);
		mailEdit.setText(originalMail);

		contactManager = new EnterpriseContactData();
		contactManager.addListener(handler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contactManager.removeListener(handler);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	/**
	 * Name and number are required. Mail is optional but must be valid if it has non-space
	 * characters, and its spaces are stripped before saving. Newlines are removed from the number.
	 */
	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		name = nameEdit.getText().toString();
		number = numberEdit.getText().toString().replaceAll("\n", "");
		mail = mailEdit.getText().toString();
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(number)) {
			showToast(R.string.add_contact_error1);
			return;
		}

		if (!StringUtils.isEmpty(mail.replaceAll(" ", ""))) {
			if (!StringUtils.isValidEmail(mail)) {
				showToast(R.string.bind_mail_error2);
				return;
			}
		}

		/**
		 * 名字不能全为空格，和转义字符
		 */
		if (name.replaceAll(" ", "").replaceAll("\n", "").length() < 1) {
			// A name made only of spaces and newlines is rejected here.
			showToast(R.string.add_contact_error1);
			return;
		}

		mail = mail.replaceAll(" ", "");

		// 号码变了则作删除和添加操作
		if (oldEntryDeleted || !originalNumber.equals(number)) {
			// originalNumber comes from the intent extra and must not be null at this point. Once the
			// old entry is deleted, a save only adds, even under the original number.
			if (!oldEntryDeleted) {
				contactManager.updateContactAt(groupIndex, childIndex);
				oldEntryDeleted = true;
			}
			contactManager.addContact(groupIndex, number, name, mail);
		} else {
			contactManager.editContact(groupIndex, number, name, mail);
		}
	}

}
