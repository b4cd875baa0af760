package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.ui.contact.ContactInfoActivity;
import com.renbevik.ssms.ui.contact.ContactInfoPersonalizedActivity;
import com.renbevik.ssms.ui.contact.ContactUpdateActivity;
import com.soldarex.mihua.ui.HomeActivity;
import com.soldarex.mihua.ui.contact.ContactActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.server.StandInServer;

/** J33: the contacts tab lists the address book, app users first in pinyin order; search by pinyin and number;
 *  a contact's details show what it can do; a new name for the contact reaches the server and the list. */
@RunWith(RobolectricTestRunner.class)
public class J33ContactsTest {
	private StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void listSearchDetailsAndRename() throws Exception {
		server = OnlineJobs.startServersWithContacts(new String[] { "13800000003", "王五", "13800000002", "李四",
				"13900001111", "张三" }, "13800000000", "secret1", "13800000002", "secret2", "13800000003", "secret3");
		HomeActivity home = OnlineJobs.firstBox("13800000000", "secret1", "123456");
		ContactActivity tab = Ui.start(ContactActivity.class, new Intent(home, ContactActivity.class));
		ListView list = (ListView) tab.findViewById(R.id.mh_dialer_contact_list_category_mihua);
		assertTrue(OnlineJobs.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
		assertEquals(Arrays.asList("L", "李四"), visible(list, 1));
		assertEquals(Arrays.asList("W", "王五"), visible(list, 2));
		assertEquals(Arrays.asList("非密信用户", "邀请", "张三"), visible(list, 3));
		// app users carry the app's mark, the others an invitation
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.mh_contact_list_item_flag_iv).getVisibility());
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.mh_contact_list_item_invitation_tv).getVisibility());
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.mh_contact_list_item_flag_iv).getVisibility());

		// Search by pinyin and by number; an unknown number finds nobody.
		EditText search = (EditText) tab.findViewById(R.id.contact_list_fragment_search_et);
		search.setText("wangwu");
		assertTrue(OnlineJobs.waitUntil(() -> list.getAdapter().getCount() == 1 && Ui.shows(list, "王五")));
		search.setText("1111");
		assertTrue(OnlineJobs.waitUntil(() -> list.getAdapter().getCount() == 1 && Ui.shows(list, "张三")));
		search.setText("13700000000");
		assertTrue(OnlineJobs.waitUntil(() -> list.getAdapter().getCount() == 0));
		search.setText("");
		assertTrue(OnlineJobs.waitUntil(() -> list.getAdapter().getCount() == 4));

		// An app user's details offer a chat and a call; another's offer invitations.
		Ui.clickInRow(list, "张三", R.id.mh_contact_list_item_content_ll);
		ContactInfoActivity other = Ui.open(tab, ContactInfoActivity.class);
		assertEquals(View.VISIBLE, other.findViewById(R.id.mx_contact_info_invite_msg_btn).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.mx_contact_info_send_msg_btn).getVisibility());
		Ui.clickInRow(list, "王五", R.id.mh_contact_list_item_content_ll);
		ContactInfoActivity info = Ui.open(tab, ContactInfoActivity.class);
		assertTrue(Screens.visibleTexts(info).containsAll(Arrays.asList("王五", "13800000003")));
		assertEquals(View.VISIBLE, info.findViewById(R.id.mx_contact_info_send_msg_btn).getVisibility());
		info.findViewById(R.id.mx_contact_info_personalized_tv).performClick();
		Ui.open(info, ContactInfoPersonalizedActivity.class);

		// A new name from the detail's menu goes to the server and shows in the details and the list.
		info.findViewById(R.id.mx_title_right_ib).performClick();
		Ui.clickInPopup(R.id.mx_contact_info_popmenu_update_nick_tv);
		ContactUpdateActivity rename = Ui.open(info, ContactUpdateActivity.class);
		((EditText) rename.findViewById(R.id.mx_contact_update_name_et)).setText("阿五");
		rename.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(OnlineJobs.waitUntil(rename::isFinishing));
		assertEquals("阿五", OnlineJobs.serverAccount("13800000000").getJSONObject("contacts")
				.getJSONObject("13800000003").getString("name"));
		Ui.back(info);
		assertTrue(Screens.visibleTexts(info).contains("阿五"));
		assertTrue(OnlineJobs.waitUntil(() -> Ui.shows(list, "阿五")));
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The texts a row shows to the user (its visible views only). */
	private static java.util.List<String> visible(ListView list, int position) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		collect(row(list, position), texts);
		return texts;
	}

	private static void collect(View view, java.util.List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof android.widget.TextView) {
			String t = ((android.widget.TextView) view).getText().toString();
			if (!t.isEmpty()) texts.add(t);
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
