/*
 * On click, opens favourite search in the SearchActivity that is the adapter's context, with the
 * keyword read at click time.
 */
package com.renbevik.ssms.search;

import android.view.View;

import com.renbevik.ssms.ui.search.SearchActivity;

class SearchMessageClickListener implements View.OnClickListener
{
	final SearchAdapter adapter;

	SearchMessageClickListener(SearchAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view)
	{
		((SearchActivity) adapter.context).openFavouriteSearch(adapter.keyword);

	}

}
