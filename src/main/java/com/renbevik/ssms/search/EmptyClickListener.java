/*
 * Click listener with no action; it keeps the adapter but never reads it.
 */
package com.renbevik.ssms.search;

import android.view.View;

class EmptyClickListener implements View.OnClickListener
{
	final SearchAdapterBase adapter;

	EmptyClickListener(SearchAdapterBase adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view)
	{
		// no action
	}
}
