package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.renbevik.ssms.ui.about.HelpActivity;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.ui.login.LoginActivity;
import com.renbevik.ssms.ui.login.UpdatePasswrodActivity;
import com.renbevik.ssms.ui.settings.SettingsAccountManagerActivity;
import com.renbevik.ssms.ui.settings.SettingsActivity;
import com.renbevik.ssms.ui.settings.UpdatePasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J06: an enterprise user on the given default password must change it after login; later it is changed again in the settings. */
@RunWith(RobolectricTestRunner.class)
public class J06ChangePasswordTest {
	static final String NUMBER = "13800123456";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void forcedThenFromSettings() throws Exception {
		server = OnlineJobs.startServers(NUMBER, "123456");
		server.setUserType(NUMBER, "enterprise_user", true);
		UpdatePasswrodActivity forced = Ui.start(UpdatePasswrodActivity.class, OnlineJobs.logIn(NUMBER, "123456"));
		((EditText) forced.findViewById(R.id.update_passwd_et1)).setText("second2");
		((EditText) forced.findViewById(R.id.update_passwd_et2)).setText("second2");
		forced.findViewById(R.id.title_ll_right).performClick();
		assertTrue(OnlineJobs.waitUntil(() -> shadowOf(forced).peekNextStartedActivity() != null));
		Ui.open(forced, HelpActivity.class);

		// settings, account, change password: old, new, new again
		SettingsActivity settings = Ui.start(SettingsActivity.class, null);
		settings.findViewById(R.id.mx_settings_account_manager_tv).performClick();
		SettingsAccountManagerActivity account = Ui.open(settings, SettingsAccountManagerActivity.class);
		account.findViewById(R.id.settings_account_manager_modify_passwd_ll).performClick();
		UpdatePasswordActivity change = Ui.open(account, UpdatePasswordActivity.class);
		((EditText) change.findViewById(R.id.update_passwd_new0_et)).setText("third333");
		((EditText) change.findViewById(R.id.update_passwd_new1_et)).setText("third333");
		change.findViewById(R.id.mx_title_right_ib).performClick();
		assertEquals(change.getString(R.string.update_password_old_passwd_is_null), ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.update_passwd_old_et)).setText("second2");
		change.findViewById(R.id.mx_title_right_ib).performClick();
		String done = change.getString(R.string.update_password_success);
		assertTrue(OnlineJobs.waitUntil(() -> done.equals(ShadowToast.getTextOfLatestToast())));

		// logged out, the old password no longer logs in, the new one does
		settings.findViewById(R.id.mx_settings_logout_btn).performClick();
		Ui.clickInDialog(R.id.positiveButton);
		Ui.started(settings, EntranceActivity.class);
		assertTrue(OnlineJobs.waitUntil(() -> !SSMSApplication.isRegistered()));
		LoginActivity login = OnlineJobs.loginScreen();
		((EditText) login.findViewById(R.id.login_number_et)).setText(NUMBER);
		((EditText) login.findViewById(R.id.login_passwd_et)).setText("second2");
		login.findViewById(R.id.login_confirm_btn).performClick();
		String wrong = login.getString(R.string.wrong_password);
		assertTrue(OnlineJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(login);
			return wrong.equals(ShadowToast.getTextOfLatestToast());
		}));
		assertEquals(HelpActivity.class.getName(), OnlineJobs.logIn(login, NUMBER, "third333").getComponent().getClassName());
	}
}
