package com.renbevik.ssms.ui.compose.security.widget;

import android.view.ContextMenu;
import android.view.View;

/**
 * Extra menu information for a context menu brought up for an item of a
 * TosAdapterView.
 */
public class AdapterContextMenuInfo implements ContextMenu.ContextMenuInfo {

	/**
	 * Stores the values as given; the id argument becomes rowId.
	 */
	public AdapterContextMenuInfo(View targetView, int position, long id) {
		this.targetView = targetView;
		this.position = position;
		this.rowId = id;
	}

	/**
	 * The child view for which the context menu is being displayed.
	 */
	public View targetView;

	/**
	 * The position in the adapter for which the context menu is being
	 * displayed.
	 */
	public int position;

	/**
	 * The row id of the item for which the context menu is being displayed.
	 */
	public long rowId;
}
