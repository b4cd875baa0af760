/*
 * Lists the user's notebooks and lets the user open, delete or create them. onStart reloads every
 * notebook through NoteBook.loadNotes into noteBooks and toggles the empty placeholder. The list
 * is therefore fresh each time the screen becomes visible, including after the create screen
 * finishes. A tap opens the notebook's notes screen, and a long press asks for confirmation before
 * deleting.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.note.NoteBook;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class NoteBookListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private NoteBookListAdapter adapter;
	private View emptyView;

	/**
	 * Clears and refills the same list object rather than replacing it, so any holder of the
	 * reference sees the new contents; the placeholder shows only when no notebook is loaded.
	 */
	final void refreshNoteBooks() {
		noteBooks.clear();
		noteBooks.addAll(NoteBook.loadNotes());
		adapter.notifyDataSetChanged();
		if (noteBooks.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Raw list of notebooks indexed by list position, filled only by refreshNoteBooks.
	 */
	ArrayList noteBooks = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_note_book_list);
		setTitleText("记事本");
		setRightBtnSrc(R.drawable.mx_title_add_btn);
		ListView listView = (ListView) findViewById(R.id.mx_note_list_lv);
		emptyView = findViewById(R.id.mx_note_book_list_none_layout);
		LinearLayout createLl = (LinearLayout) findViewById(R.id.mx_notebook_create_ll);
		adapter = new NoteBookListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		createLl.setOnClickListener(new NoteBookAddClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshNoteBooks();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, NotesListActivity.class);
		// Passes the notebook object itself under the key note_book_id, so each element must be
		// Serializable or this cast throws.
		intent.putExtra("note_book_id", (Serializable) noteBooks.get(position));
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		DialogHelper.showDoubleButtonDialog("是否删除记事本", "警告：将会删除该记事本中所有记事！",
				"删除", new NoteBookDeleteClickListener(this, position), "取消",
				new DialogCancelListener(this), this);
		// Returning true consumes the long press, so no item click follows it; the delete listener
		// receives the list position, not the notebook.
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
		startActivity(new Intent(this, NoteCreateActivity.class));
	}
}
