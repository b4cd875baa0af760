package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.group.GroupMember;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.group.GroupAddMembersActivity;
import com.renbevik.ssms.ui.compose.group.GroupDetailsActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.EncryptUtils;
import com.soldarex.mihua.ui.HomeActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J27: ME makes a group with B and C from the home screen, chats in it, renames it, sets a nick and mute,
 *  removes and adds back C; B quits; ME deletes it. B and C see each change through pushed events. */
@RunWith(RobolectricTestRunner.class)
public class J27GroupsTest {
	static final String ME = GroupJobs.ME, B = GroupJobs.B, C = GroupJobs.C;
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	/** Whether the conversation holds a message with this text. */
	static boolean said(String address, String text) {
		for (Message2 m : Message2.loadConversation(address)) {
			if (text.equals(m.getBody())) return true;
		}
		return false;
	}

	/** The grid position of a member's tile. */
	static int memberAt(GridView grid, String number) {
		for (int i = 0; i < grid.getAdapter().getCount() - 2; i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item instanceof GroupMember && number.equals(((GroupMember) item).number)) return i;
		}
		throw new AssertionError("no tile for " + number);
	}

	@Test
	public void groupLife() throws Exception {
		HomeActivity home = GroupJobs.home(server);
		String socket = SMMSManager.instance.getPushManager().getToken(ME);
		try (OnlineJobs.Peer b = new OnlineJobs.Peer(socket, B, "secret2"); OnlineJobs.Peer c = new OnlineJobs.Peer(socket, C, "secret3")) {
			// "+" -> new conversation -> pick Bob and Carol -> confirm: a group is made
			home.findViewById(R.id.mx_main_title_add_btn).performClick();
			Ui.clickInPopup(R.id.mx_main_popmenu_add_conversation_tv);
			PickContactsActivity pick = Ui.open(home, PickContactsActivity.class);
			ListView contacts = (ListView) pick.findViewById(R.id.pick_contact_list_fragment_lv);
			assertTrue(OnlineJobs.waitUntil(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() >= 2));
			Ui.clickInRow(contacts, "Bob", R.id.pick_contact_item_content_ll);
			Ui.clickInRow(contacts, "Carol", R.id.pick_contact_item_content_ll);
			pick.findViewById(R.id.mx_title_right_ib).performClick();
			String gid = b.readType("group_invited").getString("from");
			assertEquals(gid, c.readType("group_invited").getString("from"));
			final Intent[] next = new Intent[1];
			assertTrue(OnlineJobs.waitUntil(() -> (next[0] = shadowOf(pick).getNextStartedActivity()) != null));
			ComposeActivity chat = Ui.start(ComposeActivity.class, next[0]);

			// ME writes: B and C each get it, from the group, naming ME as sender
			((EditText) chat.findViewById(R.id.compose_content)).setText("hello all");
			chat.findViewById(R.id.compose_send_button).performClick();
			for (OnlineJobs.Peer p : new OnlineJobs.Peer[] { b, c }) {
				JSONObject m = p.readType("group_chat");
				assertEquals(gid, m.getString("from"));
				assertEquals(ME, m.getString("sender"));
				assertEquals("hello all", EncryptUtils.getInstance().decrypt(m.getString("body")));
			}
			// B writes: ME sees it with B's name
			b.send(new JSONObject().put("command", "message").put("type", "group_chat").put("id", "b-1").put("from", B)
					.put("to", gid).put("content-type", "text").put("body", EncryptUtils.getInstance().encrypt("hi from bob"))
					.put("security", "normal").put("client", "android"));
			assertTrue(OnlineJobs.waitUntil(() -> Message2.loadConversation(gid).size() == 3));
			// the chat screen refreshes a second after a message comes in
			ListView messages = (ListView) chat.findViewById(R.id.msg_list);
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(messages, "hi from bob")));

			// the group's details from the chat's title: show members' names, back in the chat B's name shows
			chat.findViewById(R.id.mx_compose_contact_btn_right_btn).performClick();
			GroupDetailsActivity details = Ui.open(chat, GroupDetailsActivity.class);
			GridView grid = (GridView) details.findViewById(R.id.group_details_gv);
			assertEquals(3 + 2, grid.getAdapter().getCount());
			details.findViewById(R.id.mx_group_details_nick_visible_cb).performClick();
			Ui.back(chat);
			List<String> row = Ui.rowTexts(messages, Ui.rowShowing(messages, "hi from bob"));
			assertTrue(row.toString(), row.contains("Bob"));
			// an empty name is refused; a new name: B is told, and reads it
			details.findViewById(R.id.group_details_function1_ll).performClick();
			Ui.typeInDialog("");
			assertEquals(details.getString(R.string.create_group_name_error), ShadowToast.getTextOfLatestToast());
			details.findViewById(R.id.group_details_function1_ll).performClick();
			Ui.typeInDialog("Weekend");
			b.readType("group_update");
			assertEquals("Weekend", b.pim("GET", "users/2/" + B + "/groups/" + gid, null).getJSONObject("group").getString("name"));
			assertTrue(OnlineJobs.waitUntil(() -> Screens.visibleTexts(details).contains("Weekend")));
			// my nick in the group: the others read it
			ShadowToast.reset();
			details.findViewById(R.id.mx_group_details_nick_layout).performClick();
			Ui.typeInDialog("Boss");
			assertTrue(OnlineJobs.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(Screens.visibleTexts(details).contains("Boss"));
			assertTrue(b.pim("GET", "users/2/" + B + "/groups/" + gid, null).toString().contains("Boss"));
			// mute it
			details.findViewById(R.id.mx_group_details_disturbance_cb).performClick();
			assertTrue(GroupManager.findGroup(gid).msgNoticeSwitch);

			// remove C: C is told it is out, B that the group changed
			grid.performItemClick(null, 3 + 1, 0);
			grid.performItemClick(null, memberAt(grid, C), 0);
			c.readType("group_removed");
			b.readType("group_update");
			assertTrue(OnlineJobs.waitUntil(() -> grid.getAdapter().getCount() == 2 + 2));
			// add C back through the member picker
			grid.performItemClick(null, 2, 0);
			Intent addIntent = Ui.started(details, GroupAddMembersActivity.class);
			// turning the phone makes the picker's pages again
			Robolectric.buildActivity(GroupAddMembersActivity.class, addIntent).setup().recreate().pause().stop().destroy();
			GroupAddMembersActivity add = Ui.start(GroupAddMembersActivity.class, addIntent);
			ListView addList = (ListView) add.findViewById(R.id.add_members_fragment_lv);
			assertTrue(OnlineJobs.waitUntil(() -> addList.getAdapter() != null && addList.getAdapter().getCount() >= 2));
			Ui.clickInRow(addList, "Carol", R.id.pick_contact_item_content_ll);
			add.findViewById(R.id.mx_title_right_ib).performClick();
			shadowOf(details).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
			assertEquals(gid, c.readType("group_invited").getString("from"));
			assertEquals(C, b.readType("group_join").getString("member"));
			assertTrue(OnlineJobs.waitUntil(() -> grid.getAdapter().getCount() == 3 + 2));

			// B quits on its phone: ME is told, and the chat says so
			assertEquals("ok", b.pim("PUT", "users/2/" + B + "/groups/" + gid, new JSONObject().put("command", "quit")).getString("status"));
			assertTrue(OnlineJobs.waitUntil(() -> GroupManager.findGroup(gid).getMemberList().size() == 2));
			assertTrue(OnlineJobs.waitUntil(() -> said(gid, "Bob退出群聊")));

			// ME deletes the group: C is told, ME is back home
			details.findViewById(R.id.group_details_function6_btn).performClick();
			c.readType("group_deleted");
			assertTrue(OnlineJobs.waitUntil(() -> details.isFinishing()));
			assertEquals(null, GroupManager.findGroup(gid));
		}
	}
}
