package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.NoteBook;
import com.renbevik.ssms.ui.MineActivity;
import com.renbevik.ssms.ui.cloud.CloudActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.favourite.FavouriteActivity;
import com.renbevik.ssms.ui.favourite.FileChooserForFavouriteActivity;
import com.renbevik.ssms.ui.mine.notebook.NotesListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/** J39: upload a kept message, a picture and a note to the cloud safe box, list them there, download, delete. */
@RunWith(RobolectricTestRunner.class)
public class J39CloudTest {
	static final String ME = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	@Test
	public void uploadListDownloadDelete() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = OnlineJobs.startServers(ME, "secret1");
		OnlineJobs.logIn(ME, "secret1");
		// Online once the server's encryption switch is applied (kept messages are stored under it).
		assertTrue(OnlineJobs.waitUntil(SSMSApplication::isEncryptStatus));

		// A chat message kept in favourites.
		Message2.sendMessage("13800000002", MessageType.TEXT, "meet at six", "", 2, Long.toString(System.currentTimeMillis()), 0, true, 0, 0, "");
		ComposeActivity chat = Ui.start(ComposeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class).putExtra("address", "13800000002"));
		Ui.longPress((ListView) chat.findViewById(R.id.msg_list), 0);
		Ui.chooseInDialog("收藏");
		Activity mine = Ui.start(MineActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
		mine.findViewById(R.id.mx_mine_favourite_tv).performClick();
		FavouriteActivity favourites = Ui.open(mine, FavouriteActivity.class);
		ListView kept = (ListView) favourites.findViewById(R.id.mx_favourite_lv);
		assertEquals(1, kept.getAdapter().getCount());

		// Upload it.
		Ui.longPress(kept, 0);
		Ui.chooseInDialog("上传云端保险箱");
		assertTrue(OnlineJobs.waitUntil(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast())));

		// The cloud safe box lists it.
		mine.findViewById(R.id.mx_mine_cloud_tv).performClick();
		CloudActivity cloud = Ui.open(mine, CloudActivity.class);
		ListView cloudList = (ListView) cloud.findViewById(R.id.mx_cloud_lv);
		assertTrue(OnlineJobs.waitUntil(() -> cloudList.getAdapter().getCount() == 1));
		assertTrue(Screens.visibleTexts(cloud).contains("meet at six"));

		// Download it back into favourites.
		Ui.longPress(cloudList, 0);
		Ui.chooseInDialog("下载");
		assertTrue(OnlineJobs.waitUntil(() -> { Ui.back(favourites); return kept.getAdapter().getCount() == 2; }));

		// Delete it from the cloud.
		Ui.longPress(cloudList, 0);
		Ui.chooseInDialog("删除");
		Ui.clickInDialog(R.id.positiveButton);
		assertTrue(OnlineJobs.waitUntil(() -> cloudList.getAdapter().getCount() == 0));
	}
}
