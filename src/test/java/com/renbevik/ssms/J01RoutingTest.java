package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.about.HelpActivity;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J01: once registered, the launcher's entrance screen goes straight on: to the help screens while no box exists, then to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class J01RoutingTest {
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void registeredUserSkipsTheEntranceScreen() throws Exception {
		server = OnlineJobs.startServers("13800000001", "secret1");
		assertEquals(HelpActivity.class.getName(), OnlineJobs.logIn("13800000001", "secret1").getComponent().getClassName());
		assertTrue(SSMSApplication.isRegistered());

		// the app is opened again from the launcher
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		assertTrue(OnlineJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(entrance);
			return (next[0] = shadowOf(entrance).getNextStartedActivity()) != null;
		}));
		assertEquals(HelpActivity.class.getName(), next[0].getComponent().getClassName());
		// a registered start also brings the account online
		assertTrue(OnlineJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(entrance);
			return SMMSManager.instance.getAccountStore().isOnline();
		}));

		// with a box (as the box screen stores it), the launcher goes on to the home screen
		PasswordManager.addPassword("123456", 0, 0);
		EntranceActivity again = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		assertTrue(OnlineJobs.waitUntil(() -> (next[0] = shadowOf(again).getNextStartedActivity()) != null));
		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
