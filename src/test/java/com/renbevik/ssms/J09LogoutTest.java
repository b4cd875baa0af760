package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.renbevik.ssms.account.BillingState;
import com.renbevik.ssms.ui.about.HelpActivity;
import com.renbevik.ssms.ui.compose.PopDialogActivity;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.ui.settings.SettingsActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** J09: an unpaid login, the account-state pop-ups (unpaid, replaced) and logging out back to the entrance. */
@RunWith(RobolectricTestRunner.class)
public class J09LogoutTest {
	static final String ME = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** The task list the system reports: the app's help screen on top. */
	static void helpScreenOnTop() {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), HelpActivity.class);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(top));
	}

	static Intent nextPopup() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (i != null && !PopDialogActivity.class.getName().equals(i.getComponent().getClassName())) {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return i;
	}

	static int oweState() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.renbevik.ssms.prefes", 0).getInt("has_owe", -1);
	}

	@Test
	public void popUpsAndLogout() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = OnlineJobs.startServers(ME, "secret1", "13800000002", "secret2");

		// an unpaid account logs in: the app takes it as a login, notes the debt and stays offline
		server.setPaid(ME, false);
		assertEquals(HelpActivity.class.getName(), OnlineJobs.logIn(ME, "secret1").getComponent().getClassName());
		assertEquals(BillingState.NO_BILL.ordinal(), oweState());
		assertFalse(SMMSManager.instance.getAccountStore().isOnline());
		assertTrue(SSMSApplication.isRegistered());

		// paid; the network comes back, the app logs in again
		server.setPaid(ME, true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(OnlineJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(null);
			return SMMSManager.instance.getAccountStore().isOnline();
		}));
		assertEquals(BillingState.NORMAL.ordinal(), oweState());
		helpScreenOnTop();

		// the account becomes unpaid: the server says no_bill, the app goes offline and shows the pay notice
		server.setPaid(ME, false);
		final Intent[] popup = new Intent[1];
		assertTrue(OnlineJobs.waitUntil(() -> (popup[0] = nextPopup()) != null));
		assertEquals(6, popup[0].getIntExtra("type", -1));
		assertEquals(BillingState.NO_BILL.ordinal(), oweState());
		assertFalse(SMMSManager.instance.getAccountStore().isOnline());
		PopDialogActivity pay = Robolectric.buildActivity(PopDialogActivity.class, popup[0]).setup().get();
		assertEquals(pay.getString(R.string.pay_notice_other), ((TextView) pay.findViewById(R.id.message)).getText().toString());

		// paid again; the network comes back, the app logs in again
		server.setPaid(ME, true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(OnlineJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(null);
			return SMMSManager.instance.getAccountStore().isOnline();
		}));
		assertEquals(BillingState.NORMAL.ordinal(), oweState());

		// the same account logs in elsewhere: the server says replaced, the app stays offline and says so
		try (OnlineJobs.Peer elsewhere = new OnlineJobs.Peer(SMMSManager.instance.getPushManager().getToken(ME), ME, "secret1")) {
			assertTrue(OnlineJobs.waitUntil(() -> (popup[0] = nextPopup()) != null));
			assertEquals(1, popup[0].getIntExtra("type", -1));
			PopDialogActivity replaced = Robolectric.buildActivity(PopDialogActivity.class, popup[0]).setup().get();
			assertEquals(replaced.getString(R.string.elsewhere_login), ((TextView) replaced.findViewById(R.id.message)).getText().toString());
			assertTrue(OnlineJobs.waitUntil(() -> !SMMSManager.instance.getAccountStore().isOnline()));
			assertTrue(SMMSManager.instance.getAccountStore().isForceOffline());
		}

		// back through the launcher: the entrance clears the forced offline and reconnects
		Robolectric.buildActivity(EntranceActivity.class).setup();
		assertTrue(OnlineJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(null);
			return SMMSManager.instance.getAccountStore().isOnline();
		}));

		// log out from the settings: confirm, the logout request goes to the server, back to the entrance
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.mx_settings_logout_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.findViewById(R.id.positiveButton).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(OnlineJobs.waitUntil(() -> !SMMSManager.instance.getAccountStore().isOnline()));
		assertFalse(SSMSApplication.isRegistered());
		assertEquals("", SMMSManager.instance.getAccountStore().getUserId());
	}
}
