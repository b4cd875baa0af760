/*
 * Expandable list adapter for the pick-notes screen: groups holds the notebooks and children
 * holds, at index i, the notes of notebook i, so the two lists must stay index-aligned. Child rows
 * show title, time and short date. Group rows show the notebook name and an arrow image that
 * matches the expanded state. Ids are plain positions, reported as unstable.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.note.Note;
import com.renbevik.ssms.note.NoteBook;

import java.util.List;

class PickNotesExpandableAdapter extends BaseExpandableListAdapter {

	final PickNotesActivity activity;

	private Context context;

	/**
	 * Raw list of NoteBook objects, one per group.
	 */
	private List groups;

	/**
	 * Raw list of lists; entry i holds the Note objects shown under group i.
	 */
	private List children;

	public PickNotesExpandableAdapter(PickNotesActivity activity,
			Context context, List groups, List children) {
		super();
		this.activity = activity;
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No bounds checks are made here; the caller's positions must fall inside both lists.
		return ((List) children.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Note data = (Note) getChild(groupPosition, childPosition);

		LinearLayout view = null;
		if (convertView == null) {
			// Every new row is a LinearLayout with the item layout inflated into it, so a recycled
			// convertView is always such a layout and the cast below holds.
			LinearLayout mainLayout = new LinearLayout(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.mx_pick_note_child_item, mainLayout, true);

			view = mainLayout;

		} else {
			view = (LinearLayout) convertView;
		}

		// No holder is kept, so the views are looked up again on every call.
		TextView txtContent = (TextView) view
				.findViewById(R.id.mx_pick_note_child_item_content);
		TextView txtTimeView = (TextView) view
				.findViewById(R.id.mx_pick_note_child_item_time);
		TextView txtDateView = (TextView) view
				.findViewById(R.id.mx_pick_note_child_item_date);

		txtContent.setText(data.getTitle());
		txtTimeView.setText(data.getTimeText());
		txtDateView.setText(data.getShortDateText());

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		NoteBook notebook = (NoteBook) getGroup(groupPosition);

		LinearLayout view = null;
		if (convertView == null) {
			LinearLayout mainLayout = new LinearLayout(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.mx_pick_note_group_item, mainLayout, true);

			view = mainLayout;

		} else {
			view = (LinearLayout) convertView;
		}

		TextView txt = (TextView) view
				.findViewById(R.id.mx_pick_note_group_item_tv);
		txt.setText(notebook.name);

		ImageView img = (ImageView) view
				.findViewById(R.id.mx_pick_note_group_item_iv);
		// The arrow follows the isExpanded flag that the list passes on each redraw.
		if (isExpanded) {
			img.setImageDrawable(context.getResources().getDrawable(
					R.drawable.mx_group_up));
		} else {
			img.setImageDrawable(context.getResources().getDrawable(
					R.drawable.mx_group_n));
		}

		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Positions shift when the lists change, so ids based on them are reported unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for the child click listener to be called.
		return true;
	}
}
