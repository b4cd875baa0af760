package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.FileChooserActivity;
import com.soldarex.camera.VideoCamera;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** J20: ME records a video with the phone's camera from the chat and sends it to PEER. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaJobs.Camcorder.class)
public class J20RecordVideoTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void recordAVideo() throws Exception {
		MediaJobs.camcorder();
		ComposeActivity chat = MediaJobs.chatWithPeer(server);
		try (OnlineJobs.Peer peer = ChatJobs.peer()) {
			// "+" -> video -> take a video
			FileChooserActivity chooser = MediaJobs.extension(chat, 1, FileChooserActivity.class);
			Ui.tap((ListView) chooser.findViewById(R.id.filechoose_lv), 0);
			VideoCamera camera = Ui.open(chooser, VideoCamera.class);
			MediaJobs.showSurface((SurfaceView) camera.findViewById(R.id.camera_surfaceView));

			// record, stop, use
			camera.findViewById(R.id.camera_capture_iv).performClick();
			Ui.idle();
			camera.findViewById(R.id.camera_capture_iv).performClick();
			View use = camera.findViewById(R.id.camera_use_bt);
			assertTrue(OnlineJobs.waitUntil(() -> use.getVisibility() == View.VISIBLE));
			use.performClick();
			MediaJobs.returnResult(camera, chooser);
			MediaJobs.returnResult(chooser, chat);

			JSONObject sent = peer.readType("chat");
			assertEquals("video", sent.getString("content-type"));
			assertTrue(sent.getString("body").startsWith(ServerUrls.getMediaBaseUrl() + "file/"));
		}
	}
}
