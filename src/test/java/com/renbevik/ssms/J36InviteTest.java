package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.renbevik.ssms.ui.MineActivity;
import com.renbevik.ssms.ui.contact.InvateContactsActivity;
import com.renbevik.ssms.ui.settings.SettingsInvitateActivity;
import com.soldarex.mihua.ui.HomeActivity;
import com.soldarex.mihua.ui.contact.ContactActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J36: invite contacts who don't use the app: several at once by ordinary SMS from the contacts list, one from
 *  its row; from the mine tab by SMS, e-mail, and WeChat (not installed: the screen says so). */
@RunWith(RobolectricTestRunner.class)
public class J36InviteTest {
	private StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void inviteBySmsEmailAndShare() throws Exception {
		server = OnlineJobs.startServersWithContacts(new String[] { "13800000002", "李四", "13900001111", "张三",
				"13900005555", "钱七" }, "13800000000", "secret1", "13800000002", "secret2");
		HomeActivity home = OnlineJobs.firstBox("13800000000", "secret1", "123456");
		ContactActivity tab = Ui.start(ContactActivity.class, new Intent(home, ContactActivity.class));
		ListView contacts = (ListView) tab.findViewById(R.id.mh_dialer_contact_list_category_mihua);
		assertTrue(OnlineJobs.waitUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 4));

		// A row's invitation opens the SMS composer to that number with the invitation.
		Ui.clickInRow(contacts, "张三", R.id.mh_contact_list_item_invitation_tv);
		Intent sms = shadowOf(tab.getApplication()).getNextStartedActivity();
		assertEquals("smsto:13900001111", sms.getDataString());
		assertEquals(tab.getString(R.string.invite_by_social), sms.getStringExtra("sms_body"));

		// The batch screen lists only the contacts who don't use the app and sends each an SMS.
		tab.findViewById(R.id.mx_contact_list_fragment_head_invited_tv).performClick();
		InvateContactsActivity batch = Ui.open(tab, InvateContactsActivity.class);
		assertTrue(OnlineJobs.waitUntil(() -> batch.findViewById(R.id.contacts) != null
				&& ((ListView) batch.findViewById(R.id.contacts)).getAdapter() != null));
		ListView others = (ListView) batch.findViewById(R.id.contacts);
		assertEquals(2, others.getAdapter().getCount());
		Ui.clickInRow(others, "钱七", R.id.mx_invate_contact_item_content_ll);
		batch.findViewById(R.id.title_ll_right).performClick();
		Ui.clickInDialog(R.id.positiveButton);
		assertEquals("13900005555", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(batch.isFinishing());

		// From the mine tab.
		MineActivity mine = Ui.start(MineActivity.class, new Intent(home, MineActivity.class));
		mine.findViewById(R.id.mx_mine_invitate_tv).performClick();
		SettingsInvitateActivity invite = Ui.open(mine, SettingsInvitateActivity.class);
		invite.findViewById(R.id.settings_invitate_sms_tv).performClick();
		assertEquals(invite.getString(R.string.invite_by_social), shadowOf(invite).getNextStartedActivity().getStringExtra("sms_body"));
		invite.findViewById(R.id.settings_invitate_mail_tv).performClick();
		Intent mail = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		invite.findViewById(R.id.settings_invitate_weichat_tv).performClick();
		assertEquals("您未安装微信", ShadowToast.getTextOfLatestToast());
	}
}
