package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.MessageDetailsActivity;
import com.renbevik.ssms.ui.compose.SearchMsgActivity;
import com.renbevik.ssms.ui.conversation.ConversationActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J26: a chat's settings (pin, mute, background, clear history) and searching its messages. */
@RunWith(RobolectricTestRunner.class)
public class J26ChatSettingsTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void settingsAndSearch() throws Exception {
		ConversationActivity chats = ChatJobs.chatTab(server);
		ListView list = (ListView) chats.findViewById(R.id.conversation_list);
		try (OnlineJobs.Peer peer = ChatJobs.peer()) {
			ChatJobs.chatFromPeer(peer, "p-1", "lunch at noon");
			ChatJobs.chatFromPeer(peer, "p-2", "see you there");
			assertTrue(ChatJobs.waitUntil(() -> Message2.loadConversation(ChatJobs.PEER).size() == 2 && Ui.shows(list, "Pei")));
			Ui.tap(list, Ui.rowShowing(list, "Pei"));
			ComposeActivity chat = Ui.open(chats, ComposeActivity.class);
			chat.findViewById(R.id.mx_compose_contact_btn_right_btn).performClick();
			MessageDetailsActivity details = Ui.open(chat, MessageDetailsActivity.class);

			// pin and mute
			((CheckBox) details.findViewById(R.id.mx_message_details_top_cb)).performClick();
			((CheckBox) details.findViewById(R.id.mx_message_details_disturbance_cb)).performClick();
			assertTrue(ConversationStore.isTopByAddress(ChatJobs.PEER));
			// muted: a new message from the peer raises no notification
			assertTrue(ContactUtils2.isBlocked(ChatJobs.PEER));

			// a background from the gallery
			details.findViewById(R.id.mx_message_details_set_bg_tv).performClick();
			Intent gallery = shadowOf(details).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, gallery.getAction());
			File jpg = new File(Environment.getExternalStorageDirectory(), "wall.jpg");
			try (FileOutputStream out = new FileOutputStream(jpg)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			// with the card out it is refused
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			shadowOf(details).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
			assertEquals("背景设置失败", ShadowToast.getTextOfLatestToast());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			shadowOf(details).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
			assertEquals("背景设置成功", ShadowToast.getTextOfLatestToast());
			Ui.back(chat);
			assertTrue(chat.findViewById(R.id.compose_container).getBackground() instanceof BitmapDrawable);

			// search the chat's messages and open the one found
			details.findViewById(R.id.mx_message_details_search_tv).performClick();
			SearchMsgActivity search = Ui.open(details, SearchMsgActivity.class);
			((EditText) search.findViewById(R.id.mx_search_msg_et)).setText("noon");
			Ui.idle();
			ListView found = (ListView) search.findViewById(R.id.mx_search_msg_lv);
			assertEquals(1, found.getAdapter().getCount());
			Ui.tap(found, 0);
			ComposeActivity at = Ui.open(search, ComposeActivity.class);
			assertEquals(ChatJobs.PEER, at.getIntent().getStringExtra("address"));

			// clear the history
			details.findViewById(R.id.mx_message_details_clear_tv).performClick();
			Ui.clickInDialog(R.id.positiveButton);
			assertEquals(0, Message2.loadConversation(ChatJobs.PEER).size());
		}
	}
}
