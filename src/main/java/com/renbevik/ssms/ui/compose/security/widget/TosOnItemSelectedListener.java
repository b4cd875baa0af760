package com.renbevik.ssms.ui.compose.security.widget;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when an item in this view
 * has been selected.
 */
public interface TosOnItemSelectedListener {
	/**
	 * Callback method to be invoked when an item in this view has been
	 * selected.
	 * 
	 * @param parent
	 *            The AdapterView where the selection happened
	 * @param view
	 *            The view within the AdapterView that was clicked
	 * @param position
	 *            The position of the view in the adapter
	 * @param id
	 *            The row id of the item that is selected
	 */
	void onItemSelected(TosAdapterView parent, View view, int position, long id);

	/**
	 * Callback method to be invoked when the selection disappears from this
	 * view.
	 * 
	 * @param parent
	 *            The AdapterView that now contains no selected item.
	 */
	void onNothingSelected(TosAdapterView parent);
}
