/*
 * Opens FavouriteTextActivity for one favourite row of a SearchAdapter list, passing the
 * favourite's getContent2 value as "address" and its getTime value as "save_time".
 */
package com.renbevik.ssms.search;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.ui.favourite.FavouriteTextActivity;

class FavouriteTextClickListener implements View.OnClickListener
{
	final SearchAdapter adapter;

	/**
	 * Fixed when the row is bound; rebinding a recycled row creates a fresh listener for the new
	 * favourite.
	 */
	private final FavouriteMessage favourite;

	FavouriteTextClickListener(SearchAdapter adapter, final FavouriteMessage favourite)
	{
		this.adapter = adapter;
		this.favourite = favourite;
	}

	public void onClick(View view)
	{
		Intent intent = new Intent(adapter.context, FavouriteTextActivity.class);
		intent.putExtra("address", favourite.getContent2());
		intent.putExtra("save_time", favourite.getTime());
		adapter.context.startActivity(intent);
	}

}
