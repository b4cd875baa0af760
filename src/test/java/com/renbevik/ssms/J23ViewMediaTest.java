package com.renbevik.ssms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.ui.compose.AttachmentActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.ComposeHistoryViewActivity;
import com.renbevik.ssms.ui.compose.ComposeViewBCActivity;
import com.renbevik.ssms.ui.compose.GroupFileActivity;
import com.renbevik.ssms.ui.compose.ViewOldNoteActivity;
import com.renbevik.ssms.ui.compose.viewer.picture.PictureViewActivity;
import com.renbevik.ssms.ui.favourite.ViewNoteAtcivity;
import com.renbevik.ssms.ui.pickcontact.ViewContactListActivity;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.FileUtils;
import com.soldarex.camera.VideoPlayer;
import com.soldarex.container.Document;
import com.soldarex.container.DocumentIO;
import com.soldarex.container.Format;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J23: PEER sends ME media; ME taps each in the chat and its viewer shows it. One login serves every viewer (the
 *  app's statics outlive a test method), so the test walks them in turn. */
@RunWith(RobolectricTestRunner.class)
public class J23ViewMediaTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void viewWhatPeerSends() throws Exception {
		ComposeActivity chat = MediaJobs.chatWithPeer(server);
		try (OnlineJobs.Peer peer = ChatJobs.peer()) {
			picture(chat, peer);
			videoAndDocument(chat, peer);
			notes(chat, peer);
			history(chat, peer);
			card(chat, peer);
			recipients(chat);
			groupFile(chat, peer);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The file a viewer was handed. */
	static byte[] handed(Intent viewer) throws Exception {
		return Files.readAllBytes(new File(viewer.getData().getPath()).toPath());
	}

	/** The picture the viewer's page shows, or null while it loads. */
	static Bitmap shown(PictureViewActivity viewer) {
		ImageView iv = (ImageView) viewer.findViewById(R.id.pager_imageView);
		return iv != null && iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null;
	}

	/** A picture: the viewer fetches the whole picture in place of the small one. */
	static void picture(ComposeActivity chat, OnlineJobs.Peer peer) throws Exception {
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		MediaJobs.chatFromPeer(peer, "p-img", "image", MediaJobs.upload(peer, "beach.jpg", "image/jpeg", jpg.toByteArray()));
		assertTrue(OnlineJobs.waitUntil(() -> { OnlineJobs.runStartedServices(chat); return MediaJobs.received("p-img") != null
				&& FileUtils.fileExists(MediaJobs.received("p-img").getAttachmentPath()); }));
		PictureViewActivity viewer = MediaJobs.tap(chat, "p-img", PictureViewActivity.class);
		assertTrue(OnlineJobs.waitUntil(() -> { OnlineJobs.runStartedServices(viewer);
			// the whole picture (4:3) in place of the loading picture
			return FileUtils.fileExists(MediaJobs.received("p-img").getAttachment()) && shown(viewer) != null
					&& shown(viewer).getWidth() * 3 == shown(viewer).getHeight() * 4; }));
		// a long press there sends the fetched picture to the cloud
		viewer.onLongPress(null, null);
		Ui.chooseInDialog("上传至网盘");
		assertTrue(OnlineJobs.waitUntil(() -> { Notification n = shadowOf((NotificationManager) viewer.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1044); return n != null && "上传成功".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))); }));
		MediaJobs.close(viewer);
	}

	/** A video and a document: the attachment screen fetches each and hands a plain copy to the player or a viewer. */
	static void videoAndDocument(ComposeActivity chat, OnlineJobs.Peer peer) throws Exception {
		byte[] clip = new byte[3000];
		new java.util.Random(1).nextBytes(clip);
		MediaJobs.chatFromPeer(peer, "p-vid", "video", MediaJobs.upload(peer, "clip.mp4", "video/mp4", clip));
		AttachmentActivity video = MediaJobs.tap(chat, "p-vid", AttachmentActivity.class);
		Intent play = MediaJobs.nextScreen(video);
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertArrayEquals(clip, handed(play));
		VideoPlayer player = Ui.start(VideoPlayer.class, play);
		assertEquals("2KB", text(player, R.id.player_size_tv));
		// a tap on the playing video pauses it and shows the play button
		View screen = player.findViewById(R.id.video_view);
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(View.VISIBLE, player.findViewById(R.id.player_play_btn).getVisibility());
		MediaJobs.close(player, video);

		byte[] doc = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
		MediaJobs.chatFromPeer(peer, "p-doc", "file", new JSONObject().put("fileName", "minutes.txt")
				.put("url", MediaJobs.upload(peer, "minutes.txt", "text/plain", doc)).toString());
		AttachmentActivity document = MediaJobs.tap(chat, "p-doc", AttachmentActivity.class);
		Intent view = MediaJobs.nextScreen(document);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertArrayEquals(doc, handed(view));
		MediaJobs.close(document);
	}

	/** A note ME sent PEER and PEER sends back: the note view fetches and shows it; a plain-text note (older
	 *  clients) opens in the old note view. */
	static void notes(ComposeActivity chat, OnlineJobs.Peer peer) throws Exception {
		MediaJobs.chatFromPeer(peer, "p-note", "note", MediaJobs.sendNote(chat, peer, "plan", "plan for monday").getString("body"));
		ViewNoteAtcivity note = MediaJobs.tap(chat, "p-note", ViewNoteAtcivity.class);
		assertTrue(OnlineJobs.waitUntil(() -> { OnlineJobs.runStartedServices(note);
			return text(note, R.id.mx_compose_note_view_content_tv).equals("plan for monday"); }));
		assertEquals("plan", text(note, R.id.mx_compose_note_view_title_tv));
		MediaJobs.close(note);

		MediaJobs.chatFromPeer(peer, "p-old", "note", "call the bank");
		ViewOldNoteActivity old = MediaJobs.tap(chat, "p-old", ViewOldNoteActivity.class);
		assertEquals("call the bank", text(old, R.id.mx_compose_note_old_view_content_tv));
		MediaJobs.close(old);
	}

	/** A chat history PEER's phone packed and uploaded: the history view fetches it and lists its messages. */
	static void history(ComposeActivity chat, OnlineJobs.Peer peer) throws Exception {
		File pack = File.createTempFile("history", ".mxn");
		DocumentIO.write(new Document(Format.JSON, new JSONArray().put(new JSONObject().put("from", MediaJobs.PEER)
				.put("to", MediaJobs.ME).put("type", "text").put("body", "see you at noon").put("timestamp", "2015-01-01 08:00"))
				.toString(), new ArrayList<String>()), pack.getPath());
		MediaJobs.chatFromPeer(peer, "p-his", "history", MediaJobs.upload(peer, "history.mxn", "application/octet-stream",
				Files.readAllBytes(pack.toPath())));
		ComposeHistoryViewActivity history = MediaJobs.tap(chat, "p-his", ComposeHistoryViewActivity.class);
		ListView list = (ListView) history.findViewById(R.id.mx_compose_history_view_lv);
		assertTrue(OnlineJobs.waitUntil(() -> { OnlineJobs.runStartedServices(history); return Ui.shows(list, "see you at noon"); }));
		MediaJobs.close(history);
	}

	/** A contact card: the card view shows its name and number. */
	static void card(ComposeActivity chat, OnlineJobs.Peer peer) throws Exception {
		MediaJobs.chatFromPeer(peer, "p-card", "contact", EncryptUtils.getInstance().encrypt(
				new JSONObject().put("name", "Tian").put("number", ChatJobs.THIRD).toString()));
		ComposeViewBCActivity card = MediaJobs.tap(chat, "p-card", ComposeViewBCActivity.class);
		assertEquals("Tian", text(card, R.id.mx_contact_info_name_tv));
		assertEquals(ChatJobs.THIRD, text(card, R.id.mx_contact_info_number_tv));
		MediaJobs.close(card);
	}

	/** A mass message's chat: the title's button lists its recipients. */
	static void recipients(ComposeActivity chat) throws Exception {
		ComposeActivity mass = Ui.start(ComposeActivity.class, new Intent(chat, ComposeActivity.class)
				.putExtra("address", MediaJobs.PEER + ";" + ChatJobs.THIRD));
		mass.findViewById(R.id.mx_compose_contact_btn_right_btn).performClick();
		ViewContactListActivity recipients = Ui.open(mass, ViewContactListActivity.class);
		ListView list = (ListView) recipients.findViewById(R.id.view_contact_list);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Ui.rowTexts(list, 0).contains("Pei"));
		MediaJobs.close(recipients, mass);
	}

	/** A file PEER shares to a group with ME: the group's chat shows it, and a tap fetches it for a viewer. */
	static void groupFile(ComposeActivity chat, OnlineJobs.Peer peer) throws Exception {
		GroupInfo group = GroupJobs.group();
		byte[] plan = "the plan".getBytes(StandardCharsets.UTF_8);
		J29GroupFilesTest.shareFromB(peer, group.getGroupId(), "plan.txt", plan);
		// the group's chat, as the groups list opens it, shows the share; a tap fetches the file for a viewer
		ComposeActivity groupChat = Ui.start(ComposeActivity.class, new Intent(chat, ComposeActivity.class)
				.putExtra("address", group.getGroupId()).putExtra("conversation_type", 1));
		Ui.clickInRow((ListView) groupChat.findViewById(R.id.msg_list), MediaJobs.row(groupChat, m -> m.getType() == MessageType.GROUP_SHARE),
				R.id.bubble_ll);
		assertArrayEquals(plan, handed(MediaJobs.nextScreen(Ui.open(groupChat, GroupFileActivity.class))));
	}
}
