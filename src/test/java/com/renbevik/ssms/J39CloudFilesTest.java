package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.NoteBook;
import com.renbevik.ssms.ui.MineActivity;
import com.renbevik.ssms.ui.cloud.CloudActivity;
import com.renbevik.ssms.ui.cloud.CloudPictureActivity;
import com.renbevik.ssms.ui.cloud.CloudShowMediaActivity;
import com.renbevik.ssms.ui.cloud.CloudVideoActivity;
import com.renbevik.ssms.ui.cloud.CloudViewNoteAtcivity;
import com.renbevik.ssms.ui.favourite.FavouriteActivity;
import com.renbevik.ssms.ui.favourite.FileChooserForFavouriteActivity;
import com.renbevik.ssms.ui.mine.notebook.NotesListActivity;
import com.soldarex.camera.VideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StandInServer;

/** J39 with files: a kept picture and a note go to the cloud safe box (resumable file uploads), are listed, the note opens
 *  (downloaded), the picture comes back into favourites, the note is deleted. */
@RunWith(RobolectricTestRunner.class)
public class J39CloudFilesTest {
	static final String ME = "13800000001";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** Keeps a file as the favourites chooser of the given kind hands it back, then uploads it to the cloud safe box. */
	static void keepAndUpload(FavouriteActivity favourites, ListView kept, int kind, File file, int count) throws Exception {
		favourites.findViewById(R.id.mx_favourite_title_add_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(kind).performClick();
		shadowOf(favourites).receiveResult(Ui.started(favourites, FileChooserForFavouriteActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("filename", file.getPath()));
		assertTrue(OnlineJobs.waitUntil(() -> kept.getAdapter().getCount() == count));
		Ui.longPress(kept, 0);
		Ui.chooseInDialog("上传云端保险箱");
		assertTrue(OnlineJobs.waitUntil(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void uploadPictureAndNoteListOpenDownloadDelete() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = OnlineJobs.startServers(ME, "secret1");
		OnlineJobs.logIn(ME, "secret1");
		// Online once the server's encryption switch is applied (kept items are stored under it).
		assertTrue(OnlineJobs.waitUntil(SSMSApplication::isEncryptStatus));

		// A picture kept in favourites (as the picture chooser hands it back), uploaded.
		Activity mine = Ui.start(MineActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
		mine.findViewById(R.id.mx_mine_favourite_tv).performClick();
		FavouriteActivity favourites = Ui.open(mine, FavouriteActivity.class);
		ListView kept = (ListView) favourites.findViewById(R.id.mx_favourite_lv);
		File jpg = new File(Environment.getExternalStorageDirectory(), "beach.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		keepAndUpload(favourites, kept, R.id.mx_favourite_popmenu_image_tv, jpg, 1);

		// A note uploaded from the notebook.
		NoteBook book = NoteBook.getOrCreateDefault();
		Note note = new Note(book.id);
		note.setTitle("shopping");
		note.setContent("shopping\nmilk");
		note.update();
		NotesListActivity notes = Ui.start(NotesListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NotesListActivity.class).putExtra("note_book_id", book));
		Ui.longPress((ListView) notes.findViewById(R.id.mx_notes_list_lv), 0);
		Ui.chooseInDialog("上传");
		assertTrue(OnlineJobs.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));

		// The cloud safe box lists both; the note opens with its text.
		mine.findViewById(R.id.mx_mine_cloud_tv).performClick();
		CloudActivity cloud = Ui.open(mine, CloudActivity.class);
		ListView pictures = (ListView) cloud.findViewById(R.id.mx_cloud_lv);
		assertTrue(OnlineJobs.waitUntil(() -> pictures.getAdapter().getCount() == 1));
		// The cloud's picture grid shows it once loaded.
		CloudPictureActivity pictureGrid = Ui.start(CloudPictureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CloudPictureActivity.class));
		GridView grid = (GridView) pictureGrid.findViewById(R.id.cloud_media_gv);
		assertTrue(OnlineJobs.waitUntil(() -> grid.getAdapter().getCount() == 1));
		assertTrue(grid.isShown());
		cloud.findViewById(R.id.mx_cloud_note_rb).performClick();
		Ui.idle();
		ListView cloudNotes = (ListView) ((ViewGroup) cloud.findViewById(R.id.mx_cloud_vp)).getChildAt(1).findViewById(R.id.mx_cloud_lv);
		assertTrue(OnlineJobs.waitUntil(() -> cloudNotes.getAdapter().getCount() == 1));
		Ui.tap(cloudNotes, 0);
		CloudViewNoteAtcivity opened = Ui.open(cloud, CloudViewNoteAtcivity.class);
		assertTrue(OnlineJobs.waitUntil(() -> Screens.visibleTexts(opened).contains("shopping\nmilk")));

		// The picture comes back into favourites.
		cloud.findViewById(R.id.mx_cloud_favourite_rb).performClick();
		Ui.idle();
		Ui.longPress(pictures, 0);
		Ui.chooseInDialog("下载");
		assertTrue(OnlineJobs.waitUntil(() -> { Ui.back(favourites); return kept.getAdapter().getCount() == 2; }));

		// The note is deleted from the cloud.
		cloud.findViewById(R.id.mx_cloud_note_rb).performClick();
		Ui.idle();
		Ui.longPress(cloudNotes, 0);
		Ui.chooseInDialog("删除");
		Ui.clickInDialog(R.id.positiveButton);
		assertTrue(OnlineJobs.waitUntil(() -> cloudNotes.getAdapter().getCount() == 0));

		// A kept video, uploaded, plays from the cloud's video grid.
		File mp4 = new File(Environment.getExternalStorageDirectory(), "walk.mp4");
		Files.write(mp4.toPath(), "a short walk".getBytes(StandardCharsets.UTF_8));
		keepAndUpload(favourites, kept, R.id.mx_favourite_popmenu_video_tv, mp4, 3);
		CloudVideoActivity videoGrid = Ui.start(CloudVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), CloudVideoActivity.class));
		GridView videos = (GridView) videoGrid.findViewById(R.id.cloud_media_gv);
		assertTrue(OnlineJobs.waitUntil(() -> videos.getAdapter().getCount() == 1));
		videos.performItemClick(videos.getChildAt(0), 0, 0);
		CloudShowMediaActivity viewer = Ui.open(videoGrid, CloudShowMediaActivity.class);
		Intent[] player = new Intent[1];
		assertTrue(OnlineJobs.waitUntil(() -> (player[0] = shadowOf(viewer).getNextStartedActivity()) != null));
		assertEquals(VideoPlayer.class.getName(), player[0].getComponent().getClassName());
		// and is saved back into favourites from the viewer
		viewer.findViewById(R.id.mx_title_right_ib).performClick();
		Ui.clickInPopup(R.id.mx_cloud_show_popmenu_download);
		assertTrue(OnlineJobs.waitUntil(() -> { Ui.back(favourites); return kept.getAdapter().getCount() == 4; }));
	}
}
