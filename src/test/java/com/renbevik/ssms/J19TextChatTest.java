package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.SmileyGridAdapter;
import com.renbevik.ssms.ui.conversation.ConversationActivity;
import com.renbevik.ssms.utils.EncryptUtils;

import java.security.Provider;
import java.security.Security;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J19: a text chat between two accounts: a message in; a reply out, encrypted, submitted, then read; an empty one
 *  not sent; a lost one resent; an emoji; copy, recall and multi-select delete. */
@RunWith(RobolectricTestRunner.class)
public class J19TextChatTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void chat() throws Exception {
		ConversationActivity chats = ChatJobs.chatTab(server);
		ListView list = (ListView) chats.findViewById(R.id.conversation_list);
		try (OnlineJobs.Peer peer = ChatJobs.peer()) {
			ChatJobs.chatFromPeer(peer, "p-1", "hello");
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(list, "Pei")));
			Ui.tap(list, Ui.rowShowing(list, "Pei"));
			ComposeActivity chat = Ui.open(chats, ComposeActivity.class);
			ListView messages = (ListView) chat.findViewById(R.id.msg_list);
			Ui.rowShowing(messages, "hello");
			// opening the chat tells the peer it was read
			assertEquals("p-1", peer.readType("read").getString("id"));

			// a reply goes out encrypted, is submitted, then delivered and read
			EditText input = (EditText) chat.findViewById(R.id.compose_content);
			input.setText("hi back");
			chat.findViewById(R.id.compose_send_button).performClick();
			JSONObject out = peer.readType("chat");
			assertFalse(out.getString("body").contains("hi back"));
			assertEquals("hi back", EncryptUtils.getInstance().decrypt(out.getString("body")));
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(messages, "已发送")));
			peer.send(new JSONObject().put("command", "message").put("type", "received").put("id", out.getString("id")).put("to", ChatJobs.ME));
			peer.send(new JSONObject().put("command", "message").put("type", "read").put("id", out.getString("id")).put("to", ChatJobs.ME));
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(messages, "已读")));

			// an empty message is not sent
			int stored = Message2.loadConversation(ChatJobs.PEER).size();
			chat.findViewById(R.id.compose_send_button).performClick();
			assertEquals(stored, Message2.loadConversation(ChatJobs.PEER).size());

			// a message lost on the way fails once its wait runs out; resent, it arrives
			server[0].setUplinkLost(ChatJobs.ME, true);
			input.setText("are you there");
			chat.findViewById(R.id.compose_send_button).performClick();
			assertTrue(ChatJobs.waitUntil(() -> messages.getAdapter().getView(Ui.rowShowing(messages, "are you there"), null, messages)
					.findViewById(R.id.bubble_status_iv).getVisibility() == android.view.View.VISIBLE));
			server[0].setUplinkLost(ChatJobs.ME, false);
			Ui.longPress(messages, Ui.rowShowing(messages, "are you there"));
			Ui.chooseInDialog("重发");
			assertEquals("are you there", EncryptUtils.getInstance().decrypt(peer.readType("chat").getString("body")));

			// an emoji from the smiley panel
			chat.findViewById(R.id.mx_compose_bottom_smiley_btn).performClick();
			assertEquals(android.view.View.VISIBLE, chat.findViewById(R.id.smilyContainer).getVisibility());
			GridView smileys = (GridView) chat.findViewById(R.id.smilyView);
			smileys.performItemClick(smileys.getAdapter().getView(0, null, smileys), 0, 0);
			chat.findViewById(R.id.compose_send_button).performClick();
			assertEquals(SmileyGridAdapter.smileyText[0], EncryptUtils.getInstance().decrypt(peer.readType("chat").getString("body")));

			// copy the peer's message; recall the reply: the peer is told, it goes from the chat
			Ui.longPress(messages, Ui.rowShowing(messages, "hello"));
			Ui.chooseInDialog("复制");
			ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals("hello", clipboard.getText().toString());
			Ui.longPress(messages, Ui.rowShowing(messages, "hi back"));
			Ui.chooseInDialog("撤回");
			assertEquals(out.getString("id"), peer.readType("delete").getString("id"));
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(messages, "你撤回了一条消息") && !Ui.shows(messages, "hi back")));

			// multi-select: tick the peer's message, delete, confirm
			Ui.longPress(messages, Ui.rowShowing(messages, "hello"));
			Ui.chooseInDialog("更多");
			Ui.tap(messages, Ui.rowShowing(messages, "hello"));
			chat.findViewById(R.id.compose_bottom_more_delete_btn).performClick();
			Ui.clickInDialog(R.id.positiveButton);
			assertTrue(ChatJobs.waitUntil(() -> !Ui.shows(messages, "hello")));
			assertFalse(Message2.loadConversation(ChatJobs.PEER).stream().anyMatch(m -> "hello".equals(m.getBody())));
		}
	}

	/** Android's own cipher (Conscrypt's "AES") holds back a block while it decrypts: a text longer than a block still
	 *  reads back whole. */
	@Test
	public void longTextUnderAndroidsCipher() {
		Provider conscrypt = Security.getProvider("Conscrypt");
		conscrypt.put("Alg.Alias.Cipher.AES", "AES/ECB/PKCS5Padding");
		try {
			String text = "see you at the station at ten";
			assertEquals(text, EncryptUtils.getInstance().decryptAesDefault(EncryptUtils.getInstance().encryptAesDefault(text)));
		} finally {
			conscrypt.remove("Alg.Alias.Cipher.AES");
		}
	}
}
