/*
 * Click handler that opens the favourite video viewer. It passes the item as the string array from
 * Favourites.itemToStrings, the same form the document viewer receives.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;

/**
 * 视频浏览
 */
class VideoViewListener implements OnClickListener
{
	final FavouriteChatAdapter outer;

	private final FavouriteMessage note;

	VideoViewListener(FavouriteChatAdapter favouriteChatAdapter,
			FavouriteMessage note)
	{
		this.outer = favouriteChatAdapter;
		this.note = note;
	}

	@Override
	public void onClick(View view)
	{
		// The item is flattened at click time, so the viewer sees the note's current values.
		String[] itemVals = Favourites.itemToStrings(note);
		Intent videoViewIntent = new Intent();
		videoViewIntent.setClass(outer.context,
				FavouriteVideoViewerActivity.class);
		videoViewIntent.putExtra("favourite", itemVals);
		outer.context.startActivity(videoViewIntent);
	}

}
