package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.MineActivity;
import com.renbevik.ssms.ui.favourite.FavouriteActivity;
import com.renbevik.ssms.ui.favourite.FavouriteLabelActivity;
import com.renbevik.ssms.ui.favourite.FavouriteSearchActivity;
import com.renbevik.ssms.ui.favourite.FavouriteTextActivity;
import com.renbevik.ssms.ui.favourite.FileChooserForFavouriteActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** J37: keep a chat message and a picture as favourites (from the chat and from the mine tab), label the picture,
 *  search, open the message, delete the picture. */
@RunWith(RobolectricTestRunner.class)
public class J37FavouritesTest {
	@Test
	public void keepMessageAndPictureLabelSearchOpenDelete() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A message in a chat is kept with the chat's own menu.
		Message2.sendMessage("13800000002", MessageType.TEXT, "meet at six", "", 2, Long.toString(System.currentTimeMillis()), 0, true, 0, 0, "");
		ComposeActivity chat = Ui.start(ComposeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class).putExtra("address", "13800000002"));
		Ui.longPress((ListView) chat.findViewById(R.id.msg_list), 0);
		Ui.chooseInDialog("收藏");

		Activity mine = Ui.start(MineActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
		mine.findViewById(R.id.mx_mine_favourite_tv).performClick();
		final FavouriteActivity favourites = Ui.open(mine, FavouriteActivity.class);
		final ListView list = (ListView) favourites.findViewById(R.id.mx_favourite_lv);
		assertEquals(1, list.getAdapter().getCount());

		// Add a picture from the gallery through the app's chooser.
		favourites.findViewById(R.id.mx_favourite_title_add_btn).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.mx_favourite_popmenu_image_tv).performClick();
		Intent chooserIntent = Ui.started(favourites, FileChooserForFavouriteActivity.class);
		FileChooserForFavouriteActivity chooser = Ui.start(FileChooserForFavouriteActivity.class, chooserIntent);
		Ui.tap((ListView) chooser.findViewById(R.id.filechoose_lv), 1);
		Intent gallery = shadowOf(chooser).getNextStartedActivity();
		File jpg = new File(Environment.getExternalStorageDirectory(), "beach.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(chooser).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		assertTrue(chooser.isFinishing());
		ShadowActivity chosen = shadowOf(chooser);
		shadowOf(favourites).receiveResult(chooserIntent, chosen.getResultCode(), chosen.getResultIntent());
		assertTrue(OnlineJobs.waitUntil(() -> list.getAdapter().getCount() == 2));
		FavouriteMessage picture = (FavouriteMessage) list.getAdapter().getItem(0);
		File stored = new File(picture.getFilePath());
		assertFalse(Arrays.equals(Files.readAllBytes(jpg.toPath()), Files.readAllBytes(stored.toPath())));

		// Label it.
		Ui.longPress(list, 0);
		Ui.chooseInDialog("编辑标签");
		FavouriteLabelActivity label = Ui.open(favourites, FavouriteLabelActivity.class);
		((EditText) label.findViewById(R.id.mx_favourite_edit_label_et)).setText("holiday");
		label.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(label.isFinishing());
		Ui.back(favourites);

		// Search by the label.
		favourites.findViewById(R.id.mx_favourite_title_search_btn).performClick();
		FavouriteSearchActivity search = Ui.open(favourites, FavouriteSearchActivity.class);
		EditText query = (EditText) search.findViewById(R.id.mx_favourite_search_et);
		ListView results = (ListView) search.findViewById(R.id.mx_favourite_search_lv);
		query.setText("holi");
		Ui.idle();
		assertEquals(1, results.getAdapter().getCount());
		query.setText("six");
		Ui.idle();
		assertEquals(1, results.getAdapter().getCount());
		query.setText("work");
		Ui.idle();
		assertEquals(0, results.getAdapter().getCount());

		// Open the message.
		Ui.tap(list, 1);
		FavouriteTextActivity detail = Ui.open(favourites, FavouriteTextActivity.class);
		assertTrue(Screens.visibleTexts(detail).contains("meet at six"));

		// Delete it with its file.
		Ui.longPress(list, 0);
		Ui.chooseInDialog("删除");
		Ui.clickInDialog(R.id.positiveButton);
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(stored.exists());

		// Forward the message picked in the select mode: the contact picker opens and the worker thread ends.
		Ui.longPress(list, 0);
		Ui.chooseInDialog("更多");
		Ui.tap(list, 0);
		favourites.findViewById(R.id.mx_favourite_bottom_forward_btn).performClick();
		assertTrue(OnlineJobs.waitUntil(() -> shadowOf(favourites).peekNextStartedActivity() != null));
		Ui.started(favourites, PickContactsActivity.class);
		assertTrue(OnlineJobs.waitUntil(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(trace -> Arrays.stream(trace).anyMatch(frame -> frame.getClassName().endsWith("ForwardListRunnable")))));
	}
}
