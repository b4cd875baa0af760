package com.renbevik.ssms.ui.compose.security;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows of a security wheel: an icon and a label per option, drawn with the given item layout.
 */
public class EntranceHandler extends BaseAdapter {

	private Context context;
	private String[] labels;
	private int[] icons;
	private int layoutRes;

	public EntranceHandler(Context context, String[] labels, int[] icons, int layoutRes) {
		this.context = context;
		this.labels = labels;
		this.icons = icons;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		}
		ImageView iconView = findFirst(row, ImageView.class);
		TextView labelView = findFirst(row, TextView.class);
		// A layout without its own icon and label views gets them added.
		if ((iconView == null || labelView == null) && row instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) row;
			layout.setOrientation(LinearLayout.HORIZONTAL);
			if (iconView == null) {
				iconView = new ImageView(context);
				layout.addView(iconView);
			}
			if (labelView == null) {
				labelView = new TextView(context);
				layout.addView(labelView);
			}
		}
		if (iconView != null) {
			iconView.setImageResource(icons[position]);
		}
		if (labelView != null) {
			labelView.setText(labels[position]);
		}
		return row;
	}

	/**
	 * The view itself or its first descendant of this type.
	 */
	private static <T extends View> T findFirst(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = findFirst(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
