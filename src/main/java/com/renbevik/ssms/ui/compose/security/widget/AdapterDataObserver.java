/*
 * Keeps a TosAdapterView's item count and selection in step with its adapter by writing the view's
 * fields directly and then requesting layout. An invalidation zeroes the count and, with stable
 * ids, stashes saved state that the next change restores once items come back.
 */
package com.renbevik.ssms.ui.compose.security.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;

class AdapterDataObserver extends DataSetObserver {

	private Parcelable savedState = null;
	
	final TosAdapterView adapterView;

	AdapterDataObserver(TosAdapterView adapterView) {
		this.adapterView = adapterView;
	}

	@Override
	public void onChanged() {
		adapterView.dataChanged = true;
		adapterView.oldItemCount = adapterView.itemCount;
		adapterView.itemCount = adapterView.getAdapter().getCount();

		// Restores only on the 0-to-nonzero transition that follows onInvalidated, and only with
		// stable ids; otherwise the current selection is resynced.
		if (adapterView.getAdapter().hasStableIds() && savedState != null
				&& adapterView.oldItemCount == 0 && adapterView.itemCount > 0) {
			adapterView.onRestoreInstanceState(savedState);
			savedState = null;
		} else {
			adapterView.rememberSyncState();
		}

		adapterView.checkSelectionChanged();
		adapterView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		adapterView.dataChanged = true;

		if (adapterView.getAdapter().hasStableIds()) {
			// Remember the current state so it can be restored when data
			// comes back
			savedState = adapterView.onSaveInstanceState();
		}

		// Data is invalid so we should reset our state
		adapterView.oldItemCount = adapterView.itemCount;
		adapterView.itemCount = 0;
		// -1 and Long.MIN_VALUE mark no selection and no row id.
		adapterView.selectedPosition = -1;
		adapterView.selectedRowId = Long.MIN_VALUE;
		adapterView.nextSelectedPosition = -1;
		adapterView.nextSelectedRowId = Long.MIN_VALUE;
		adapterView.needSync = false;

		adapterView.checkFocus();
		adapterView.checkSelectionChanged();
		adapterView.requestLayout();
	}

}
