package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** J51: an account whose trial ends while online is taken offline and sees the trial notice, which leads to the pay
 *  page. */
@RunWith(RobolectricTestRunner.class)
public class J51TrialEndTest {
	static final String ME = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void endedTrialSeesTheTrialNotice() throws Exception {
		server = OnlineJobs.startServers(ME, "secret1");
		OnlineJobs.firstBox(ME, "secret1", "123456");
		assertTrue(OnlineJobs.waitUntil(() -> SMMSManager.instance.getAccountStore().isOnline()));
		OnlineJobs.homeOnTop();

		server.setTrialEnded(ME);
		PopDialogActivity notice = Ui.start(PopDialogActivity.class, OnlineJobs.popup());
		assertEquals(notice.getString(R.string.trial_end_notice_other), ((TextView) notice.findViewById(R.id.message)).getText().toString());
		notice.findViewById(R.id.positiveButton).performClick();
		Ui.open(notice, PayWebViewActivity.class);
		assertTrue(!SMMSManager.instance.getAccountStore().isOnline());
		assertEquals(BillingState.NO_TRIAL.ordinal(), RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.renbevik.ssms.prefes", 0).getInt("has_owe", -1));
	}
}
