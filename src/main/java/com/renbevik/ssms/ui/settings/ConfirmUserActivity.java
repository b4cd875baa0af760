/*
 * Makes the signed-in user re-enter their password before the mail-binding screen opens. onCreate
 * reads the account id and stored password once from the account store. The right button hashes
 * the typed text and compares it with that stored value. On a match it opens
 * SettingsBindMailActivity with bind_mail_external set to true and finishes; otherwise it shows an
 * error toast.
 */
package com.renbevik.ssms.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.utils.HashUtils;
import com.renbevik.ssms.ui.BaseActivity;

public class ConfirmUserActivity extends BaseActivity {

	EditText accountEdit;
	EditText passwordEdit;

	String account;
	String password;

	AccountManager user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_user);
		this.setRightBtnText(R.string.next);

		accountEdit = (EditText) this
				.findViewById(R.id.confirm_user_account_et);
		passwordEdit = (EditText) this
				.findViewById(R.id.confirm_user_passwd_et);

		// password is loaded here and compared on every click, so it must be set before the right
		// button can succeed.
		user = SMMSManager.instance.getAccountStore();
		account = user.getUserId();
		password = user.getPassword();

		accountEdit.setText(account);
		// The field only displays the current id; it can be neither edited nor focused.
		accountEdit.setEnabled(false);
		accountEdit.setFocusable(false);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		this.onBackPressed();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();

		// The hash is lowercased before comparing, so the stored value matches only if it is
		// lowercase as well.
		String passwdText = passwordEdit.getText().toString();
		// Only an exact match with the account store's password (kept as its hash) proceeds.
		if (!HashUtils.hash(passwdText).toLowerCase().equals(password)) {
			this.showToast(R.string.confirm_user_error);
		} else {
			Intent intent = new Intent(this, SettingsBindMailActivity.class);
			intent.putExtra("bind_mail_external", true);
			startActivity(intent);
			// Finishing here removes this check from the back stack, so going back from the bind
			// screen skips it.
			finish();
		}
	}
}
