package com.renbevik.ssms.ui.mine.notebook;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.NoteBook;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.util.ArrayList;

/**
 * Picks a note to send: notebooks are the groups and their notes the children. A tap on a note
 * returns it packed (PickNoteChildClickListener). With no note at all a notice closes the picker.
 */
public class PickNotesActivity extends BaseActivity {

	PickNotesExpandableAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_pick_notes);
		setTitleText("选择记事");

		// Parallel lists: children.get(i) holds the notes of groups.get(i), newest first.
		ArrayList groups = new ArrayList();
		ArrayList children = new ArrayList();
		int count = 0;
		for (Object item : NoteBook.loadNotes()) {
			NoteBook noteBook = (NoteBook) item;
			ArrayList notes = new ArrayList(Note.queryByBookId(noteBook.id).descendingSet());
			groups.add(noteBook);
			children.add(notes);
			count += notes.size();
		}

		ExpandableListView listView = (ExpandableListView) findViewById(R.id.mx_pick_notes_elv);
		adapter = new PickNotesExpandableAdapter(this, this, groups, children);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new PickNoteChildClickListener(this));
		if (groups.size() > 0) {
			listView.expandGroup(0);
		}

		if (count == 0) {
			DialogHelper.showMessageDialog("提示", "记事本中没有记事", "确定",
					new PickNotesDismissListener(this), new PickNotesKeyListener(this), this);
		}
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		setResult(RESULT_CANCELED);
		finish();
	}
}
