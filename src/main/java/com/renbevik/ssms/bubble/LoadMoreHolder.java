/*
 * Holds the single button of a load-more row, which findViews looks up by id.
 */
package com.renbevik.ssms.bubble;

import android.view.View;
import android.widget.Button;

import com.renbevik.ssms.R;

public class LoadMoreHolder extends BaseHolder
{
	public Button moreButton;

	public void findViews( View layout )
	{
		moreButton = (Button) layout.findViewById(R.id.compose_bubble_more_btn);
	}
}
