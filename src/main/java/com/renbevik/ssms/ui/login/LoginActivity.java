/*
 * Login form that validates the phone number and password, then hands them on to the server
 * manager. submitLogin checks both fields and, if they are filled, shows a progress dialog and
 * refreshes servers for the account. The LoginHandler registered with the account store and server
 * manager receives the replies. performLogin normalizes the phone number, saves the credentials
 * and starts the main service, and a PasswordLocker sharing the handler can resume a lock on
 * creation.
 */
package com.renbevik.ssms.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.soldarex.changliao.phone.service.SipService;
import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSService;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.servers.ServerManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.PasswordLocker;
import com.renbevik.ssms.utils.PinyinUtils;
import com.renbevik.ssms.utils.StringUtils;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener {
	EditText phoneInput;
	EditText passwordInput;

	NonDismissProgressDialog progressDialog;
	PasswordLocker loginHelper;
	Handler handler = new LoginHandler(this);
	ServerManager loginManager;
	AccountManager userConfig;
	String account;
	String password;

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from both sources added in onCreate, so no reply reaches a destroyed
		// activity.
		userConfig.removeHandler(handler);
		loginManager.removeHandler(handler);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The locked state disables both fields and swaps the password hint; unlocking restores the
	 * hint and puts focus back on the password field.
	 */
	public void setInputsLocked(boolean locked) {
		if (locked) {
			passwordInput.setHint(R.string.stop_input);
			passwordInput.setEnabled(false);
			passwordInput.clearFocus();
			phoneInput.setEnabled(false);
		} else {
			passwordInput.setHint(R.string.please_input_passwd);
			passwordInput.setEnabled(true);
			passwordInput.requestFocus();
			phoneInput.setEnabled(true);
		}
	}

	public void submitLogin() {
		account = phoneInput.getText().toString();
		if (StringUtils.isEmpty(account)) {
			Toast.makeText(this, R.string.tel_input_null, Toast.LENGTH_SHORT)
					.show();
		} else {
			password = passwordInput.getText().toString();
			// Only an exactly empty password is rejected; a password of spaces passes.
			if (password.equals("")) {
				Toast.makeText(this, R.string.passwd_input_none,
						Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.setMessage("正在登录...");
				progressDialog.show();
				// The dialog stays up until dismissProgress or onStop hides it.
				loginManager.refreshServers(account);
			}
		}
	}

	public void performLogin() {
	    Log.d("LoginActivity", "login");
		// Uses the account and password captured by submitLogin, so it must run after that call.
		String phone = PinyinUtils.normalizePhone(account);
		userConfig.saveCredentials(phone, password);
		startService(new Intent(LoginActivity.this, SSMSService.class));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Forgot-password and register both finish this screen after starting the next one.
		case R.id.login_forget_tv:
			startActivity(new Intent(this, ResetPasswdActivity.class));
			finish();
			break;
		case R.id.login_confirm_btn:
			submitLogin();
			break;
		case R.id.login_register_ll:
			startActivity(new Intent(this, RegisterVerificationActivity.class));
			finish();
			break;
		case R.id.login_ll:
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_login);
		setTitleText("登录");
		setRightBtnVisibility(View.INVISIBLE);

		// An account passed in by the caller prefills the phone field.
		account = getIntent().getStringExtra("account");

		findViewById(R.id.login_forget_tv).setOnClickListener(this);
		findViewById(R.id.login_register_ll).setOnClickListener(this);
		findViewById(R.id.login_ll).setOnClickListener(this);
		findViewById(R.id.login_confirm_btn).setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.login_number_et);
		if (!StringUtils.isEmpty(account)) {
			phoneInput.setText(account);
		}
		passwordInput = (EditText) findViewById(R.id.login_passwd_et);
		progressDialog = new NonDismissProgressDialog(this);

		userConfig = SMMSManager.instance.getAccountStore();
		userConfig.addHandler(handler);

		loginManager = SMMSManager.instance.getPushManager();
		loginManager.addHandler(handler);

		loginHelper = new PasswordLocker(this, handler);
		loginHelper.resumeLockIfNeeded();

		startService(new Intent(this, SipService.class));
	}
}
