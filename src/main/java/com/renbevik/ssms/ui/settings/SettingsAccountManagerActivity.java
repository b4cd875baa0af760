/*
 * Account screen with two entries. The mail entry opens SettingsBindMailActivity with the current
 * address as bind_mail_address. The other opens UpdatePasswordActivity. The address is reloaded in
 * onResume, so the label and extra reflect any change made on the bind screen after returning.
 */
package com.renbevik.ssms.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

/**
 * @description 账号管理
 * 
 */
public class SettingsAccountManagerActivity extends BaseActivity {

	/** 绑定邮箱文本框 */
	private TextView mailView;
	/**
	 * Holds "" when no mail is bound. onResume sets it before any click can happen, so the mail
	 * entry always passes the latest value.
	 */
	private String mailAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_settings_account_manager);
		setTitleText("账号管理");
		setRightBtnVisibility(View.INVISIBLE);
		findViewById(R.id.settings_account_manager_mail_ll).setOnClickListener(
				this);
		findViewById(R.id.settings_account_manager_modify_passwd_ll)
				.setOnClickListener(this);
		mailView = (TextView) findViewById(R.id.settings_account_manager_mail_tv);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.settings_account_manager_mail_ll:
			intent = new Intent(this, SettingsBindMailActivity.class);
			intent.putExtra("bind_mail_address", mailAddress);
			startActivity(intent);
			break;
		case R.id.settings_account_manager_modify_passwd_ll:
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		}
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		this.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mailAddress = SSMSApplication.getBindedMail();
		// The stored marker unbinded means no address. It becomes "", so the label shows the
		// unbound text and the bind screen receives an empty address.
		mailAddress = mailAddress.equals("unbinded") ? "" : mailAddress;
		if (StringUtils.isEmpty(mailAddress)) {
			mailView.setText(R.string.setting_unbound);
		} else {
			mailView.setText(mailAddress);
		}
	}
}
