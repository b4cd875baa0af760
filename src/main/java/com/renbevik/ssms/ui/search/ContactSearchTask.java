/*
 * Filters the activity's loaded conversations by a query on whatever thread runs it. It rebuilds
 * the activity's shared result list and then sends message 0 to the activity's handler. An empty
 * query leaves the result list empty.
 */
package com.renbevik.ssms.ui.search;

import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.search.SearchListItem;
import com.renbevik.ssms.utils.StringUtils;

class ContactSearchTask implements Runnable {

	private final String query;

	final SearchContactActivity activity;

	ContactSearchTask(SearchContactActivity activity, String query) {
		this.activity = activity;
		this.query = query;
	}

	@Override
	public void run() {
		activity.results.clear();
		if (!StringUtils.isEmpty(query)) {
			for (int idx = 0; idx < activity.allData.size(); idx++) {
				ConversationItem item = (ConversationItem) activity.allData
						.get(idx);
				String itemName = item.getPinyin();
				// The pinyin name is lowercased before matching, while the query and the address
				// are compared as given.
				if (itemName.toLowerCase().contains(query)||item.getAddress().contains(query)) {
					activity.results.add(new SearchListItem(
							0, item, false));
				}
			}
		}
		activity.handler.sendEmptyMessage(0);
	}
}
