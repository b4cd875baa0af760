package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.ui.contact.AddContactListActivity;
import com.renbevik.ssms.ui.contact.ContactNewActivity;
import com.renbevik.ssms.ui.pickcontact.PickSysContactActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J34: from the home screen's "add friends", pick phone contacts to import, then add one by hand; both reach
 *  the address book on the server, and a contact already imported is not offered again. */
@RunWith(RobolectricTestRunner.class)
public class J34AddContactTest {
	private StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void importPhoneContactsAndAddByHand() throws Exception {
		PhoneBook.install("张三", "13900001111", "李四", "138 0000 0002", "王五", "13900003333");
		server = OnlineJobs.startServers("13800000000", "secret1", "13800000002", "secret2");
		HomeActivity home = OnlineJobs.firstBox("13800000000", "secret1", "123456");
		home.findViewById(R.id.mx_main_title_add_btn).performClick();
		Ui.clickInPopup(R.id.mx_main_popmenu_add_contact_tv);
		AddContactListActivity add = Ui.open(home, AddContactListActivity.class);

		add.findViewById(R.id.mx_add_contact_list_sys_contact_layout).performClick();
		PickSysContactActivity pick = Ui.open(add, PickSysContactActivity.class);
		assertTrue(OnlineJobs.waitUntil(() -> pick.findViewById(R.id.contacts) != null
				&& ((ListView) pick.findViewById(R.id.contacts)).getAdapter() != null));
		ListView phone = (ListView) pick.findViewById(R.id.contacts);
		assertEquals(3, phone.getAdapter().getCount());
		Ui.clickInRow(phone, "李四", R.id.pick_sys_contact_item_content_ll);
		Ui.clickInRow(phone, "张三", R.id.pick_sys_contact_item_content_ll);
		pick.findViewById(R.id.pick_sys_contact_ok_btn).performClick();
		assertTrue(OnlineJobs.waitUntil(pick::isFinishing));
		JSONObject book = OnlineJobs.serverAccount("13800000000").getJSONObject("contacts");
		assertEquals("李四", book.getJSONObject("13800000002").getString("name"));
		assertEquals("张三", book.getJSONObject("13900001111").getString("name"));
		assertFalse(book.has("13900003333"));

		// By hand.
		add.findViewById(R.id.mx_add_contact_list_add_layout).performClick();
		ContactNewActivity create = Ui.open(add, ContactNewActivity.class);
		((EditText) create.findViewById(R.id.mx_contact_new_name_et)).setText("赵六");
		((EditText) create.findViewById(R.id.mx_contact_new_number_et)).setText("13900004444");
		create.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(OnlineJobs.waitUntil(create::isFinishing));
		assertEquals("赵六", OnlineJobs.serverAccount("13800000000").getJSONObject("contacts")
				.getJSONObject("13900004444").getString("name"));

		// The phone contacts offered next time are those not imported yet.
		add.findViewById(R.id.mx_add_contact_list_sys_contact_layout).performClick();
		PickSysContactActivity again = Ui.open(add, PickSysContactActivity.class);
		assertTrue(OnlineJobs.waitUntil(() -> ((ListView) again.findViewById(R.id.contacts)).getAdapter() != null));
		ListView rest = (ListView) again.findViewById(R.id.contacts);
		assertEquals(1, rest.getAdapter().getCount());
		assertTrue(Ui.shows(rest, "王五"));
	}
}
