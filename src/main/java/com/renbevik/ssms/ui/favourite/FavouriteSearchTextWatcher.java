/*
 * Re-filters favourites after each edit of the search text: it hides the type picker, clears each
 * audio, image or video only flag whose type word is no longer in the text, then filters and
 * redraws the adapter. contentTypes entries 0, 1 and 2 must match those three flags in that order.
 * Flags are only cleared here, never set.
 */
package com.renbevik.ssms.ui.favourite;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FavouriteSearchTextWatcher implements TextWatcher {

	final FavouriteSearchActivity activity;

	FavouriteSearchTextWatcher(FavouriteSearchActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.typeLayout.getVisibility() == View.VISIBLE) {
			activity.typeLayout.setVisibility(View.GONE);
		}
		if (activity.audioOnly) {
			if (!s.toString().contains(activity.contentTypes[0])) {
				activity.audioOnly = false;
			}
		}
		if (activity.imageOnly) {
			if (!s.toString().contains(activity.contentTypes[1])) {
				activity.imageOnly = false;
			}
		}
		if (activity.videoOnly) {
			if (!s.toString().contains(activity.contentTypes[2])) {
				activity.videoOnly = false;
			}
		}
		activity.filterFavourites(s.toString());
		activity.adapter.notifyDataSetChanged();
	}

}
