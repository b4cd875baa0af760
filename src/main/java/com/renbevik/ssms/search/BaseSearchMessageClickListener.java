/*
 * On click, casts the adapter's context to SearchActivity and opens favourite search with the
 * adapter's keyword as it is at click time, so the context must be a SearchActivity or the cast
 * throws.
 */
package com.renbevik.ssms.search;

import android.view.View;

import com.renbevik.ssms.ui.search.SearchActivity;

class BaseSearchMessageClickListener implements View.OnClickListener
{
	final SearchAdapterBase adapter;

	BaseSearchMessageClickListener(SearchAdapterBase adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view)
	{
		((SearchActivity) adapter.context).openFavouriteSearch(adapter.keyword);

	}

}
