package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.conversation.ConversationActivity;
import com.renbevik.ssms.utils.EncryptUtils;
import com.soldarex.mihua.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J30: the customer-service chat: the assistant's row in the chat list opens with its welcome; a question goes to the
 *  service desk (an account logged in as customer_service) and its answer shows in the chat. */
@RunWith(RobolectricTestRunner.class)
public class J30CustomerServiceTest {
	static final String ME = "13800000001", DESK = "customer_service";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void questionAndAnswer() throws Exception {
		server = OnlineJobs.startServers(ME, "secret1", DESK, "desk1");
		ChatJobs.bindSip();
		HomeActivity home = OnlineJobs.firstBox(ME, "secret1", "123456");
		ConversationActivity chats = Ui.start(ConversationActivity.class, new Intent(home, ConversationActivity.class));
		ListView list = (ListView) chats.findViewById(R.id.conversation_list);
		assertTrue(ChatJobs.waitUntil(() -> Ui.shows(list, "密信小秘书")));
		Ui.tap(list, Ui.rowShowing(list, "密信小秘书"));
		ComposeActivity chat = Ui.open(chats, ComposeActivity.class);
		ListView messages = (ListView) chat.findViewById(R.id.msg_list);
		assertTrue(Ui.shows(messages, "欢迎你来到密信。如果你在使用过程中有任何的问题或建议，记得给我发信反馈哦。"));

		try (OnlineJobs.Peer desk = new OnlineJobs.Peer(SMMSManager.instance.getPushManager().getToken(ME), DESK, "desk1")) {
			ChatJobs.send(chat, "how do I back up?");
			JSONObject question = desk.readType("c_chat");
			assertEquals(ME, question.getString("from"));
			assertEquals("how do I back up?", EncryptUtils.getInstance().decrypt(question.getString("body")));
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(messages, "已发送")));

			desk.send(new JSONObject().put("command", "message").put("type", "s_chat").put("id", "cs-1")
					.put("from", DESK).put("to", ME).put("content-type", "text")
					.put("body", EncryptUtils.getInstance().encrypt("from the mine tab")).put("timestamp", "2015-01-01T08:00:00Z")
					.put("security", "normal").put("client", "android"));
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(messages, "from the mine tab")));
			assertEquals("cs-1", desk.readType("received").getString("id"));
		}
	}
}
