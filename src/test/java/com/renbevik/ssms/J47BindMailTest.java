package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.renbevik.ssms.ui.settings.SettingsAccountManagerActivity;
import com.renbevik.ssms.ui.settings.SettingsActivity;
import com.renbevik.ssms.ui.settings.SettingsBindMailActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J47: settings, account management, bind an e-mail address (a malformed one is refused first). */
@RunWith(RobolectricTestRunner.class)
public class J47BindMailTest {
	static final String ME = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void bindMail() throws Exception {
		server = OnlineJobs.startServers(ME, "secret1");
		HomeActivity home = OnlineJobs.firstBox(ME, "secret1", "123456");
		SettingsActivity settings = Ui.start(SettingsActivity.class, new Intent(home, SettingsActivity.class));
		settings.findViewById(R.id.mx_settings_account_manager_tv).performClick();
		SettingsAccountManagerActivity account = Ui.open(settings, SettingsAccountManagerActivity.class);
		assertTrue(Screens.visibleTexts(account).contains(account.getString(R.string.setting_unbound)));

		account.findViewById(R.id.settings_account_manager_mail_ll).performClick();
		SettingsBindMailActivity bind = Ui.open(account, SettingsBindMailActivity.class);
		EditText mail = (EditText) bind.findViewById(R.id.bind_mail_et);
		mail.setText("ann@");
		bind.findViewById(R.id.mx_title_right_ib).performClick();
		assertEquals(bind.getString(R.string.bind_mail_error2), ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());

		mail.setText("ann@example.com");
		bind.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(OnlineJobs.waitUntil(bind::isFinishing));
		Ui.back(account);
		assertTrue(Screens.visibleTexts(account).contains("ann@example.com"));
		assertEquals("ann@example.com", OnlineJobs.serverAccount(ME).getString("email"));
	}
}
