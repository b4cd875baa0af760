package com.renbevik.ssms.ui.compose.security.widget;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when an item has been
 * long selected.
 */
public interface TosOnItemLongSelectListener {

	/**
	 * Callback method to be invoked when an item has been long selected.
	 * 
	 * @param parent
	 *            The TosAdapterView where the click happened.
	 * @param view
	 *            The view within the TosAdapterView that was clicked. This will
	 *            be a view provided by the adapter.
	 * @param position
	 *            The position of the view in the adapter.
	 * @param id
	 *            The row id of the item that was clicked.
	 * 
	 * @return true if the callback consumed the long click, false otherwise.
	 */
	boolean onItemLongSelect(TosAdapterView parent, View view, int position,
			long id);

}
