package com.renbevik.ssms;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.viewer.picture.PictureViewActivity;
import com.renbevik.ssms.utils.FileUtils2;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J23: PEER sends ME a picture; ME taps it in the chat and the viewer shows the whole picture. */
@RunWith(RobolectricTestRunner.class)
public class J23ViewMediaTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	/** The picture the viewer's page shows, or null while it loads. */
	static Bitmap shown(PictureViewActivity viewer) {
		ImageView iv = (ImageView) viewer.findViewById(R.id.pager_imageView);
		return iv != null && iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null;
	}

	@Test
	public void openAReceivedPicture() throws Exception {
		ComposeActivity chat = MediaJobs.chatWithPeer(server);
		try (OnlineJobs.Peer peer = ChatJobs.peer()) {
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
			MediaJobs.chatFromPeer(peer, "p-img", "image", MediaJobs.upload(peer, "beach.jpg", "image/jpeg", jpg.toByteArray()));
			assertTrue(OnlineJobs.waitUntil(() -> { OnlineJobs.runStartedServices(chat); return MediaJobs.received("p-img") != null
					&& FileUtils2.fileExists(MediaJobs.received("p-img").getAttachmentPath()); }));
			ListView messages = (ListView) chat.findViewById(R.id.msg_list);
			assertTrue(OnlineJobs.waitUntil(() -> messages.getAdapter().getCount() == 1));

			// a tap on the picture opens the viewer, which fetches the whole picture
			Ui.clickInRow(messages, 0, R.id.bubble_ll);
			PictureViewActivity viewer = Ui.open(chat, PictureViewActivity.class);
			assertTrue(OnlineJobs.waitUntil(() -> { OnlineJobs.runStartedServices(viewer);
				// the whole picture (4:3) in place of the loading picture
				return FileUtils2.fileExists(MediaJobs.received("p-img").getAttachment()) && shown(viewer) != null
						&& shown(viewer).getWidth() * 3 == shown(viewer).getHeight() * 4; }));
		}
	}
}
