package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.mode.SearchComposeMode;
import com.renbevik.ssms.ui.search.SearchActivity;
import com.renbevik.ssms.ui.search.SearchMessageActivity;
import com.renbevik.ssms.utils.EncryptUtils;
import com.soldarex.mihua.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J43: the home screen's search finds a contact, a message and a favourite by a word; "more messages" narrows a chat's matches by another word; no match shows the empty result. */
@RunWith(RobolectricTestRunner.class)
public class J43SearchTest {
	static final String ME = "13800000001", PEER = "13800000002";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void searchContactsMessagesAndFavourites() throws Exception {
		server = OnlineJobs.startServers(ME, "secret1", PEER, "secret2");
		HomeActivity home = OnlineJobs.firstBox(ME, "secret1", "123456");
		ContactDao.save(new ConversationItem(PEER, "Bob", "B", "bob", "bob", "", null, null, null, false, true));
		try (OnlineJobs.Peer peer = new OnlineJobs.Peer(SMMSManager.instance.getPushManager().getToken(ME), PEER, "secret2")) {
			peer.send(new JSONObject().put("command", "message").put("type", "chat").put("id", "msg-1")
					.put("from", PEER).put("to", ME).put("content-type", "text").put("body", EncryptUtils.getInstance().encrypt("lunch at noon"))
					.put("timestamp", "2015-01-01T08:00:00Z").put("security", "normal").put("client", "android"));
			peer.readType("received");
			peer.send(new JSONObject().put("command", "message").put("type", "chat").put("id", "msg-2")
					.put("from", PEER).put("to", ME).put("content-type", "text").put("body", EncryptUtils.getInstance().encrypt("bring the blue folder"))
					.put("timestamp", "2015-01-01T08:02:00Z").put("security", "normal").put("client", "android"));
			peer.readType("received");
			assertTrue(OnlineJobs.waitUntil(() -> Message2.loadConversation(PEER).size() == 2));
		}
		Favourites.insertText(PEER, "noon is fine", "2015-01-01 08:01:00", 0);
		// Bob's chat and three others hold "harbour": the third row offers the "more messages" screen
		Message2.sendMessage(PEER, MessageType.TEXT, "harbour trip at ten", "", 0, "2015-01-01 08:03:00", 0, true, 0, 0, null);
		Message2.sendMessage(PEER, MessageType.TEXT, "harbour lights", "", 0, "2015-01-01 08:04:00", 0, true, 0, 0, null);
		for (String other : new String[] { "13800000003", "13800000004", "13800000005" }) {
			Message2.sendMessage(other, MessageType.TEXT, "harbour view", "", 0, "2015-01-01 07:00:00", 0, true, 0, 0, null);
			ConversationStore.insertConversation(other, "harbour view", "2015-01-01 07:00:00", true, false, PasswordManager.getCurrentPasswordId(), 0);
		}

		home.findViewById(R.id.mx_main_title_search_btn).performClick();
		SearchActivity search = Ui.open(home, SearchActivity.class);
		ListView results = (ListView) search.findViewById(R.id.mx_search_lv);
		EditText input = (EditText) search.findViewById(R.id.mx_search_et);
		// the data loads on a thread; the word typed meanwhile is applied when it ends
		input.setText("bob");
		assertTrue(OnlineJobs.waitUntil(() -> results.getAdapter().getCount() == 1));
		Ui.rowShowing(results, "Bob");
		// the name as it is written finds it too
		input.setText("Bob");
		assertEquals(1, results.getAdapter().getCount());

		input.setText("noon");
		assertEquals(2, results.getAdapter().getCount());
		Ui.rowShowing(results, "noon is fine");
		View row = results.getAdapter().getView(Ui.rowShowing(results, "lunch at noon"), null, results);
		row.findViewById(R.id.mx_search_item_content_layout).performClick();
		assertEquals(PEER, Ui.started(search, ComposeActivity.class).getStringExtra("address"));
		// a later word still finds the chat's other message
		input.setText("folder");
		assertTrue(Ui.shows(results, "bring the blue folder"));

		input.setText("harbour");
		// a hit in a later chat opens at that chat's own message
		Ui.clickInRow(results, "harbour view", R.id.mx_search_item_content_layout);
		assertEquals(0, Ui.started(search, ComposeActivity.class).getIntExtra(SearchComposeMode.POSITION_KEY, -1));
		Ui.clickInRow(results, 2, R.id.mx_search_item_search_tv);
		SearchMessageActivity more = Ui.open(search, SearchMessageActivity.class);
		ListView moreResults = (ListView) more.findViewById(R.id.mx_search_contact_lv);
		assertTrue(OnlineJobs.waitUntil(() -> moreResults.getAdapter().getCount() == 4));
		// a later word there still finds the chat's other message
		((EditText) more.findViewById(R.id.mx_search_contact_et)).setText("folder");
		assertTrue(OnlineJobs.waitUntil(() -> Ui.shows(moreResults, "bring the blue folder")));

		input.setText("zebra");
		assertEquals(0, results.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.mx_search_none_layout).getVisibility());
	}
}
