/*
 * Click handler for an audio message row that toggles playback. It keeps the adapter's record of
 * which message and which image view are currently playing.
 */
package com.renbevik.ssms.ui.favourite;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.utils.MediaUtils;

import java.util.Iterator;

class AudioPlayListener implements OnClickListener
{
	final FavouriteChatAdapter outer;
	private final FavouriteMessage note;
	private final ImageView imageView;

	AudioPlayListener(FavouriteChatAdapter favouriteChatAdapter,
			FavouriteMessage note, ImageView imageView)
	{
		this.outer = favouriteChatAdapter;
		this.note = note;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v)
	{
		// A note that is not loaded starts playing. Any current playback is stopped, the view's
		// drawable is kept so it can be restored, and an animation replaces it.
		if (!note.getLoaded())
		{
			MediaUtils.stopPlayback();
			outer.playingView = imageView;
			outer.placeholderDrawable = imageView.getDrawable();
			AnimationDrawable anim = outer.getAudioAnimation(note.isNew());
			imageView.setImageDrawable(anim);
			anim.start();
			String filePath = note.encryptAttachment();
			// Clears the loaded flag on every message, so after this click only the clicked note
			// stays marked.
			Iterator<FavouriteMessage> it = outer.messages.iterator();
			while (it.hasNext())
			{
				FavouriteMessage previous = it.next();
				if (previous.getLoaded())
				{
					previous.setLoaded(false);
				}
			}
			note.setLoaded(true);
			outer.playingMessage = note;
			outer.imageLoader.play(filePath);
		}
		else
		{
			// Clicking the playing note again clears its flag and stops playback.
			note.setLoaded(false);
			MediaUtils.stopPlayback();
		}
	}
}
