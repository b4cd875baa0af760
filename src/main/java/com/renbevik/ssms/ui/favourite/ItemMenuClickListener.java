/*
 * Handles the item menu of FavouriteActivity. which is the index of the chosen entry, and each
 * index from 0 to 5 runs one action on the entry at position in favouriteItems, so the cases must
 * stay in the order of the menu's entries.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.DialogInterface;

import com.renbevik.ssms.favourite.FavouriteMessage;

class ItemMenuClickListener implements DialogInterface.OnClickListener {
	final FavouriteActivity activity;

	private final int position;

	ItemMenuClickListener(FavouriteActivity act, int p) {
		super();
		activity = act;
		position = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.forwardItem(activity.favouriteItems.get(position));
			break;
		case 1:
			activity.openLabelPage(activity.favouriteItems.get(position));
			break;
		case 2:
			activity.transferItem(activity.favouriteItems.get(position));
			break;
		case 3:
			activity.uploadItem(activity.favouriteItems.get(position));
			break;
		case 4:
			// reloadList runs as soon as confirmDeleteItem returns.
			activity.confirmDeleteItem(activity.favouriteItems.get(position));
			activity.reloadList();
			break;
		case 5:
			activity.enterSelectMode(position);
			break;
		}
	}
}
