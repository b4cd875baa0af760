package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.renbevik.ssms.ui.contact.ContactEnterpriseActivity;
import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.ui.contact.ContactInfoNewActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.soldarex.mihua.ui.contact.ContactActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J35: an enterprise user's contacts list opens the company directory by department; a person not in the
 *  address book opens the screen that adds them; the contact picker shows the directory too. */
@RunWith(RobolectricTestRunner.class)
public class J35EnterpriseTest {
	private StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void directoryByDepartmentAndDetails() throws Exception {
		server = OnlineJobs.startServers("13800000000", "secret1", "13800000002", "secret2");
		server.setUserType("13800000000", "enterprise_user", false);
		server.addEnterpriseContact("销售部", "13800000002", "李四");
		server.addEnterpriseContact("销售部", "13900005555", "钱七");
		HomeActivity home = OnlineJobs.firstBox("13800000000", "secret1", "123456");
		ContactActivity tab = Ui.start(ContactActivity.class, new Intent(home, ContactActivity.class));
		// The contacts list's header opens the directory (for enterprise users only).
		tab.findViewById(R.id.mx_contact_head_enterprise_tv).performClick();
		ContactEnterpriseActivity directory = Ui.open(tab, ContactEnterpriseActivity.class);
		ExpandableListView list = (ExpandableListView) directory.findViewById(R.id.mh_enterprise_contact_elv);
		ExpandableListAdapter departments = list.getExpandableListAdapter();
		assertTrue(OnlineJobs.waitUntil(() -> departments.getGroupCount() == 1));
		assertTrue(Ui.shows(list, "销售部"));

		// A department opens with its people; one not in the address book opens the screen that adds them.
		list.performItemClick(null, 0, 0);
		assertTrue(OnlineJobs.waitUntil(() -> departments.getChildrenCount(0) == 2 && Ui.shows(list, "钱七")));
		int row = Ui.rowShowing(list, "钱七");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ContactInfoNewActivity person = Ui.open(directory, ContactInfoNewActivity.class);
		assertTrue(Screens.visibleTexts(person).contains("13900005555"));

		// The contact picker (new chat) offers the directory as its second page.
		home.findViewById(R.id.mx_main_title_add_btn).performClick();
		Ui.clickInPopup(R.id.mx_main_popmenu_add_conversation_tv);
		PickContactsActivity picker = Ui.open(home, PickContactsActivity.class);
		((RadioButton) picker.findViewById(R.id.pick_contact_rg_enterprise_rb)).setChecked(true);
		Ui.idle();
		ExpandableListView pickList = (ExpandableListView) picker.findViewById(R.id.mh_pick_enterprise_contact_elv);
		assertTrue(Ui.shows(pickList, "销售部"));
		pickList.performItemClick(null, 0, 0);
		assertTrue(OnlineJobs.waitUntil(() -> Ui.shows(pickList, "钱七")));
	}
}
