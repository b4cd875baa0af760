package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.conversation.ConversationActivity;
import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;
import com.renbevik.ssms.ui.figureplate.TransferFigurePlate;
import com.renbevik.ssms.utils.EncryptUtils;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J17: the chat tab's conversation list: newest first, unread badge, pin, delete, move to another box, pull to
 *  reconnect. */
@RunWith(RobolectricTestRunner.class)
public class J17ConversationListTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void conversationList() throws Exception {
		ConversationActivity chats = ChatJobs.chatTab(server);
		ListView list = (ListView) chats.findViewById(R.id.conversation_list);
		// the customer-service row made at the first login is stored under the account's own key
		try (Cursor row = DatabaseManager.INSTANCE.getDatabase().rawQuery(
				"SELECT summary FROM conversation WHERE address = ?", new String[] { "customer_service" })) {
			assertTrue(row.moveToFirst());
			assertEquals(EncryptUtils.getInstance().encryptAes(""), row.getString(0));
		}
		try (OnlineJobs.Peer peer = ChatJobs.peer(); OnlineJobs.Peer third = ChatJobs.third()) {
			ChatJobs.chatFromPeer(peer, "p-1", "from peer");
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(list, "Pei")));
			ChatJobs.chat(third, ChatJobs.THIRD, "t-1", "from third");
			assertTrue(ChatJobs.waitUntil(() -> Ui.shows(list, "Tian")));
			// newest first, each unread; the chat tab's badge counts the unread conversations
			assertTrue(Ui.rowShowing(list, "Tian") < Ui.rowShowing(list, "Pei"));
			TextView badge = (TextView) ChatJobs.home.findViewById(R.id.radio_button_chat_unread_tv);
			assertEquals(View.VISIBLE, badge.getVisibility());
			assertEquals(Integer.toString(ConversationStore.countUnread()), badge.getText().toString());
			assertTrue(ConversationStore.countUnread() >= 2);

			// pin the older one: it goes to the top
			Ui.longPress(list, Ui.rowShowing(list, "Pei"));
			Ui.chooseInDialog("置顶聊天");
			assertEquals(0, Ui.rowShowing(list, "Pei"));

			// delete the other one
			Ui.longPress(list, Ui.rowShowing(list, "Tian"));
			Ui.chooseInDialog("删除会话");
			Ui.clickInDialog(R.id.positiveButton);
			assertFalse(Ui.shows(list, "Tian"));

			// move the pinned one into a new box: it leaves this box's list
			Ui.longPress(list, Ui.rowShowing(list, "Pei"));
			Ui.chooseInDialog("转移密箱");
			TransferFigurePlate transfer = Ui.open(chats, TransferFigurePlate.class);
			Ui.keypad(transfer, "654321");
			Ui.clickInDialog(R.id.positiveButton);
			CreateFigurePlate create = Ui.open(transfer, CreateFigurePlate.class);
			Ui.keypad(create, "654321");
			create.findViewById(R.id.mx_title_right_ib).performClick();
			Ui.started(create, HomeActivity.class);
			int box = PasswordManager.findPasswordId("654321");
			assertEquals(1, ConversationStore.listConversationsByHidden(ChatJobs.PEER, box).size());
			ConversationActivity again = Ui.start(ConversationActivity.class, new android.content.Intent(ChatJobs.home, ConversationActivity.class));
			assertFalse(Ui.shows((ListView) again.findViewById(R.id.conversation_list), "Pei"));

			// logged in elsewhere, the list says so; pulling it down logs in again
			try (OnlineJobs.Peer elsewhere = new OnlineJobs.Peer(SMMSManager.instance.getPushManager().getToken(ChatJobs.ME), ChatJobs.ME, "secret1")) {
				assertTrue(ChatJobs.waitUntil(() -> !SMMSManager.instance.getAccountStore().isOnline()));
			}
			ListView list2 = (ListView) again.findViewById(R.id.conversation_list);
			assertTrue(ChatJobs.waitUntil(() -> list2.getHeaderViewsCount() == 1));
			pull(list2);
			assertTrue(ChatJobs.waitUntil(() -> {
				OnlineJobs.runStartedServices(again);
				return SMMSManager.instance.getAccountStore().isOnline() && list2.getHeaderViewsCount() == 0;
			}));
		}
	}

	/** A finger drags the list down from its top and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 330; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 330, 0));
		Ui.idle();
	}
}
