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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.NoteBook;
import com.renbevik.ssms.note.attachment.Attachment;
import com.renbevik.ssms.ui.MineActivity;
import com.renbevik.ssms.ui.mine.notebook.NoteBookListActivity;
import com.renbevik.ssms.ui.mine.notebook.NoteCreateActivity;
import com.renbevik.ssms.ui.mine.notebook.NotesCreateActivity;
import com.renbevik.ssms.ui.mine.notebook.NotesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** J41: from the mine tab, make a notebook, write a note with a picture, list it, open it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class J41NotebookTest {
	@Test
	public void writeListOpenAndDeleteANote() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity mine = Ui.start(MineActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
		mine.findViewById(R.id.mx_mine_note_book_tv).performClick();
		NoteBookListActivity books = Ui.open(mine, NoteBookListActivity.class);

		books.findViewById(R.id.mx_notebook_create_ll).performClick();
		NoteCreateActivity create = Ui.open(books, NoteCreateActivity.class);
		((EditText) create.findViewById(R.id.mx_note_create_content_et)).setText("work");
		create.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(create.isFinishing());
		Ui.back(books);
		ListView bookList = (ListView) books.findViewById(R.id.mx_note_list_lv);
		assertEquals(1, bookList.getAdapter().getCount());

		Ui.tap(bookList, 0);
		NotesListActivity notes = Ui.open(books, NotesListActivity.class);
		notes.findViewById(R.id.mx_title_right_ib).performClick();
		NotesCreateActivity write = Ui.open(notes, NotesCreateActivity.class);

		// A picture from the gallery is kept as an encrypted copy.
		File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "view.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		write.findViewById(R.id.mx_notes_create_image_iv).performClick();
		Ui.chooseInDialog("从系统相册中选取");
		Intent pick = shadowOf(write).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		assertEquals(1, ((GridView) write.findViewById(R.id.mx_notes_create_attachment_gv)).getAdapter().getCount());
		((EditText) write.findViewById(R.id.mx_notes_create_content_et)).setText("buy milk\nand bread");
		write.findViewById(R.id.mx_title_right_ib).performClick();
		assertTrue(write.isFinishing());

		Ui.back(notes);
		ListView noteList = (ListView) notes.findViewById(R.id.mx_notes_list_lv);
		assertEquals(1, noteList.getAdapter().getCount());
		assertTrue(Screens.visibleTexts(notes).contains("buy milk"));
		Note note = (Note) noteList.getAdapter().getItem(0);
		File stored = new File(((Attachment) note.getAttachments().get(0)).getPath());
		assertFalse(Arrays.equals(Files.readAllBytes(jpg.toPath()), Files.readAllBytes(stored.toPath())));

		Ui.tap(noteList, 0);
		NotesCreateActivity open = Ui.open(notes, NotesCreateActivity.class);
		assertEquals("buy milk\nand bread", ((EditText) open.findViewById(R.id.mx_notes_create_content_et)).getText().toString());
		assertEquals(1, ((GridView) open.findViewById(R.id.mx_notes_create_attachment_gv)).getAdapter().getCount());

		Ui.longPress(noteList, 0);
		Ui.chooseInDialog("删除");
		assertEquals(0, noteList.getAdapter().getCount());
		assertFalse(stored.exists());
	}

	@Test
	public void aNoteEditedToNothingIsDiscarded() throws Exception {
		NoteBook book = NoteBook.getOrCreateDefault();
		Note kept = new Note(book.id);
		kept.setTitle("call mum");
		kept.setContent("call mum");
		kept.update();
		Note stored = (Note) Note.queryByBookId(book.id).first();
		NotesCreateActivity edit = Ui.start(NotesCreateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				NotesCreateActivity.class).putExtra("note_book", book).putExtra("note", stored));
		((EditText) edit.findViewById(R.id.mx_notes_create_title_et)).setText("");
		((EditText) edit.findViewById(R.id.mx_notes_create_content_et)).setText(" ");
		edit.findViewById(R.id.mx_title_right_ib).performClick();
		assertFalse(edit.isFinishing());
		Ui.clickInDialog(R.id.positiveButton);
		assertTrue(edit.isFinishing());
		assertEquals(0, Note.queryByBookId(book.id).size());
	}
}
