/*
 * Searches each loaded message group for text messages whose body contains the query. It rebuilds
 * the activity's shared result list and then sends message 0 to its handler. Groups with no hits
 * get no row.
 */
package com.renbevik.ssms.ui.search;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.search.SearchListItem;
import com.renbevik.ssms.search.SearchMessageGroup;

import java.util.ArrayList;

class MessageSearchTask implements Runnable {
	private final String query;
	final SearchMessageActivity activity;

	MessageSearchTask(SearchMessageActivity activity, String query) {
		this.activity = activity;
		this.query = query;
	}

	@Override
	public void run() {
		activity.results.clear();
		for (int idx = 0; idx < activity.allData.size(); idx++) {
			SearchMessageGroup group = (SearchMessageGroup) activity.allData
					.get(idx);
			// 获取聊天记录集合
			ArrayList<Message2> tempList = new ArrayList<Message2>();
			for (Message2 message : (ArrayList<Message2>)group.getItems()) {
				// Non-text messages are skipped whatever their body, and String.contains is
				// case-sensitive. A group of five messages, two of them text containing the query,
				// yields one row holding those two.
				if (message.getType() == MessageType.TEXT
						&& message.getBody().contains(query)) {
					tempList.add(message);
				}
			}
			if (tempList.size() > 0) {
				// The row gets a group of only the hits; the loaded group keeps all its messages
				// for the next query.
				activity.results.add(new SearchListItem(1, new SearchMessageGroup(
						group.getNumber(), null, group.getKind(), tempList), false));
			}
		}
		activity.handler.sendEmptyMessage(0);
	}
}
