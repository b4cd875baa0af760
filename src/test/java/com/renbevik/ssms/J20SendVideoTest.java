package com.renbevik.ssms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renbevik.ssms.ui.compose.AttachmentActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.FileChooserActivity;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.utils.FileUtils;
import com.soldarex.camera.VideoPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J20: ME sends PEER a video from the gallery; PEER sends it back: ME's chat shows its
 *  thumbnail, and the phone downloads it and plays it when ME taps it. */
@RunWith(RobolectricTestRunner.class)
public class J20SendVideoTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void sendAVideo() throws Exception {
		ComposeActivity chat = MediaJobs.chatWithPeer(server);
		try (OnlineJobs.Peer peer = ChatJobs.peer()) {
			File mp4 = MediaJobs.clip(new File(Environment.getExternalStorageDirectory(), "clip.mp4"), Color.RED);
			byte[] clip = Files.readAllBytes(mp4.toPath());

			// "+" -> video -> gallery
			FileChooserActivity chooser = MediaJobs.extension(chat, 1, FileChooserActivity.class);
			Ui.tap((ListView) chooser.findViewById(R.id.filechoose_lv), 1);
			Intent pick = shadowOf(chooser).getNextStartedActivity();
			assertEquals("video/*", pick.getType());
			shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
			MediaJobs.returnResult(chooser, chat);

			JSONObject sent = peer.readType("chat");
			assertEquals("video", sent.getString("content-type"));
			assertTrue(sent.getString("body").startsWith(ServerUrls.getMediaBaseUrl() + "file/"));
			ListView messages = (ListView) chat.findViewById(R.id.msg_list);
			// ME's own row shows the clip's frame the phone took for it
			assertTrue(ChatJobs.waitUntil(() -> { Bitmap b = thumbnail(messages, 0);
				return b != null && Color.red(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)) > 200; }));

			// PEER sends it back; ME taps it in the chat
			MediaJobs.chatFromPeer(peer, "p-vid", "video", sent.getString("body"));
			assertTrue(ChatJobs.waitUntil(() -> { OnlineJobs.runStartedServices(chat); return messages.getAdapter().getCount() == 2; }));
			// its row shows the server's thumbnail (the clip's first frame, red) with the play icon
			assertTrue(ChatJobs.waitUntil(() -> { OnlineJobs.runStartedServices(chat); Bitmap b = thumbnail(messages, 1);
				return b != null && Color.red(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)) > 200; }));
			assertTrue(FileUtils.fileExists(MediaJobs.received("p-vid").getAttachmentPath()));
			Ui.clickInRow(messages, 1, R.id.bubble_ll);
			AttachmentActivity viewer = Ui.open(chat, AttachmentActivity.class);
			// the phone downloads it and plays it
			Intent play = MediaJobs.nextScreen(viewer);
			assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
			assertTrue(FileUtils.fileExists(MediaJobs.received("p-vid").getAttachment()));
			assertArrayEquals(clip, Files.readAllBytes(new File(play.getData().getPath()).toPath()));
			// ME's own video is still in the gallery, as it was
			assertTrue(mp4.exists() && Arrays.equals(clip, Files.readAllBytes(mp4.toPath())));
		}
	}

	/** The thumbnail a video row shows with its play icon, or null while it shows a placeholder. */
	static Bitmap thumbnail(ListView messages, int position) {
		View row = messages.getAdapter().getView(position, null, messages);
		ImageView iv = (ImageView) row.findViewById(R.id.bubble_content_iv);
		return row.findViewById(R.id.bubble_content_play_iv).getVisibility() == View.VISIBLE
				&& iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null;
	}
}
