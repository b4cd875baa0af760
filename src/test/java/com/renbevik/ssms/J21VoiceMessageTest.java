package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.utils.EncryptUtils;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import standin.server.StandInServer;

/** J21: ME holds the talk button, speaks, lets go: the voice goes to the media server in slices and PEER gets it;
 *  PEER's voice back plays when ME taps it. */
@RunWith(RobolectricTestRunner.class)
public class J21VoiceMessageTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void holdToTalk() throws Exception {
		MediaJobs.voiceDevice();
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ComposeActivity chat = MediaJobs.chatWithPeer(server);
		// a card with room on it
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		try (OnlineJobs.Peer peer = ChatJobs.peer()) {
			chat.findViewById(R.id.enter_voice_mode_icon).performClick();
			View talk = chat.findViewById(R.id.record_voice_button);
			assertEquals(View.VISIBLE, talk.getVisibility());
			// under a second: "too short" shows, nothing is kept, and the button takes a press again a second later
			hold(talk, 300);
			View tooShort = chat.findViewById(R.id.record_time_short_container);
			assertEquals(View.VISIBLE, tooShort.getVisibility());
			assertFalse(talk.isEnabled());
			assertTrue(Message2.loadConversation(MediaJobs.PEER).isEmpty());
			assertTrue(ChatJobs.waitUntil(talk::isEnabled));
			assertEquals(View.GONE, tooShort.getVisibility());

			hold(talk, 2000);

			// PEER gets an audio chat carrying where the media server keeps the whole AMR file
			JSONObject voice = peer.readType("chat");
			assertEquals("audio", voice.getString("content-type"));
			byte[] amr = peer.request("GET", EncryptUtils.getInstance().decrypt(voice.getString("body")), null)
					.getInputStream().readAllBytes();
			assertEquals("#!AMR\n", new String(amr, 0, 6, StandardCharsets.US_ASCII));
			assertEquals(0, (amr.length - 6) % 32);
			assertTrue(amr.length - 6 >= 32 * 50);
			assertEquals(0x3C, amr[6]);

			// PEER talks back as the app does; ME's phone fetches it and plays it when tapped
			String back = MediaJobs.upload(peer, "back.amr", "audio/amr", MediaJobs.amr(MediaJobs.tone(0, 16000)));
			MediaJobs.chatFromPeer(peer, "p-voice", "audio", EncryptUtils.getInstance().encrypt(back));
			int row = MediaJobs.row(chat, m -> "p-voice".equals(m.getMessageId()));
			assertEquals("p-voice", peer.readType("received").getString("id"));
			Ui.clickInRow((ListView) chat.findViewById(R.id.msg_list), row, R.id.bubble_ll);
			assertTrue(OnlineJobs.waitUntil(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED)));
		}
	}

	/** Presses the talk button, holds it for millis while the app's threads run, and lets go. */
	static void hold(View talk, long millis) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 10, 10, 0));
		Ui.idle();
	}
}
