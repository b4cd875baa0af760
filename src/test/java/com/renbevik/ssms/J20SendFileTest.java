package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.ui.compose.AttachmentActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.favourite.FavouriteActivity;
import com.renbevik.ssms.ui.safebox.DocumentActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J20: ME sends PEER a document kept in the safe box (chat "+" -> favourites); PEER sends it back and ME's phone
 *  downloads it and opens it when ME taps it. */
@RunWith(RobolectricTestRunner.class)
public class J20SendFileTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void sendAFile() throws Exception {
		ComposeActivity chat = MediaJobs.chatWithPeer(server);
		try (OnlineJobs.Peer peer = ChatJobs.peer()) {
			// the document ME keeps in the safe box, imported from the memory card
			File doc = new File(Environment.getExternalStorageDirectory(), "plan.txt");
			Files.write(doc.toPath(), "secret plan".getBytes("UTF-8"));
			DocumentActivity box = Ui.start(DocumentActivity.class, new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class)
					.putExtra("BoxNO", PasswordManager.getCurrentPasswordId()).putExtra("type", MessageType.FILE.ordinal()));
			box.findViewById(R.id.document_list_sdcard_rb).performClick();
			Ui.idle();
			ListView card = (ListView) box.findViewById(R.id.sdcard_list_lv);
			Ui.longPress(card, Ui.rowShowing(card, "plan.txt"));
			Ui.chooseInDialog("导入");
			assertTrue(OnlineJobs.waitUntil(() -> "导入文件成功".equals(ShadowToast.getTextOfLatestToast())));

			// "+" -> favourites -> the document
			FavouriteActivity favourites = MediaJobs.extension(chat, 2, FavouriteActivity.class);
			ListView kept = (ListView) favourites.findViewById(R.id.mx_favourite_lv);
			assertEquals(1, kept.getAdapter().getCount());
			// its row shows the document's name
			assertTrue(Ui.rowTexts(kept, 0).contains("plan.txt"));
			Ui.tap(kept, 0);
			MediaJobs.returnResult(favourites, chat);

			JSONObject sent = peer.readType("chat");
			assertEquals("file", sent.getString("content-type"));
			JSONObject body = new JSONObject(sent.getString("body"));
			assertEquals("plan.txt", body.getString("fileName"));
			assertTrue(body.getString("url").startsWith(ServerUrls.getMediaBaseUrl() + "file/"));

			// PEER sends it back: ME taps it in the chat, the phone downloads it and opens it
			MediaJobs.chatFromPeer(peer, "p-doc", "file", sent.getString("body"));
			ListView messages = (ListView) chat.findViewById(R.id.msg_list);
			assertTrue(ChatJobs.waitUntil(() -> messages.getAdapter().getCount() == 2 && Ui.shows(messages, "plan.txt")));
			Ui.clickInRow(messages, 1, R.id.bubble_ll);
			AttachmentActivity viewer = Ui.open(chat, AttachmentActivity.class);
			Intent open = MediaJobs.nextScreen(viewer);
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("secret plan", new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), "UTF-8"));
		}
	}
}
