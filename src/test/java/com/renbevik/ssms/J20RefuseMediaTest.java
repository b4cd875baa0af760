package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.FileChooserActivity;
import com.renbevik.ssms.ui.compose.SendAttachmentActivity;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** J20: a video over 10 MB and a picture that is no longer on the card are refused before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class J20RefuseMediaTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void tooLargeOrMissingIsNotSent() throws Exception {
		ComposeActivity chat = MediaJobs.chatWithPeer(server);
		File mp4 = new File(Environment.getExternalStorageDirectory(), "long.mp4");
		try (RandomAccessFile f = new RandomAccessFile(mp4, "rw")) {
			f.setLength(10 * 1024 * 1024 + 1);
		}
		FileChooserActivity chooser = MediaJobs.extension(chat, 1, FileChooserActivity.class);
		Ui.tap((ListView) chooser.findViewById(R.id.filechoose_lv), 1);
		shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
		MediaJobs.returnResult(chooser, chat);
		assertEquals(chat.getString(R.string.file_too_large), ShadowToast.getTextOfLatestToast());

		// a picture the gallery still lists but the card no longer holds
		chooser = MediaJobs.extension(chat, 0, FileChooserActivity.class);
		Ui.tap((ListView) chooser.findViewById(R.id.filechoose_lv), 1);
		File gone = new File(Environment.getExternalStorageDirectory(), "gone.jpg");
		shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
		SendAttachmentActivity preview = Ui.open(chooser, SendAttachmentActivity.class);
		assertEquals("文件不存在，查看失败", ShadowToast.getTextOfLatestToast());
		MediaJobs.returnResult(preview, chooser);
		MediaJobs.returnResult(chooser, chat);

		assertEquals(0, Message2.loadConversation(MediaJobs.PEER).size());
	}
}
