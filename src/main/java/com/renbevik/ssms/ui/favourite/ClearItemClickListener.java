/*
 * Confirm handler for deleting one favourite entry: it removes every message grouped in that entry
 * along with its files, then returns FavouriteActivity to normal mode and reloads its list.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.DialogInterface;

import com.renbevik.ssms.favourite.FavouriteMessage;

import java.util.ArrayList;

class ClearItemClickListener implements DialogInterface.OnClickListener {
	final FavouriteActivity activity;

	/**
	 * The entry whose grouped items are deleted; it is fixed when the dialog is built.
	 */
	private final FavouriteMessage item;

	ClearItemClickListener(FavouriteActivity ac, FavouriteMessage im) {
		activity = ac;
		item = im;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		for (FavouriteMessage favouriteMessage : (ArrayList<FavouriteMessage>) item.items) {
			favouriteMessage.deleteWithFiles();
		}
		// 删除完成后返回普通模式
		activity.setSelectMode(false);
		activity.reloadList();
	}
}
