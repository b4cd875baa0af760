package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.conversation.ConversationActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.ui.pickcontact.PickRecentContactActivity;
import com.renbevik.ssms.utils.EncryptUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J24: forward a message from one chat to a recent chat, and from there to a contact from the address book. */
@RunWith(RobolectricTestRunner.class)
public class J24ForwardTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void forwardToARecentChat() throws Exception {
		ConversationActivity chats = ChatJobs.chatTab(server);
		ListView list = (ListView) chats.findViewById(R.id.conversation_list);
		try (OnlineJobs.Peer peer = ChatJobs.peer(); OnlineJobs.Peer third = ChatJobs.third()) {
			ChatJobs.chat(third, ChatJobs.THIRD, "t-1", "hi from Tian");
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(list, "Tian")));
			ChatJobs.chatFromPeer(peer, "p-1", "meet at six");
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(list, "Pei")));
			Ui.tap(list, Ui.rowShowing(list, "Pei"));
			ComposeActivity chat = Ui.open(chats, ComposeActivity.class);
			ListView messages = (ListView) chat.findViewById(R.id.msg_list);
			Ui.longPress(messages, Ui.rowShowing(messages, "meet at six"));
			Ui.chooseInDialog("转发");
			PickRecentContactActivity recent = Ui.open(chat, PickRecentContactActivity.class);
			ListView recents = (ListView) recent.findViewById(R.id.rc_lv);
			Ui.tap(recents, Ui.rowShowing(recents, "Tian"));
			ComposeActivity other = Ui.open(recent, ComposeActivity.class);
			assertEquals(ChatJobs.THIRD, other.getIntent().getStringExtra("address"));
			assertEquals("meet at six", EncryptUtils.getInstance().decrypt(third.readType("chat").getString("body")));
			ListView sent = (ListView) other.findViewById(R.id.msg_list);
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(sent, "meet at six")));

			// and on from there to a contact picked from the address book
			Ui.longPress(sent, Ui.rowShowing(sent, "meet at six"));
			Ui.chooseInDialog("转发");
			PickRecentContactActivity again = Ui.open(other, PickRecentContactActivity.class);
			again.findViewById(R.id.rc_new_conversation_tv).performClick();
			PickContactsActivity picker = Ui.open(again, PickContactsActivity.class);
			ListView contacts = (ListView) picker.findViewById(R.id.pick_contact_list_fragment_lv);
			assertTrue(ChatJobs.waitUntil(() -> contacts.getAdapter() != null && Ui.shows(contacts, "Pei")));
			Ui.clickInRow(contacts, "Pei", R.id.pick_contact_item_content_ll);
			picker.findViewById(R.id.title_ll_right).performClick();
			assertEquals(ChatJobs.PEER, Ui.open(picker, ComposeActivity.class).getIntent().getStringExtra("address"));
			assertEquals("meet at six", EncryptUtils.getInstance().decrypt(peer.readType("chat").getString("body")));
		}
	}
}
