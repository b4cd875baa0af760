package com.renbevik.ssms.bubble;

import android.view.View;

/**
 * Common supertype for all bubble and list-item holders.
 */
public abstract class BaseHolder
{
	/**
	 * Looks up the holder's views in a freshly inflated row; holders with views override it.
	 */
	public void findViews(View convertView)
	{
	}
}
