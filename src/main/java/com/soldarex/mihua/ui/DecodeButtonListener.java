/*
 * Opens the unlock screen built by PasswordManager.createUnlockIntent when the home screen's
 * decode button is clicked; HomeActivity.onCreate registers it.
 */
package com.soldarex.mihua.ui;

import android.view.View;

import com.renbevik.ssms.password.PasswordManager;

class DecodeButtonListener implements View.OnClickListener {
	final HomeActivity activity;

	DecodeButtonListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(PasswordManager
				.createUnlockIntent(activity));
	}
}
