/*
 * Opens FavouriteTextActivity for one favourite row of a SearchAdapterBase list, sending the
 * favourite's getContent2 value under "address" and its getTime value under "save_time".
 */
package com.renbevik.ssms.search;

import android.content.Intent;
import android.view.View;

import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.ui.favourite.FavouriteTextActivity;

class BaseFavouriteTextClickListener implements View.OnClickListener
{
	final SearchAdapterBase adapter;

	/**
	 * Captured when the row is bound; each bind makes a new listener, so a recycled row never
	 * opens the favourite it showed before.
	 */
	private final FavouriteMessage favourite;

	BaseFavouriteTextClickListener(SearchAdapterBase adapter, final FavouriteMessage favourite)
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
