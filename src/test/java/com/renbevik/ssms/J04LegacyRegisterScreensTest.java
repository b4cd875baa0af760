package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renbevik.ssms.ui.about.HelpActivity;

import com.renbevik.ssms.ui.login.RegisterActivity;
import com.renbevik.ssms.ui.login.RegisterCheckVerificationActivity;
import com.renbevik.ssms.ui.login.RegisterFirstStepActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** J04: the older registration screens (nothing in the live flow starts them) open with their forms. */
@RunWith(RobolectricTestRunner.class)
public class J04LegacyRegisterScreensTest {
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void legacyScreensOpen() throws Exception {
		Intent first = new Intent(RuntimeEnvironment.getApplication(), RegisterFirstStepActivity.class);
		Intent second = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("number", "13800000004").putExtra("id", "42");
		Intent check = new Intent(RuntimeEnvironment.getApplication(), RegisterCheckVerificationActivity.class)
				.putExtra("com.renbevik.ssms.ui.login.RegisterCheckVerificationActivity.number", "13800000004");
		for (Activity screen : new Activity[] { Ui.start(RegisterFirstStepActivity.class, first), Ui.start(RegisterActivity.class, second),
				Ui.start(RegisterCheckVerificationActivity.class, check) }) {
			assertTrue(screen.getClass().getSimpleName(), Screens.visibleTexts(screen).contains(screen.getString(R.string.register)));
			assertTrue(!screen.isFinishing());
		}
	}

	/** The number the SMS tied to session 42 registers with a password on RegisterActivity, and the login that follows takes it. */
	@Test
	public void legacyRegisterLogsIn() throws Exception {
		server = OnlineJobs.startServers();
		server.receiveSms("13800000014", "MX,Android,42,1");
		server.setPaid("13800000014", true);
		// the first step fetches the server list for the number
		SMMSManager.instance.getPushManager().fetchServers("13800000014");
		assertTrue(com.renbevik.ssms.servers.ServerUrls.getServiceServerUrl().contains("127.0.0.1"));
		RegisterActivity register = Ui.start(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("number", "13800000014").putExtra("id", "42"));
		((EditText) register.findViewById(R.id.register_second_step_passwd_et)).setText("legacy1");
		register.findViewById(R.id.mx_title_right_ib).performClick();
		assertEquals(HelpActivity.class.getName(), MediaJobs.nextScreen(register).getComponent().getClassName());
	}
}
