package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.ssms.ui.HomeActivity;
import com.renbevik.ssms.ui.contact.ContactEnterpriseActivity;
import com.renbevik.ssms.ui.contact.ContactNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J52: the older home screen (drawer and four tabs) after login: the drawer shows the user's number, the contacts
 *  tab lists the address book and its header opens the enterprise directory, and a contact added from the tab's
 *  "+" menu joins the list. */
@RunWith(RobolectricTestRunner.class)
public class J52OldHomeScreenTest {
	private StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void contactsTabAfterLogin() throws Exception {
		server = OnlineJobs.startServersWithContacts(new String[] { "13800000003", "王五" },
				"13800000000", "secret1", "13800000003", "secret3");
		com.soldarex.mihua.ui.HomeActivity current = OnlineJobs.firstBox("13800000000", "secret1", "123456");
		HomeActivity home = Ui.start(HomeActivity.class, new Intent(current, HomeActivity.class));
		assertEquals("13800000000", ((TextView) home.findViewById(R.id.mx_home_number_tv)).getText().toString());

		home.findViewById(R.id.mx_home_contact_rb).performClick();
		Ui.idle();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.mx_home_vp)).getCurrentItem());
		ListView list = (ListView) home.findViewById(R.id.mh_dialer_contact_list_category_mihua);
		assertTrue(OnlineJobs.waitUntil(() -> Ui.shows(list, "王五")));
		home.findViewById(R.id.mx_contact_head_enterprise_tv).performClick();
		Ui.open(home, ContactEnterpriseActivity.class);

		home.findViewById(R.id.mx_home_title_right_ib).performClick();
		Ui.clickInPopup(R.id.mx_contact_popmenu_new_contact);
		ContactNewActivity create = Ui.open(home, ContactNewActivity.class);
		((EditText) create.findViewById(R.id.mx_contact_new_name_et)).setText("赵六");
		((EditText) create.findViewById(R.id.mx_contact_new_number_et)).setText("13900004444");
		create.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(OnlineJobs.waitUntil(create::isFinishing));
		assertTrue(OnlineJobs.waitUntil(() -> Ui.shows(list, "赵六") && Ui.shows(list, "王五")));
	}
}
