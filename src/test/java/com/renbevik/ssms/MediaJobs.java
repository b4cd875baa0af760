package com.renbevik.ssms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.NoteBook;
import com.renbevik.ssms.servers.ServerUrls;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.mine.notebook.PickNotesActivity;
import com.renbevik.ssms.utils.VoiceRecorder.Amrnb;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/** Test helper for the media jobs (and stand-ins for the phone's media parts): ME logged in with PEER's chat open, the compose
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

	/** The list position of the chat's first message that matches, once the chat shows it (the downloads the app
	 *  asks for meanwhile run); rows show the messages newest first. */
	static int row(ComposeActivity chat, java.util.function.Predicate<Message2> which) throws InterruptedException {
		ListView messages = (ListView) chat.findViewById(R.id.msg_list);
		int[] at = { -1 };
		// the chat reloads on a delayed message, so the looper's clock runs on
		assertTrue(ChatJobs.waitUntil(() -> {
			OnlineJobs.runStartedServices(chat);
			int n = messages.getAdapter().getCount();
			for (int p = 0; p < n; p++) {
				if (which.test((Message2) messages.getAdapter().getItem(n - 1 - p))) {
					at[0] = p;
					return true;
				}
			}
			return false; }));
		return at[0];
	}

	/** Taps the bubble of the chat's message with this id, once the chat shows it, and opens the viewer it starts. */
	static <T extends Activity> T tap(ComposeActivity chat, String id, Class<T> viewer) throws InterruptedException {
		Ui.clickInRow((ListView) chat.findViewById(R.id.msg_list), row(chat, m -> id.equals(m.getMessageId())), R.id.bubble_ll);
		return Ui.open(chat, viewer);
	}

	/** The screen a viewer starts once its download and decryption are done (its downloads run meanwhile). */
	static Intent nextScreen(Activity viewer) throws InterruptedException {
		Intent[] next = new Intent[1];
		assertTrue(OnlineJobs.waitUntil(() -> { OnlineJobs.runStartedServices(viewer);
			return (next[0] = shadowOf(viewer).getNextStartedActivity()) != null; }));
		return next[0];
	}

	/** The user leaves these screens (back). */
	static void close(Activity... screens) {
		for (Activity screen : screens) {
			screen.finish();
			Ui.closeIfFinished(screen);
		}
	}

	/** From the chat's extension panel ME sends PEER a new note from the notebook; returns the chat PEER gets. */
	static JSONObject sendNote(ComposeActivity chat, OnlineJobs.Peer peer, String title, String content) throws Exception {
		Note note = new Note(NoteBook.getOrCreateDefault().id);
		note.setTitle(title);
		note.setContent(content);
		note.update();
		PickNotesActivity notes = extension(chat, 4, PickNotesActivity.class);
		ExpandableListView books = Ui.find(notes.getWindow().getDecorView(), ExpandableListView.class);
		books.expandGroup(0);
		Ui.idle();
		books.performItemClick(books.getExpandableListAdapter().getChildView(0, 0, true, null, books),
				books.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		returnResult(notes, chat);
		return peer.readType("chat");
	}

	/** A screen that finished hands its result back to the screen that started it for one. */
	static void returnResult(Activity done, Activity caller) throws InterruptedException {
		assertTrue(OnlineJobs.waitUntil(done::isFinishing));
		ShadowActivity d = shadowOf(done);
		shadowOf(caller).receiveResult(done.getIntent(), d.getResultCode(), d.getResultIntent());
		Ui.closeIfFinished(done);
		Ui.idle();
	}

	/** A real MP4 (H.264, 25 fps): ten 64x48 frames of one colour (an ARGB int), written by JCodec. */
	static File clip(File mp4, int colour) throws IOException {
		org.jcodec.api.awt.AWTSequenceEncoder encoder = org.jcodec.api.awt.AWTSequenceEncoder.create25Fps(mp4);
		java.awt.image.BufferedImage frame = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = frame.createGraphics();
		g.setColor(new java.awt.Color(colour));
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		for (int i = 0; i < 10; i++) {
			encoder.encodeImage(frame);
		}
		encoder.finish();
		// the phone's media reader knows it too: its size, length and middle frame (the sender's own thumbnail)
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "400");
		android.graphics.Bitmap middle = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		middle.eraseColor(colour);
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(mp4.getPath(), 200000, middle);
		return mp4;
	}

	/** The phone's camcorder: one back camera with a high-quality MP4 profile (its recorder: Camcorder). */
	static void camcorder() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(30,
				CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
				2000000, 25, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
	}

	/** The window shows a screen's camera preview: its surface is created (the callbacks the app added run). */
	static void showSurface(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/** The camcorder's MediaRecorder: when stopped, the file it recorded is at its output path (a blue scene). */
	@Implements(MediaRecorder.class)
	public static class Camcorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			try {
				clip(new File(getOutputPath()), 0xff0000ff);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			super.stop();
		}
	}

	/** The phone's voice parts: a microphone hearing a 440 Hz tone, the AMR-NB encoder ("audio/3gpp") that
	 *  AmrInputStream asks the codec list for, encoding each 20 ms block through the app's own libamrnb_encoder (a
	 *  fresh encoder a frame: whole, valid frames), and a player that reads an AMR file's length from its frames. */
	static void voiceDevice() {
		ShadowAudioRecord.setSourceProvider(record -> MICROPHONES.computeIfAbsent(record, r -> new Microphone()));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			String path = ReflectionHelpers.getField(source, "dataSource");
			File amr = new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
			return new ShadowMediaPlayer.MediaInfo((int) Math.max(0, amr.length() - 6) / 32 * 20, 0);
		});
		System.loadLibrary("amrnb_encoder");
		String name = "standin.amrnb.encoder";
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_NB);
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(format).setIsEncoder(true).build()).build());
		ShadowMediaCodec.addEncoder(name, new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
			short[] pcm = new short[in.remaining() / 2];
			in.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
			if (pcm.length > 0) {
				byte[] amr = amr(pcm);
				out.put(amr, 6, amr.length - 6);
			}
		}));
	}

	private static final Map<AudioRecord, Microphone> MICROPHONES = Collections.synchronizedMap(new WeakHashMap<>());

	/** 16-bit PCM at 8000 Hz encoded as an AMR file ("#!AMR\n" and 12.2 kbit/s frames of 160 samples). */
	static synchronized byte[] amr(short[] pcm) {
		try {
			File f = File.createTempFile("voice", ".amr");
			Amrnb.initEncode(f.getPath());
			Amrnb.encode(pcm, pcm.length);
			Amrnb.exitEncode();
			byte[] amr = Files.readAllBytes(f.toPath());
			f.delete();
			return amr;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A 440 Hz tone, starting at index from, as 8000 Hz samples. */
	static short[] tone(long from, int count) {
		short[] pcm = new short[count];
		for (int i = 0; i < count; i++) {
			pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (from + i) / 8000));
		}
		return pcm;
	}

	/** One recording's microphone: gives samples no faster than a real one hears them. */
	private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
		long start, given;

		@Override
		public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
			if (start == 0) start = System.nanoTime();
			long wait = start + (given + size) * 1_000_000_000L / 8000 - System.nanoTime();
			try {
				if (wait > 0) Thread.sleep(wait / 1_000_000);
			} catch (InterruptedException e) {
				return 0;
			}
			System.arraycopy(tone(given, size), 0, buffer, offset, size);
			given += size;
			return size;
		}
	}
}
