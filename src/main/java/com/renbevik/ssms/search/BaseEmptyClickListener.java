/*
 * Click listener that does nothing when tapped; the adapter it keeps is never read here.
 */
package com.renbevik.ssms.search;

import android.view.View;

class BaseEmptyClickListener implements View.OnClickListener
{
	final SearchAdapterBase adapter;

	BaseEmptyClickListener(SearchAdapterBase adapter)
	{
		this.adapter = adapter;
	}

	public void onClick(View view)
	{
		// no action
	}

}
