package com.renbevik.ssms.ui.widget;

/**
 * Called when the user pulls an AutoListView down far enough and lets go.
 */
public interface RefreshListener {
	void onRefresh();
}
