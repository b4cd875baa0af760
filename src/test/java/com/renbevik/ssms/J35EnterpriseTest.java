package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.renbevik.ssms.enterprise.EnterpriseContactData;
import com.renbevik.ssms.ui.compose.group.GroupAddMembersActivity;
import com.renbevik.ssms.ui.contact.ContactEnterpriseActivity;
import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.ui.contact.ContactInfoNewActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.ui.pickcontact.enterprise.UpdateEnterpriseContactActivity;
import com.soldarex.mihua.ui.contact.ContactActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J35: an enterprise user's contacts list opens the company directory by department; a person not in the
 *  address book opens the screen that adds them; the contact picker and a group's member picker show it too; a
 *  person's number is changed. */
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

		// A group's member picker takes a person from the directory by number.
		GroupAddMembersActivity add = Ui.start(GroupAddMembersActivity.class, new Intent(home, GroupAddMembersActivity.class));
		((RadioButton) add.findViewById(R.id.pick_contact_rg_enterprise_rb)).setChecked(true);
		Ui.idle();
		ExpandableListView people = (ExpandableListView) add.findViewById(R.id.add_members_enterprise_fragment_elv);
		assertTrue(OnlineJobs.waitUntil(() -> Ui.shows(people, "销售部")));
		people.performItemClick(null, 0, 0);
		assertTrue(OnlineJobs.waitUntil(() -> Ui.shows(people, "钱七")));
		int qian = Ui.rowShowing(people, "钱七");
		people.performItemClick(people.getAdapter().getView(qian, null, people), qian, qian);
		add.findViewById(R.id.mx_title_right_ib).performClick();
		assertEquals("13900005555;", shadowOf(add).getResultIntent().getStringExtra("members"));

		// A person's number changed to one already listed is refused; changed again, it replaces that person only.
		UpdateEnterpriseContactActivity edit = Ui.start(UpdateEnterpriseContactActivity.class, new Intent(home,
				UpdateEnterpriseContactActivity.class).putExtra("key_contact_name", "李四").putExtra("key_contact_number", "13800000002")
				.putExtra("key_contact_group_index", 0).putExtra("key_contact_child_index", 0));
		((EditText) edit.findViewById(R.id.pick_add_number_et)).setText("13900005555");
		edit.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(OnlineJobs.waitUntil(() -> edit.getString(R.string.update_contact_failed_contact_exists).equals(ShadowToast.getTextOfLatestToast())));
		((EditText) edit.findViewById(R.id.pick_add_number_et)).setText("13900006666");
		edit.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(OnlineJobs.waitUntil(edit::isFinishing));
		assertTrue(OnlineJobs.waitUntil(() -> EnterpriseContactData.contacts.get(0).toString().contains("13900005555")
				&& EnterpriseContactData.contacts.get(0).toString().contains("13900006666")));
	}
}
