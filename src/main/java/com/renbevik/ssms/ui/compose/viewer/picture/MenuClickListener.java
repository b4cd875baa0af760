/*
 * Dialog item listener for the picture long-press menu: item 0 saves the bound message to
 * favourites, item 1 uploads it to cloud storage, and any other index does nothing.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;

class MenuClickListener implements DialogInterface.OnClickListener
{
	private final Message2 message;
	final PictureViewActivity activity;

	MenuClickListener(PictureViewActivity activity, Message2 message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			case 0:
				activity.saveToFavourites(message);
			break;
			case 1:
				activity.uploadToCloud(message);
			break;
		}
	}

}
