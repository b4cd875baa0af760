/*
 * Holds a statistics row's name, number, read-label and portrait views and is stored in the row's
 * tag.
 */
package com.renbevik.ssms.ui.compose;

import android.widget.ImageView;
import android.widget.TextView;

class StatisticViewHolder
{
	TextView nameView;
	TextView numberView;
	TextView readView;
	
	ImageView portraitView;
	final StatisticalActivity activity;
	StatisticViewHolder(StatisticalActivity activity)
	{
		this.activity = activity;
	}
}
