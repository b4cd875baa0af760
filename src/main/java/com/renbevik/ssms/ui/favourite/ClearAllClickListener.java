/*
 * Deletes every selected favourite entry from FavouriteActivity once the clear-all dialog is
 * confirmed, then leaves select mode and reloads the list.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.DialogInterface;

import com.renbevik.ssms.favourite.FavouriteMessage;

import java.util.ArrayList;

class ClearAllClickListener implements DialogInterface.OnClickListener {
	final FavouriteActivity activity;

	ClearAllClickListener(FavouriteActivity fa) {
		activity = fa;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// Selection is read from the outer entries, but deletion runs on every message in that
		// entry's items list, not on the entry itself.
		for (FavouriteMessage msg : activity.favouriteItems) {
			if (msg.getSelected()) {
				for (FavouriteMessage item : (ArrayList<FavouriteMessage>) msg.items) {
					item.deleteWithFiles();
				}
			}
		}
		// 删除完成后返回普通模式
		activity.setSelectMode(false);
		activity.reloadList();
	}
}
