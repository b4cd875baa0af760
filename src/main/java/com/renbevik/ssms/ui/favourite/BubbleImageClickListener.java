/*
 * Opens the image pager on one favourite image when its bubble is tapped. The message goes to the
 * pager through ImageHolder's static setter rather than as an Intent extra, so only the type and
 * index travel in the Intent.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.ui.imagebrowser.ImageHolder;
import com.renbevik.ssms.ui.imagebrowser.ImagePagerActivity;

import java.util.ArrayList;

class BubbleImageClickListener implements View.OnClickListener
{
	private final FavouriteMessage		message;
	final FavouriteChatAdapter adapter;

	BubbleImageClickListener(FavouriteChatAdapter adapter, FavouriteMessage message)
	{
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v)
	{
		Intent bubbleImageIntent = new Intent();
		bubbleImageIntent.setClass(this.adapter.context, ImagePagerActivity.class);
		bubbleImageIntent.putExtra("type", 0);
		bubbleImageIntent.putExtra("current", 0);

		// The list holds just this message, so a "current" index of 0 selects it. ImageHolder is
		// filled before startActivity so the list is in place when the pager starts.
		ArrayList images = new ArrayList();

		images.add(this.message);
		ImageHolder.setImages(images);
		this.adapter.context.startActivity(bubbleImageIntent);
	}
}
