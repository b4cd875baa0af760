/*
 * Reads and writes login credentials in the private preference file "com.renbevik.ssms.prefes",
 * passing values through EncryptUtils' default AES in both directions. encryptStoredCredentials
 * instead works on the app's default preferences under different keys.
 */
package com.renbevik.ssms.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.StringUtils;

/**
 * 使用SharedPreferences存储账户信息，账号和密码加密后保存
 */
class AccountPrefs {

	public AccountPrefs() {

	}

	/**
	 * The default is encrypted before lookup so the same decrypt step yields it back when the key
	 * is missing. An empty stored value is returned without decrypting.
	 */
	public String getAccount(String defaultAccout) {
		SharedPreferences pref = SSMSApplication.getInstance()
				.getSharedPreferences("com.renbevik.ssms.prefes",
						Context.MODE_PRIVATE);
		String account = pref.getString("user_account",
				EncryptUtils.getInstance().encryptAesDefault(defaultAccout));
		if(!StringUtils.isEmpty(account)){
			account = EncryptUtils.getInstance().decryptAesDefault(account);
		}
		return account;
	}
	
	public String getDefaultAccount(){
		return getAccount(SSMSApplication.getInstance().getResources().getString(R.string.no_account));
	}

	public String getPassword(String defaultPwd) {
		SharedPreferences pref = SSMSApplication.getInstance()
				.getSharedPreferences("com.renbevik.ssms.prefes",
						Context.MODE_PRIVATE);
		String password = pref.getString("user_password",
				EncryptUtils.getInstance().encryptAesDefault(defaultPwd));
		if(!StringUtils.isEmpty(password)){
			password = EncryptUtils.getInstance().decryptAesDefault(password);
		}
		return password;
	}

	/**
	 * Each call encrypts whatever is stored under user_id and password again, so two calls leave
	 * doubly encrypted values. Missing keys are written as the encryption of an empty string.
	 */
	public boolean encryptStoredCredentials() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(SSMSApplication.instance);
		String account = pref.getString("user_id", "");
		account = EncryptUtils.getInstance().encryptAesDefault(account);
		String password = pref.getString("password", "");
		password = EncryptUtils.getInstance().encryptAesDefault(password);
		Editor editor = pref.edit();
		editor.putString("user_id", account);
		editor.putString("password", password);
		boolean ret = editor.commit();
		return ret;
	}

	/**
	 * True only when both decoded values are non-empty; a missing key decodes back to the empty
	 * default passed here.
	 */
	public boolean hasCredentials() {
		return !this.getAccount("").equals("") && !this.getPassword("").equals("");
	}

	/**
	 * Empty or null values are stored as they are, without encryption; commit() writes
	 * synchronously and its result is returned.
	 */
	public boolean saveAccount(final String account, final String password) {
		SharedPreferences pref = SSMSApplication.getInstance()
				.getSharedPreferences("com.renbevik.ssms.prefes",
						Context.MODE_PRIVATE);
		String tmpAcc = account;
		if(!StringUtils.isEmpty(account)){
			tmpAcc = EncryptUtils.getInstance().encryptAesDefault(account);
		}
		String tmpPwd = password;
		if(!StringUtils.isEmpty(password)){
			tmpPwd = EncryptUtils.getInstance().encryptAesDefault(password);
		}
		Editor editor = pref.edit();
		editor.putString("user_account", tmpAcc);
		editor.putString("user_password", tmpPwd);
		boolean ret = editor.commit();
		return ret;
	}

}
