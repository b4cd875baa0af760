/*
 * Holds one recipient number and its read flag, shown as one row by StatisticAdapter.
 */
package com.renbevik.ssms.ui.compose;

class StatisticItem
{
	final StatisticalActivity activity;
	String number;
	boolean read = false;
	
	StatisticItem(StatisticalActivity activity, String number, boolean read)
	{
		this.activity = activity;
		this.number = number;
		this.read = read;
	}
}
