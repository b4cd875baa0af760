/*
 * On click, opens contact search in the SearchActivity that is the adapter's context, using the
 * adapter's keyword read at click time rather than when the listener was made.
 */
package com.renbevik.ssms.search;

import android.view.View;

import com.renbevik.ssms.ui.search.SearchActivity;

class ContactSearchClickListener implements View.OnClickListener
{
	final SearchAdapter adapter;

	ContactSearchClickListener(SearchAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view)
	{
		((SearchActivity) adapter.context).openContactSearch(adapter.keyword);
	}
}
