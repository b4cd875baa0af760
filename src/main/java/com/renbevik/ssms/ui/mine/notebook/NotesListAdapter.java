/*
 * Binds each note in the activity's notes list to a row showing its title, time and short date.
 * The adapter shares that list with the activity, and a NoteViewHolder stored in each row's tag
 * avoids repeated lookups.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.note.Note;

/** 由笔记数据获取笔记列表项的基本显示 */
class NotesListAdapter extends ArrayAdapter<Note> {

	final NotesListActivity activity;

	public NotesListAdapter(NotesListActivity activity) {
		super(activity, 0, activity.notes);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the row's layout params
			// while the list adds the row itself.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.mx_notes_list_item, parent, false);
			holder = new NoteViewHolder(activity);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.mx_notes_list_item_content_tv);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.mx_notes_list_item_time_tv);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.mx_notes_list_item_date_tv);
			convertView.setTag(holder);
		} else {
			holder = (NoteViewHolder) convertView.getTag();
		}
		// This reads the activity's list, the same one given to the superclass, so positions
		// match.
		Note note = (Note) activity.notes.get(position);
		holder.contentView.setText(note.getTitle());
		holder.timeView.setText(note.getTimeText());
		holder.dateView.setText(note.getShortDateText());
		return convertView;
	}

}
