/*
 * Click handler that opens the document viewer for a favourite. It passes the item flattened to a
 * string array under the favourite extra.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.ui.safebox.DocumentViewerActivity;

/**
 * 文档浏览
 */
class DocumentViewListener implements OnClickListener
{
	final FavouriteChatAdapter outer;
	private final FavouriteMessage note;

	DocumentViewListener(FavouriteChatAdapter favouriteChatAdapter,
			FavouriteMessage note)
	{
		this.outer = favouriteChatAdapter;
		this.note = note;
	}

	@Override
	public void onClick(View view)
	{
		// The item is flattened to a plain String[] at click time, so the viewer receives the
		// note's current field values rather than the object itself.
		String[] itemVals = Favourites.itemToStrings(note);
		Intent documentViewIntent = new Intent();
		documentViewIntent.setClass(outer.context,
				DocumentViewerActivity.class);
		documentViewIntent.putExtra("favourite", itemVals);
		outer.context.startActivity(documentViewIntent);
	}

}
