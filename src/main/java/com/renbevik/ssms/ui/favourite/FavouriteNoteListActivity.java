/*
 * Lists the favourites of type NOTE for the current password id, in one of three ListMode states
 * taken from the "key_mode" extra. In the default mode a tap opens the note editor. In edit mode
 * checkboxes appear, along with a bar to move or delete the selection and a select-all button. In
 * pick mode a tap returns the note's text to the caller. Selection lives in each
 * FavouriteMessage's selected flag; the visible checkboxes are kept in step by hand, and
 * countSelected recounts from notes. reload refills notes from the database in onCreate, onStart
 * and onResume.
 */
package com.renbevik.ssms.ui.favourite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.figureplate.TransferFavouriteFigurePlate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavouriteNoteListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView titleText;
	private View selectAllButton, confirmButton, addButton, editButton;
	private LinearLayout editBar;
	private TextView emptyView;
	ListMode mode = ListMode.DefaultMode;
	List notes = new ArrayList();

	private NoteListAdapter adapter;

	/**
	 * Only rows currently attached to the ListView have a child view, and getChildAt returns null
	 * for the rest. That is why setMode also tells the adapter through setEditMode.
	 */
	private void setCheckBoxesVisibility(int visibility) {
		for (int i = 0; i < listView.getCount(); i++) {
			View view = listView.getChildAt(i);
			if (view != null) {
				CheckBox box = (CheckBox) view
						.findViewById(R.id.favourite_note_item_select_cb);
				box.setVisibility(visibility);
			}
		}
	}

	/**
	 * Reloading before the switch lets onCreate fill notes before the mode is applied. Entering
	 * edit mode clears every selection through checkAll(false), so edit mode starts with nothing
	 * selected. PickMode only hides the add and edit buttons.
	 */
	final void setMode(ListMode newMode, boolean reload) {
		if (reload) {
			reload();
		}
		this.mode = newMode;

		switch (mode) {
		case DefaultMode:
			editBar.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.GONE);
			titleText.setText("记事本");
			adapter.setEditMode(false);
			setCheckBoxesVisibility(View.GONE);
			break;
		case EditMode:
			editBar.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			selectAllButton.setVisibility(View.VISIBLE);
			titleText.setText("");
			adapter.setEditMode(true);
			setCheckBoxesVisibility(View.VISIBLE);
			checkAll(false);
			break;
		case PickMode:
			addButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Uses the same index for list rows and for notes, which relies on the adapter being backed by
	 * notes. Each note's flag is updated even when its row has no visible view.
	 */
	private void checkAll(boolean selected) {
		for (int i = 0; i < listView.getCount(); i++) {
			View view = listView.getChildAt(i);
			if (view != null) {
				CheckBox box = (CheckBox) view
						.findViewById(R.id.favourite_note_item_select_cb);
				box.setChecked(selected);
			}
			FavouriteMessage note = (FavouriteMessage) notes.get(i);
			note.setSelected(selected);
		}
	}

	private void reload() {
		// Clearing first keeps the repeated reloads from onStart and onResume from duplicating
		// notes.
		notes.clear();
		loadNotes();
		adapter.notifyDataSetChanged();
	}

	private void updateSelectedCount(int count) {
		// With a count of 3, for example, the title shows the format string with 3 filled in. A
		// count of 0 blanks the title.
		if (count == 0) {
			titleText.setText("");
		} else {
			String text = String.format("已选择%d个", count);
			titleText.setText(text);
		}
	}

	private void loadNotes() {
		// No order is given, so notes appear in whatever order the database returns them.
		String selection = "ishidden=? AND type=?";
		String[] selectionArgs = new String[] {
				Integer.toString(PasswordManager.getCurrentPasswordId()),
				Integer.toString(MessageType.NOTE.ordinal()) };
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query(
				"favourites", null, selection, selectionArgs, null,
				null, null);
		while (cursor.moveToNext()) {
			FavouriteMessage favourite = Favourites.cursorToItem(cursor);
			notes.add(favourite);
		}
		cursor.close();
	}

	private int countSelected() {
		int selectedCount = 0;
		for (int i = 0; i < notes.size(); i++) {
			FavouriteMessage favourite = (FavouriteMessage) notes.get(i);
			if (favourite.getSelected()) {
				selectedCount++;
			}
		}
		return selectedCount;
	}

	private void confirmDelete() {
		int selectedCount = countSelected();
		if (selectedCount > 0) {
			// Only opens a confirmation dialog with a ModeDialogListener bound to this activity;
			// no row is removed here. With nothing selected, a toast is shown instead.
			DialogHelper.showCancelableDialog(getString(R.string.remove), ""
					+ getString(R.string.delete_smms),
					getString(R.string.confirm), new ModeDialogListener(this), this);
		} else {
			Toast.makeText(getApplicationContext(), "请至少勾选一项", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Collects the message ids of the selected notes in list order. If notes 0 and 2 are selected,
	 * for example, ids holds their two ids in that order. The method returns to the default mode
	 * without a reload, then sends the ids as "selected" to TransferFavouriteFigurePlate.
	 */
	private void moveSelected() {
		int count = countSelected();
		if (count >= 1) {
			ArrayList selectedList = new ArrayList();
			for (int i = 0; i < notes.size(); i++) {
				FavouriteMessage message = (FavouriteMessage) notes.get(i);
				if (message.getSelected()) {
					selectedList.add((FavouriteMessage) notes.get(i));
				}
			}

			long[] ids = new long[selectedList.size()];
			for (int i = 0; i < selectedList.size(); i++) {
				FavouriteMessage message = (FavouriteMessage) selectedList
						.get(i);
				ids[i] = message.getMessageId();
			}

			setMode(ListMode.DefaultMode, false);

			Intent intent = new Intent();
			intent.setClass(this, TransferFavouriteFigurePlate.class);
			intent.putExtra("selected", ids);
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), "请至少勾选一项", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mx_favourite_edit_move_tv:
			moveSelected();
			break;
		case R.id.mx_favourite_edit_delete_tv:
			confirmDelete();
			break;
		case R.id.favourite_title_back_ll:
			finish();
			break;
		case R.id.favourite_title_select_all_ll: {
			// Toggles the selection: if every note is selected it clears all of them, otherwise it
			// selects all. For example, 2 of 5 selected becomes 5 of 5, and the title shows 5. An
			// empty list counts as fully selected, so it stays empty.
			int selectedCount = countSelected();
			if (selectedCount == notes.size()) {
				checkAll(false);
			} else {
				checkAll(true);
			}
			selectedCount = countSelected();
			updateSelectedCount(selectedCount);
		}
			break;
		case R.id.favourite_title_confirm_ll:
			setMode(ListMode.DefaultMode, false);
			break;
		case R.id.favourite_title_edit_ll:
			setMode(ListMode.EditMode, false);
			break;
		case R.id.favourite_title_add_ll:
			Intent intent = new Intent(this, FavouriteCreateNoteActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_favourite_note_list);

		// The extra is an index into ListMode.values(), and 0 when absent, so the order of the
		// enum constants matters. An index out of range throws.
		int i = getIntent().getIntExtra("key_mode", 0);
		mode = ListMode.values()[i];

		emptyView = (TextView) findViewById(R.id.favourite_note_list_msg_tv);

		listView = (ListView) findViewById(R.id.favourite_note_list_lv);
		listView.setOnItemClickListener(this);

		titleText = (TextView) findViewById(R.id.favourite_title_text_tv);

		addButton = findViewById(R.id.favourite_title_add_ll);
		addButton.setOnClickListener(this);

		editButton = findViewById(R.id.favourite_title_edit_ll);
		editButton.setOnClickListener(this);
		selectAllButton = findViewById(R.id.favourite_title_select_all_ll);
		selectAllButton.setOnClickListener(this);

		confirmButton = findViewById(R.id.favourite_title_confirm_ll);
		confirmButton.setOnClickListener(this);
		editBar = (LinearLayout) findViewById(R.id.favourite_edit_ll);
		findViewById(R.id.mx_favourite_edit_move_tv).setOnClickListener(this);
		findViewById(R.id.mx_favourite_edit_delete_tv).setOnClickListener(this);
		findViewById(R.id.mx_favourite_edit_upload_tv).setVisibility(
				View.INVISIBLE);

		findViewById(R.id.favourite_title_back_ll).setOnClickListener(this);
		titleText.setText("记事本");

		adapter = new NoteListAdapter(this, R.layout.mx_favourite_note_item,
				notes);
		listView.setAdapter(adapter);
		// Fills notes through reload before the first mode is applied. onStart then loads again.
		setMode(mode, true);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Position indexes notes directly, as the adapter is built on that list.
		switch (mode) {
		case DefaultMode:
			Intent intent = new Intent(this,
					FavouriteModifyNoteAtcivity.class);
			intent.putExtra("key_favourite",
					(Serializable) notes.get(position));
			startActivity(intent);
			break;
		case EditMode:
			FavouriteMessage note = (FavouriteMessage) notes.get(position);
			CheckBox box = (CheckBox) view
					.findViewById(R.id.favourite_note_item_select_cb);
			// Flips the note's flag and its checkbox together, then refreshes the selected count
			// in the title.
			if (note.getSelected()) {
				note.setSelected(false);
				box.setChecked(false);
			} else {
				note.setSelected(true);
				box.setChecked(true);
			}
			int selectedCount = countSelected();
			updateSelectedCount(selectedCount);
			break;
		case PickMode:
			Intent data = new Intent();
			// Returns the note text under "content" with RESULT_OK and closes, which is how a
			// caller receives the picked note.
			data.putExtra("content",
					((FavouriteMessage) notes.get(position)).getText());
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The empty-message and list visibility is decided here, after reloading, from the size of
		// notes.
		reload();
		if (notes.size() > 0) {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

}
