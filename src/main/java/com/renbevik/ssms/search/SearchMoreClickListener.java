/*
 * On click, opens message search in the SearchActivity that is the adapter's context, using the
 * keyword current at click time.
 */
package com.renbevik.ssms.search;

import android.view.View;

import com.renbevik.ssms.ui.search.SearchActivity;

class SearchMoreClickListener implements View.OnClickListener
{
	final SearchAdapter adapter;

	SearchMoreClickListener(SearchAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view)
	{
		((SearchActivity) adapter.context).openMessageSearch(adapter.keyword);

	}

}
