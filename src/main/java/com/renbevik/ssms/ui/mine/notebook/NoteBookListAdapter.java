/*
 * Adapter that shows each notebook as a row holding its name. It is backed by the activity's
 * noteBooks list, which it shares with the superclass, so the rows follow that list once the
 * adapter is notified.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.note.NoteBook;

class NoteBookListAdapter extends ArrayAdapter<NoteBook> {

	final NoteBookListActivity activity;

	public NoteBookListAdapter(NoteBookListActivity activity) {
		super(activity, 0, activity.noteBooks);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteBookViewHolder holder;
		// A row is inflated only the first time; the holder kept in the tag lets recycled rows
		// skip the view lookup.
		if (convertView == null) {
			// With a null parent, the layout params of the row's root are not applied.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.mx_note_book_list_item, null);
			holder = new NoteBookViewHolder(activity);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.mx_note_list_item_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (NoteBookViewHolder) convertView.getTag();
		}
		holder.nameView.setText(((NoteBook) activity.noteBooks.get(position)).name);
		return convertView;
	}

}
