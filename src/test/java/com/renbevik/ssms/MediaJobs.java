package com.renbevik.ssms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.ui.compose.ComposeActivity;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.StandInServer;

/** Test helper for the media jobs: ME logged in with PEER's chat open, the compose
 *  extension panel, media PEER uploads or sends, results handed back from a finished screen (PEER's socket: ChatJobs.peer). */
final class MediaJobs {
	static final String ME = ChatJobs.ME, PEER = ChatJobs.PEER;

	private MediaJobs() {
	}

	/** Starts the stand-in (PEER in ME's address book as Pei), logs ME in and opens the chat with PEER. */
	static ComposeActivity chatWithPeer(StandInServer[] server) throws Exception {
		server[0] = OnlineJobs.startServersWithContacts(new String[] { PEER, "Pei" }, ME, "secret1", PEER, "secret2");
		OnlineJobs.logIn(ME, "secret1");
		return Ui.start(ComposeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class).putExtra("address", PEER));
	}

	/** Opens the chat's extension panel, taps its item at position and opens the screen it starts. */
	static <T extends Activity> T extension(ComposeActivity chat, int position, Class<T> cls) {
		chat.findViewById(R.id.popmenu).performClick();
		GridView grid = (GridView) chat.findViewById(R.id.compose_bottom_extension_gv);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Ui.idle();
		return Ui.open(chat, cls);
	}

	/** PEER's phone puts a file on the media server as the app does (POST for a location, PUT the file); returns
	 *  the address the chat then carries. */
	static String upload(OnlineJobs.Peer peer, String name, String mime, byte[] data) throws Exception {
		javax.net.ssl.HttpsURLConnection c = media(peer, ServerUrls.getMediaBaseUrl() + "media/" + PEER + "/upload?uploadType=resumable", "POST");
		c.setRequestProperty("X-Upload-Content-Type", mime);
		c.setRequestProperty("X-Upload-Content-Length", Integer.toString(data.length));
		c.getOutputStream().write(("to=" + ME + "&fileName=" + name).getBytes(StandardCharsets.UTF_8));
		String location = c.getHeaderField("Location");
		c = media(peer, location, "PUT");
		c.getOutputStream().write(data);
		return c.getHeaderField("Location");
	}

	private static javax.net.ssl.HttpsURLConnection media(OnlineJobs.Peer peer, String url, String method) throws Exception {
		javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection) new java.net.URL(url).openConnection();
		c.setSSLSocketFactory(peer.tls.getSocketFactory());
		c.setHostnameVerifier((host, session) -> true);
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", peer.sessionKey);
		c.setDoOutput(true);
		return c;
	}

	/** PEER sends ME a chat of this content type with this body. */
	static void chatFromPeer(OnlineJobs.Peer peer, String id, String contentType, String body) throws Exception {
		peer.send(new JSONObject().put("command", "message").put("type", "chat").put("id", id).put("from", PEER)
				.put("to", ME).put("content-type", contentType).put("body", body)
				.put("timestamp", "2015-01-01T08:00:00Z").put("security", "normal").put("client", "android"));
	}

	/** The message PEER sent ME with this id, once ME's phone has it. */
	static Message2 received(String id) {
		for (Object m : Message2.loadConversation(PEER)) {
			if (id.equals(((Message2) m).getMessageId())) return (Message2) m;
		}
		return null;
	}

	/** A screen that finished hands its result back to the screen that started it for one. */
	static void returnResult(Activity done, Activity caller) throws InterruptedException {
		assertTrue(OnlineJobs.waitUntil(done::isFinishing));
		ShadowActivity d = shadowOf(done);
		shadowOf(caller).receiveResult(done.getIntent(), d.getResultCode(), d.getResultIntent());
		Ui.closeIfFinished(done);
		Ui.idle();
	}
}
