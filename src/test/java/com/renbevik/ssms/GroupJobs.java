package com.renbevik.ssms;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.group.GroupDetailsActivity;
import com.renbevik.ssms.ui.compose.group.GroupsListActivity;
import com.renbevik.ssms.ui.conversation.ConversationActivity;
import com.soldarex.mihua.ui.HomeActivity;
import com.soldarex.mihua.ui.contact.ContactActivity;

import standin.server.StandInServer;

/** Test helper for the group jobs: three accounts, ME on the home screen with B and C in the address book, a group. */
final class GroupJobs {
	static final String ME = "13800000001", B = "13800000002", C = "13800000003";

	private GroupJobs() {
	}

	/** Starts the stand-in with ME, B and C (Bob and Carol in ME's address book); ME logs in and sets a first box. */
	static HomeActivity home(StandInServer[] server) throws Exception {
		server[0] = OnlineJobs.startServersWithContacts(new String[] { B, "Bob", C, "Carol" }, ME, "secret1", B, "secret2", C, "secret3");
		HomeActivity home = OnlineJobs.firstBox(ME, "secret1", "123456");
		assertTrue(OnlineJobs.waitUntil(() -> SMMSManager.instance.getDataCache().getContactList().size() == 2));
		return home;
	}

	/** ME's group with B and C, made through the app's group manager as the pick screen makes it. */
	static GroupInfo group() throws Exception {
		// waits for the manager's "created" message (70, with the id), as the pick screen does
		final String[] made = new String[1];
		Handler created = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 70) made[0] = (String) msg.obj;
			}
		};
		GroupManager groups = new GroupManager();
		groups.addHandler(created);
		groups.createGroup(new String[] { B, C });
		assertTrue(OnlineJobs.waitUntil(() -> made[0] != null));
		groups.removeHandler(created);
		return GroupManager.findGroup(made[0]);
	}

	/** From the home screen's contacts tab: the groups list, the group's chat, then its details from the chat's title. */
	static GroupDetailsActivity detailsFromContacts(HomeActivity home) throws Exception {
		ContactActivity contacts = Ui.start(ContactActivity.class, new Intent(home, ContactActivity.class));
		// the list's header row leads to the groups
		ListView people = (ListView) contacts.findViewById(R.id.mh_dialer_contact_list_category_mihua);
		assertTrue(OnlineJobs.waitUntil(() -> people.getAdapter() != null));
		people.getAdapter().getView(0, null, people).findViewById(R.id.mh_contact_head_name_tv).performClick();
		GroupsListActivity groups = Ui.open(contacts, GroupsListActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.groups_lv);
		Ui.tap(list, Ui.rowShowing(list, "1个群组") - 1);
		ComposeActivity chat = Ui.open(groups, ComposeActivity.class);
		chat.findViewById(R.id.mx_compose_contact_btn_right_btn).performClick();
		return Ui.open(chat, GroupDetailsActivity.class);
	}

	/** From the home screen's chat tab: the group's chat, then its details from the chat's title. */
	static GroupDetailsActivity details(HomeActivity home) throws Exception {
		return details(home, "我、Bob、Carol已加入群聊");
	}

	/** The same, for the group whose chat row shows summary. */
	static GroupDetailsActivity details(HomeActivity home, String summary) throws Exception {
		// Robolectric does not host a tab's activity inside the TabActivity: the tab's own intent starts it
		ConversationActivity chats = Ui.start(ConversationActivity.class, new Intent(home, ConversationActivity.class));
		ListView list = (ListView) chats.findViewById(R.id.conversation_list);
		assertTrue(OnlineJobs.waitUntil(() -> {
			try {
				Ui.rowShowing(list, summary);
				return true;
			} catch (AssertionError notYet) {
				return false;
			}
		}));
		Ui.tap(list, Ui.rowShowing(list, summary));
		ComposeActivity chat = Ui.open(chats, ComposeActivity.class);
		chat.findViewById(R.id.mx_compose_contact_btn_right_btn).performClick();
		return Ui.open(chat, GroupDetailsActivity.class);
	}
}
