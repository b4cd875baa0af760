package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.FileChooserActivity;
import com.renbevik.ssms.ui.compose.SendAttachmentActivity;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J20: ME sends PEER a picture from the gallery; it is uploaded to the media server and the chat carries its address. */
@RunWith(RobolectricTestRunner.class)
public class J20SendMediaTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void sendAPicture() throws Exception {
		ComposeActivity chat = MediaJobs.chatWithPeer(server);
		try (OnlineJobs.Peer peer = ChatJobs.peer()) {
			File jpg = new File(Environment.getExternalStorageDirectory(), "view.jpg");
			FileOutputStream out = new FileOutputStream(jpg);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();

			// "+" -> picture -> gallery
			FileChooserActivity chooser = MediaJobs.extension(chat, 0, FileChooserActivity.class);
			Ui.tap((ListView) chooser.findViewById(R.id.filechoose_lv), 1);
			Intent pick = shadowOf(chooser).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
			SendAttachmentActivity preview = Ui.open(chooser, SendAttachmentActivity.class);
			assertTrue(OnlineJobs.waitUntil(() -> preview.findViewById(R.id.mx_title_right_ib).getVisibility() == android.view.View.VISIBLE));
			preview.findViewById(R.id.mx_title_right_ib).performClick();
			MediaJobs.returnResult(preview, chooser);
			MediaJobs.returnResult(chooser, chat);

			// the chat carries where the media server keeps it
			JSONObject sent = peer.readType("chat");
			assertEquals("image", sent.getString("content-type"));
			assertTrue(sent.getString("body").startsWith(ServerUrls.getMediaBaseUrl() + "file/"));

			// PEER sends it back: ME's phone downloads it and shows it in the chat
			MediaJobs.chatFromPeer(peer, "p-img", "image", sent.getString("body"));
			assertTrue(OnlineJobs.waitUntil(() -> { OnlineJobs.runStartedServices(chat); return MediaJobs.received("p-img") != null
					&& FileUtils.fileExists(MediaJobs.received("p-img").getAttachmentPath()); }));
			ListView messages = (ListView) chat.findViewById(R.id.msg_list);
			assertTrue(OnlineJobs.waitUntil(() -> messages.getAdapter().getCount() == 2));
		}
	}
}
