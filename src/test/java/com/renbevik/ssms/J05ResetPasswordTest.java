package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renbevik.ssms.ui.about.HelpActivity;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.ui.login.LoginActivity;
import com.renbevik.ssms.ui.login.ResetPasswdActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J05: a user who forgot the password resets it with an SMS code from the login screen, then logs in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class J05ResetPasswordTest {
	static final String NUMBER = "13800000005";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void resetThenLogIn() throws Exception {
		server = OnlineJobs.startServers(NUMBER, "forgot1");
		EntranceActivity entrance = Ui.start(EntranceActivity.class, null);
		assertTrue(OnlineJobs.waitUntil(() -> entrance.findViewById(R.id.entrance_login) != null));
		entrance.findViewById(R.id.entrance_login).performClick();
		LoginActivity login = Ui.open(entrance, LoginActivity.class);
		login.findViewById(R.id.login_forget_tv).performClick();
		ResetPasswdActivity reset = Ui.open(login, ResetPasswdActivity.class);

		((EditText) reset.findViewById(R.id.reset_passwd_verification_number)).setText(NUMBER);
		reset.findViewById(R.id.reset_passwd_verification_get_code).performClick();
		Ui.clickInDialog(R.id.positiveButton);
		assertTrue(OnlineJobs.waitUntil(() -> server.resetCode(NUMBER) != null));
		((EditText) reset.findViewById(R.id.reset_passwd_verification_code)).setText(server.resetCode(NUMBER));
		reset.findViewById(R.id.reset_passwd_verification_next).performClick();
		assertTrue(OnlineJobs.waitUntil(() -> reset.findViewById(R.id.reset_passwd_confirm).getVisibility() == View.VISIBLE));

		((EditText) reset.findViewById(R.id.reset_passwd_confirm_passwd_1)).setText("remember2");
		((EditText) reset.findViewById(R.id.reset_passwd_confirm_passwd_2)).setText("remember2");
		reset.findViewById(R.id.reset_passwd_confirm_btn).performClick();
		assertTrue(OnlineJobs.waitUntil(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast())));

		// back on the login screen, the number filled in: the new password logs in
		Intent back = Ui.started(reset, LoginActivity.class);
		assertEquals(NUMBER, back.getStringExtra("account"));
		LoginActivity again = Ui.start(LoginActivity.class, back);
		assertEquals(HelpActivity.class.getName(), OnlineJobs.logIn(again, NUMBER, "remember2").getComponent().getClassName());
	}
}
