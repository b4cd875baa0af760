package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.NoteBook;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.mine.notebook.PickNotesActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.EncryptUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J22: from the chat's extension panel ME sends PEER a contact card, then a note from the notebook. */
@RunWith(RobolectricTestRunner.class)
public class J22SendCardTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void sendACardAndANote() throws Exception {
		ComposeActivity chat = MediaJobs.chatWithPeer(server);
		try (OnlineJobs.Peer peer = ChatJobs.peer()) {
			// "+" -> card: the picker lists the address book; PEER's card goes out
			PickContactsActivity picker = MediaJobs.extension(chat, 3, PickContactsActivity.class);
			ListView contacts = (ListView) picker.findViewById(R.id.pick_contact_list_fragment_lv);
			assertTrue(OnlineJobs.waitUntil(() -> contacts.getAdapter() != null && Ui.shows(contacts, "Pei")));
			Ui.clickInRow(contacts, "Pei", R.id.pick_contact_item_content_ll);
			MediaJobs.returnResult(picker, chat);
			JSONObject card = peer.readType("chat");
			assertEquals(MediaJobs.PEER, new JSONObject(EncryptUtils.getInstance().decrypt(card.getString("body"))).getString("number"));

			// "+" -> notebook: a note goes out as an upload
			Note note = new Note(NoteBook.getOrCreateDefault().id);
			note.setTitle("plan");
			note.setContent("plan for monday");
			note.update();
			PickNotesActivity notes = MediaJobs.extension(chat, 4, PickNotesActivity.class);
			ExpandableListView books = Ui.find(notes.getWindow().getDecorView(), ExpandableListView.class);
			books.expandGroup(0);
			Ui.idle();
			books.performItemClick(books.getExpandableListAdapter().getChildView(0, 0, true, null, books), books.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
			MediaJobs.returnResult(notes, chat);
			// the chat carries the note's title and where the media server keeps it
			JSONObject sent = peer.readType("chat");
			assertEquals("note", sent.getString("content-type"));
			JSONObject body = new JSONObject(sent.getString("body"));
			assertEquals("plan", body.getString("title"));
			assertTrue(body.getString("url").startsWith(ServerUrls.getMediaBaseUrl() + "file/"));
		}
	}
}
