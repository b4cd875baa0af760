package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.renbevik.ssms.ui.about.HelpActivity;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J02: log in with a phone number and password against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class J02LoginTest {
	static final String NUMBER = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** An empty number, then a wrong password, then the right one: as a user would try it. */
	@Test
	public void logIn() throws Exception {
		server = OnlineJobs.startServers(NUMBER, "secret1");
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		assertTrue(OnlineJobs.waitUntil(() -> entrance.findViewById(R.id.entrance_login) != null));
		entrance.findViewById(R.id.entrance_login).performClick();
		Intent next = shadowOf(entrance).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		EditText number = (EditText) login.findViewById(R.id.login_number_et);
		EditText password = (EditText) login.findViewById(R.id.login_passwd_et);

		// an empty number is refused by the screen's own check
		login.findViewById(R.id.login_confirm_btn).performClick();
		assertEquals(login.getString(R.string.tel_input_null), ShadowToast.getTextOfLatestToast());

		// a wrong password shows its message and stays on the login screen
		number.setText(NUMBER);
		password.setText("wrong");
		login.findViewById(R.id.login_confirm_btn).performClick();
		String wrong = login.getString(R.string.wrong_password);
		assertTrue(OnlineJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(login);
			return wrong.equals(ShadowToast.getTextOfLatestToast());
		}));
		assertEquals("", password.getText().toString());
		assertFalse(login.isFinishing());
		assertFalse(SSMSApplication.isRegistered());

		// the right password: lookup, socket auth, then the first-run help screens (no box yet)
		password.setText("secret1");
		login.findViewById(R.id.login_confirm_btn).performClick();
		final Intent[] started = new Intent[1];
		assertTrue(OnlineJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(login);
			return (started[0] = shadowOf(login).getNextStartedActivity()) != null;
		}));
		assertEquals(HelpActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(login.getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertTrue(SMMSManager.instance.getAccountStore().isOnline());
		assertTrue(SSMSApplication.isRegistered());
		assertEquals(NUMBER, SMMSManager.instance.getAccountStore().getUserId());
	}
}
