/*
 * Opens the note viewer for a favourite message. It passes the message object itself under
 * key_favourite, so FavouriteMessage must be storable as an Intent extra.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.renbevik.ssms.favourite.FavouriteMessage;

class NoteViewListener implements OnClickListener
{
	final FavouriteChatAdapter outer;
	private final FavouriteMessage note;

	NoteViewListener(FavouriteChatAdapter favouriteChatAdapter,
			FavouriteMessage note)
	{
		this.outer = favouriteChatAdapter;
		this.note = note;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(outer.context,
				FavouriteViewNoteAtcivity.class);
		intent.putExtra("key_favourite", note);

		outer.context.startActivity(intent);
	}
}
