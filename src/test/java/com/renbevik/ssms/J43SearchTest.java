package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.search.SearchActivity;
import com.renbevik.ssms.utils.EncryptUtils;
import com.soldarex.mihua.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J43: the home screen's search finds a contact, a message and a favourite by a word; no match shows the empty result. */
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

		input.setText("zebra");
		assertEquals(0, results.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.mx_search_none_layout).getVisibility());
	}
}
