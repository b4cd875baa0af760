/*
 * Backs a searchable contact list with three pieces of state: the rows currently shown in items,
 * an unfiltered copy in originalItems, and positionIndex, which maps each item's initial to the
 * row where that initial first appears. init builds the copy and the index. ContactSearchFilter
 * later copies originalItems under lock, rebuilds positionIndex and replaces items, so getCount,
 * getItem and getView read whatever the filter last published. Each row is a TextView that shows
 * the item's text.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.renbevik.ssms.conversation.ConversationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人列表适配器
 * 
 */
public class ContactSearchAdapter extends BaseAdapter implements Filterable {
	private Context context;

	private int dropDownLayoutRes;

	private int itemLayoutRes;

	private LayoutInflater inflater;

	private ContactSearchFilter filter;

	/**
	 * Replaced as a whole by the filter's publishResults, so it can hold fewer rows than
	 * originalItems.
	 */
	List items;

	/** 分组导航条 */
	String[] sections = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };

	/** 分组索引 */
	HashMap positionIndex;

	/** 是否允许自定义号码 */
	boolean allowCustomNumber = false;

	/**
	 * Both init and the filter hold this lock while copying originalItems.
	 */
	final Object lock = new Object();
	/**
	 * Snapshot taken in the first init. Every filter pass starts from it, so a narrower query
	 * never works on an earlier result.
	 */
	ArrayList originalItems;

	/**
	 * Zero means the inflated row itself is the TextView; otherwise this is the id of a TextView
	 * inside the row. Both constructors pass zero.
	 */
	private int textViewId = 0;

	private boolean dataChanged = true;

	/**
	 * Receives message 19 from the filter after each result is published.
	 */
	Handler handler;
	
	/**
	 * Custom numbers stay disabled with this constructor.
	 */
	public ContactSearchAdapter(Context context, int itemID, List items, Handler handler) {
		init(context, itemID, 0, items);
		this.handler = handler;
	}

	public ContactSearchAdapter(Context context, int itemID, List items,  Handler handler, boolean allowCustomNumber) {
		init(context, itemID, 0, items);
		this.handler = handler;
		this.allowCustomNumber = allowCustomNumber;
	}

	/**
	 * Reuses convertView when one is given, otherwise inflates itemID. CharSequence items are
	 * shown as they are and other items through toString(). A row that is not a TextView fails
	 * with IllegalStateException.
	 */
	private View buildView(int position, View convertView, ViewGroup parent,
			int itemID) {
		View view;
		TextView text;

		if (convertView == null) {
			view = inflater.inflate(itemID, parent, false);
		} else {
			view = convertView;
		}

		try {
			if (textViewId == 0) {
				text = (TextView) view;
			} else {
				text = (TextView) view.findViewById(textViewId);
			}
		} catch (ClassCastException e) {
			throw new IllegalStateException(
					"MyArrayAdapter requires the resource ID to be a TextView",
					e);
		}

		Object item = getItem(position);
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		} else {
			text.setText(item.toString());
		}

		return view;
	}

	private void init(Context context, int resource, int textViewResourceId,
			List objects) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dropDownLayoutRes = itemLayoutRes = resource;
		items = objects;
		textViewId = textViewResourceId;
		positionIndex = new HashMap();

		// Only the first init creates the snapshot. Because it is a new ArrayList, later
		// structural changes to the caller's list do not reach it.
		if (originalItems == null) {
			synchronized (lock) {
				originalItems = new ArrayList(items);
			}
		}

		// Records where each initial first appears and activates that item. For example, sorted
		// initials A, A, B give A→0 and B→2, and rows 0 and 2 are activated. Later items of the
		// same initial are left as they are here.
		int index = 0;
		for (Object o : originalItems) {
			ConversationItem item = (ConversationItem) o;
			if (!positionIndex.containsKey(item.getInitial())) {
				positionIndex.put(item.getInitial(), index);
				item.activate();
			}
			index++;
		}
	}

	/**
	 * Returns the first row for a section letter, or -1 when no row has that initial, such as a
	 * letter absent from the current filter result.
	 */
	public int positionOf(String tag) {
		if (positionIndex != null && positionIndex.containsKey(tag)) {
			return ((Integer) positionIndex.get(tag)).intValue();
		}
		return -1;

	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return buildView(position, convertView, parent, dropDownLayoutRes);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ContactSearchFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after every filter pass.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent, itemLayoutRes);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		dataChanged = true;
	}
}
