package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.StatisticalActivity;
import com.renbevik.ssms.ui.compose.security.widget.TosGallery;
import com.renbevik.ssms.utils.EncryptUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J25: a burn-after-reading message is destroyed on both sides once read; who read a mass message. */
@RunWith(RobolectricTestRunner.class)
public class J25BurnAfterReadingTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	static JSONObject receipt(String type, String id) throws Exception {
		return new JSONObject().put("command", "message").put("type", type).put("id", id).put("to", ChatJobs.ME);
	}

	@Test
	public void burnAfterReadingAndReadStatistics() throws Exception {
		ChatJobs.chatTab(server);
		try (OnlineJobs.Peer peer = ChatJobs.peer(); OnlineJobs.Peer third = ChatJobs.third()) {
			// the security menu: burn after reading, then a message the peer reads
			ComposeActivity chat = ChatJobs.newChat(R.id.mx_main_popmenu_add_conversation_tv, "Pei");
			chat.findViewById(R.id.security_iv).performClick();
			// the level wheel comes to rest on its fourth entry, 阅后删除
			TosGallery levels = (TosGallery) chat.findViewById(R.id.security_level_wv);
			levels.setSelection(3);
			Ui.idle();
			chat.findViewById(R.id.security_iv).performClick();
			ChatJobs.send(chat, "burn me");
			JSONObject out = peer.readType("chat");
			assertEquals("timely", out.getString("security"));
			String id = out.getString("id");
			// the peer reads it and, its time over, burns it: it is destroyed here too
			peer.send(receipt("read", id));
			peer.send(receipt("destroy", id));
			assertTrue(ChatJobs.waitUntil(() -> Message2.findById(id).getDeleteStatus() == 1));

			// the peer's burn-after-reading message: read here, destroyed after its time, the peer told
			peer.send(new JSONObject().put("command", "message").put("type", "chat").put("id", "p-burn").put("from", ChatJobs.PEER)
					.put("to", ChatJobs.ME).put("content-type", "text").put("body", EncryptUtils.getInstance().encrypt("read once"))
					.put("timestamp", "2015-01-01T08:00:00Z").put("security", "timely").put("client", "android"));
			ListView messages = (ListView) chat.findViewById(R.id.msg_list);
			assertTrue(ChatJobs.waitUntil(() -> Message2.findById("p-burn") != null));
			Ui.back(chat);
			assertEquals("p-burn", peer.readType("read").getString("id"));
			assertTrue(ChatJobs.waitUntil(() -> Message2.findById("p-burn").getDeleteStatus() == 4));
			assertEquals("p-burn", peer.readType("destroy").getString("id"));
			assertTrue(ChatJobs.waitUntil(() -> !Ui.shows(messages, "read once")));

			// a mass message read by one of two: the read statistics say who
			ComposeActivity mass = ChatJobs.newChat(R.id.mx_main_popmenu_add_mass_tv, "Pei", "Tian");
			ChatJobs.send(mass, "who reads this");
			String massId = peer.readType("chat").getString("id");
			third.readType("chat");
			peer.send(receipt("read", massId));
			assertTrue(ChatJobs.waitUntil(() -> Message2.findById(massId).getReadUsers().contains(ChatJobs.PEER)));
			ListView massMessages = (ListView) mass.findViewById(R.id.msg_list);
			Ui.longPress(massMessages, Ui.rowShowing(massMessages, "who reads this"));
			Ui.chooseInDialog("查阅统计");
			StatisticalActivity stats = Ui.open(mass, StatisticalActivity.class);
			ListView readers = (ListView) stats.findViewById(R.id.mx_message_statistical_lv);
			assertTrue(Ui.rowTexts(readers, Ui.rowShowing(readers, "Pei")).contains("已读"));
			assertTrue(Ui.rowTexts(readers, Ui.rowShowing(readers, "Tian")).contains("未读"));
		}
	}
}
