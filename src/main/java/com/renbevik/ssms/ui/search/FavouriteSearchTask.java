/*
 * Rebuilds the favourite search activity's shared result list from its loaded favourites, then
 * sends message 0 to its handler. Each matching favourite becomes one row tagged 2, holding the
 * whole favourite.
 */
package com.renbevik.ssms.ui.search;

import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.search.SearchListItem;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

class FavouriteSearchTask implements Runnable {

	private final String query;

	final SearchFavouriteActivity activity;

	FavouriteSearchTask(SearchFavouriteActivity activity, String query) {
		this.activity = activity;
		this.query = query;
	}

	@Override
	public void run() {
		activity.results.clear();
		for (int idx = 0; idx < activity.allData.size(); idx++) {
			FavouriteMessage messages = (FavouriteMessage) activity.allData
					.get(idx);
			for (FavouriteMessage favourite : (ArrayList<FavouriteMessage>) messages.items) {
				String note=messages.getNote();
				// The favourite matches if any child message's text contains the query, or if its
				// own note does. The break stops at the first hit, so a favourite is added once.
				// With no child items, the note is never tested.
				if (favourite.getText().contains(query)||(!StringUtils.isEmpty(note)&&note.contains(query))) {
					activity.results.add(new SearchListItem(
							2, messages, false));
					break;
				}
			}
		}
		activity.handler.sendEmptyMessage(0);
	}
}
