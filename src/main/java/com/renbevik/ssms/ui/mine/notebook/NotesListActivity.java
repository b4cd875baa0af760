package com.renbevik.ssms.ui.mine.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.cloud.UploadCallback;
import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.NoteBook;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.util.ArrayList;

/**
 * Lists the notes of one notebook, newest first. A tap edits a note, a long press offers delete
 * or upload to the cloud, and the title button writes a new note.
 */
public class NotesListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		UploadCallback {

	/** Backs the adapter; NoteItemMenuListener reads it by position. */
	ArrayList notes = new ArrayList();

	/** Uploads a note to the cloud (NoteItemMenuListener). */
	CloudManager uploader;

	private NoteBook noteBook;
	private NotesListAdapter adapter;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_notes_list);
		// NoteBookListActivity hands over the whole notebook under this key.
		noteBook = (NoteBook) getIntent().getSerializableExtra("note_book_id");
		setTitleText(noteBook.name);
		setRightBtnSrc(R.drawable.mx_title_add_btn);
		uploader = new CloudManager();
		ListView listView = (ListView) findViewById(R.id.mx_notes_list_lv);
		emptyView = findViewById(R.id.mx_notes_list_none_layout);
		adapter = new NotesListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * Reloads on every start, so notes saved in NotesCreateActivity show up on return.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadNotes();
	}

	/**
	 * Reads the notebook's notes again, the most recently changed first.
	 */
	final void loadNotes() {
		notes.clear();
		notes.addAll(Note.queryByBookId(noteBook.id).descendingSet());
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(notes.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, NotesCreateActivity.class);
		intent.putExtra("note_book", noteBook);
		intent.putExtra("note", (Note) notes.get(position));
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		DialogHelper.showItemsDialogNoTitle(new String[] { "删除", "上传" },
				new NoteItemMenuListener(this, position), this);
		return true;
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		Intent intent = new Intent(this, NotesCreateActivity.class);
		intent.putExtra("note_book", noteBook);
		startActivity(intent);
	}

	/**
	 * Called on the upload thread; the toast is shown on the UI thread.
	 */
	@Override
	public void onError(int statusCode, final String reason) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(reason == null || reason.length() == 0 ? "上传失败" : reason);
			}
		});
	}

	@Override
	public void onSuccess(String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast("上传成功");
			}
		});
	}
}
