/*
 * Holds the four views of a search-result row and is stored in the row's tag for reuse.
 */
package com.renbevik.ssms.ui.compose;

import android.widget.ImageView;
import android.widget.TextView;

class SearchMsgViewHolder
{
	ImageView portraitView;
	TextView nameView;
	TextView contentView;
	TextView timeView;
	
	final SearchMsgActivity activity;
	
	SearchMsgViewHolder(SearchMsgActivity activity)
	{
		this.activity = activity;
	}
}
