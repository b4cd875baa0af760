/*
 * Filters ContactSearchAdapter's rows and hands the result back. performFiltering copies
 * originalItems under the adapter's lock, keeps the items whose lowercased text contains the
 * query, and rebuilds the adapter's section index and activation flags. publishResults then swaps
 * in the new items, notifies the list and sends message 19 to the adapter's handler.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.widget.Filter;

import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索过滤器
 * 
 * 
 */
class ContactSearchFilter extends Filter {

	final ContactSearchAdapter adapter;

	/** 上次查询语句 */
	String lastQuery = "";
	
	ContactSearchFilter(ContactSearchAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence query) {
		lastQuery = String.valueOf(query);
		FilterResults results = new FilterResults();
		// The index is rebuilt from scratch on every pass, so letters absent from the new result
		// map to -1 in positionOf.
		adapter.positionIndex.clear();
		
		String prefix = query.toString().toLowerCase();

		// If the marker text occurs after index 1, only the text after its last occurrence is
		// matched. For example, "ab" + marker + "li" filters on "li".
		int lastC_S_index = prefix.lastIndexOf("flk_c_s;");
		if (lastC_S_index > 1) {
			prefix = prefix.substring(lastC_S_index + "flk_c_s;".length());
		}

		// An empty query restores the full list. Only the first item of each initial is activated
		// and the rest are deactivated.
		if (prefix == null || prefix.length() == 0) {
			/** 还原过滤条件 */
			ArrayList list;
			synchronized (adapter.lock) {
				list = new ArrayList(adapter.originalItems);
			}
			results.values = list;
			results.count = list.size();

			int index = 0;
			for (Object o : list) {
				ConversationItem item = (ConversationItem) o;
				if (!adapter.positionIndex.containsKey(item.getInitial())) {
					adapter.positionIndex.put(item.getInitial(), index);
					item.activate();
				} else {
					item.deactivate();
				}
				index++;
			}
		} else {
			/** 根据过滤条件进行过滤 */
			ArrayList list;
			synchronized (adapter.lock) {
				list = new ArrayList(adapter.originalItems);
			}

			int count = list.size();

			ArrayList newValues = new ArrayList();

			for (int i = 0; i < count; i++) {
				Object o = list.get(i);
				// Case-insensitive match anywhere in toString(), not only at the start.
				String valueText = o.toString().toLowerCase();
				// Match against the whole value

				if (valueText.contains(prefix)) {
					newValues.add(o);
				}
			}
			
			// Index values here are positions within the filtered list, not the original list.
			for (int index = 0; index < newValues.size(); index++) {
				ConversationItem item = (ConversationItem) newValues.get(index);
				if (!adapter.positionIndex.containsKey(item.getInitial())) {
					adapter.positionIndex.put(item.getInitial(), index);
					item.activate();
				} else {
					item.deactivate();
				}
			}

			// When custom numbers are allowed and nothing matched, the query is stripped of phone
			// formatting. If Long.parseLong accepts the result, it becomes a single entry filed
			// under "#". Digit strings too long for a long are rejected.
			if (newValues.size() < 1 && adapter.allowCustomNumber) {
				String number = PinyinUtils.stripPhoneFormat(prefix);

				boolean numberOk = true;
				try {
					Long.parseLong(number);
				} catch (NumberFormatException ex) {
					numberOk = false;
				}

				if (numberOk) {
					ConversationItem item = new ConversationItem(number, "",null);
					item.setSortKey("#");
					newValues.add(item);
				}
			}

			results.values = newValues;
			results.count = newValues.size();
		}

		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.items = (List) results.values;
		// An empty result invalidates the list instead of reporting a data change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
		adapter.handler.sendEmptyMessage(19);
	}

}
