package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.safebox.DocumentActivity;
import com.renbevik.ssms.ui.safebox.DocumentViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** J38: import a document from the memory card into the safe box (stored encrypted), open it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class J38SafeBoxTest {
	@Test
	public void importOpenAndDeleteADocument() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File doc = new File(Environment.getExternalStorageDirectory(), "plan.txt");
		Files.write(doc.toPath(), "secret plan".getBytes("UTF-8"));
		// As the favourites' document entry opens it.
		final DocumentActivity box = Ui.start(DocumentActivity.class, new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class)
				.putExtra("BoxNO", PasswordManager.getCurrentPasswordId()).putExtra("type", MessageType.FILE.ordinal()));
		final ListView documents = (ListView) box.findViewById(R.id.document_list_lv);
		assertEquals(0, documents.getAdapter().getCount());

		box.findViewById(R.id.document_list_sdcard_rb).performClick();
		Ui.idle();
		ListView card = (ListView) box.findViewById(R.id.sdcard_list_lv);
		Ui.longPress(card, Ui.rowShowing(card, "plan.txt"));
		Ui.chooseInDialog("导入");
		assertTrue(OnlineJobs.waitUntil(() -> "导入文件成功".equals(ShadowToast.getTextOfLatestToast())));

		box.findViewById(R.id.document_list_box_rb).performClick();
		Ui.idle();
		assertEquals(1, documents.getAdapter().getCount());
		FavouriteMessage stored = (FavouriteMessage) documents.getAdapter().getItem(0);
		File kept = new File(stored.getFilePath());
		assertFalse(new String(Files.readAllBytes(kept.toPath()), "ISO-8859-1").contains("secret plan"));

		// Opening decrypts a copy and hands it to a viewer.
		Ui.tap(documents, 0);
		final DocumentViewerActivity viewer = Ui.open(box, DocumentViewerActivity.class);
		assertTrue(OnlineJobs.waitUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null));
		Intent view = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("secret plan", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));

		// Delete: edit, tick it, delete, confirm.
		box.findViewById(R.id.favourite_title_edit_ll).performClick();
		Ui.tap(documents, 0);
		box.findViewById(R.id.mx_favourite_edit_delete_tv).performClick();
		Ui.clickInDialog(R.id.positiveButton);
		assertEquals(0, documents.getAdapter().getCount());
		assertFalse(kept.exists());
	}
}
