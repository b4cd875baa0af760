package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.renbevik.ssms.account.BillingState;
import com.renbevik.ssms.ui.compose.PopDialogActivity;
import com.renbevik.ssms.ui.pay.PayWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** J51: an account that becomes unpaid is taken offline and sees the app's pay notice, which leads to the pay page; it stays offline. */
@RunWith(RobolectricTestRunner.class)
public class J51BillingTest {
	static final String ME = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void unpaidAccountSeesThePayNotice() throws Exception {
		server = OnlineJobs.startServers(ME, "secret1");
		OnlineJobs.firstBox(ME, "secret1", "123456");
		assertTrue(OnlineJobs.waitUntil(() -> SMMSManager.instance.getAccountStore().isOnline()));
		OnlineJobs.homeOnTop();

		server.setPaid(ME, false);
		PopDialogActivity notice = Ui.start(PopDialogActivity.class, OnlineJobs.popup());
		assertEquals(notice.getString(R.string.pay_notice_other), ((TextView) notice.findViewById(R.id.message)).getText().toString());
		notice.findViewById(R.id.positiveButton).performClick();
		Ui.open(notice, PayWebViewActivity.class);

		// the check stays in force: reconnecting is refused while the account is unpaid
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		for (int i = 0; i < 20; i++) {
			OnlineJobs.runStartedServices(null);
			Ui.idle();
			Thread.sleep(100);
		}
		assertFalse(SMMSManager.instance.getAccountStore().isOnline());
		assertEquals(BillingState.NO_BILL.ordinal(), RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.renbevik.ssms.prefes", 0).getInt("has_owe", -1));
	}
}
