package com.renbevik.ssms.ui.compose.security.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * A view group whose children come from an adapter and one of which is selected: the base of
 * TosGallery. It keeps the selection across data changes and tells the listeners about it.
 */
public abstract class TosAdapterView extends ViewGroup {

	/** Position of the first child shown. */
	int firstPosition = 0;

	/** Set by the data observer; the next layout re-reads the adapter. */
	boolean dataChanged;

	int itemCount;
	int oldItemCount;

	int selectedPosition = -1;
	long selectedRowId = Long.MIN_VALUE;
	int nextSelectedPosition = -1;
	long nextSelectedRowId = Long.MIN_VALUE;

	/** After a data change, the position to select again (see rememberSyncState). */
	boolean needSync = false;
	int syncPosition;
	long syncRowId = Long.MIN_VALUE;

	/** The selection last reported to the listener. */
	int oldSelectedPosition = -1;
	long oldSelectedRowId = Long.MIN_VALUE;

	/** True while children are being laid out; selection reports are then posted. */
	boolean inLayout = false;

	TosOnItemSelectedListener onItemSelectedListener;
	TosOnItemClickListener onItemClickListener;
	TosOnItemLongClickListener onItemLongClickListener;

	private LayoutPendingHandler selectionNotifier;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract SpinnerAdapter getAdapter();

	public abstract void setAdapter(SpinnerAdapter adapter);

	public abstract View getSelectedView();

	public abstract void setSelection(int position);

	public void setOnItemSelectedListener(TosOnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public final TosOnItemSelectedListener getOnItemSelectedListener() {
		return onItemSelectedListener;
	}

	public void setOnItemClickListener(TosOnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(TosOnItemLongClickListener listener) {
		if (!isLongClickable()) {
			setLongClickable(true);
		}
		onItemLongClickListener = listener;
	}

	/**
	 * Calls the click listener, if any, and returns whether there was one.
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener != null) {
			playSoundEffect(android.view.SoundEffectConstants.CLICK);
			onItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	public int getCount() {
		return itemCount;
	}

	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	public int getLastVisiblePosition() {
		return firstPosition + getChildCount() - 1;
	}

	public int getSelectedItemPosition() {
		return nextSelectedPosition;
	}

	public long getSelectedItemId() {
		return nextSelectedRowId;
	}

	public Object getSelectedItem() {
		SpinnerAdapter adapter = getAdapter();
		int selection = getSelectedItemPosition();
		if (adapter != null && adapter.getCount() > 0 && selection >= 0) {
			return adapter.getItem(selection);
		}
		return null;
	}

	/**
	 * Adapter position of a child view, or -1 when the view is not a child.
	 */
	public int getPositionForView(View view) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == view) {
				return firstPosition + i;
			}
		}
		return -1;
	}

	void setSelectedPositionInt(int position) {
		selectedPosition = position;
		selectedRowId = getItemIdAtPosition(position);
	}

	void setNextSelectedPositionInt(int position) {
		nextSelectedPosition = position;
		nextSelectedRowId = getItemIdAtPosition(position);
		// A pending resync now aims at the new position.
		if (needSync && position >= 0) {
			syncPosition = position;
			syncRowId = nextSelectedRowId;
		}
	}

	long getItemIdAtPosition(int position) {
		SpinnerAdapter adapter = getAdapter();
		return (adapter == null || position < 0 || position >= adapter.getCount()) ? Long.MIN_VALUE
				: adapter.getItemId(position);
	}

	/**
	 * Focusable only while there is something to select.
	 */
	void checkFocus() {
		SpinnerAdapter adapter = getAdapter();
		boolean focusable = adapter != null && adapter.getCount() > 0;
		super.setFocusable(focusable);
		super.setFocusableInTouchMode(focusable);
	}

	/**
	 * Reports the selection when it differs from the one reported last.
	 */
	void checkSelectionChanged() {
		if (selectedPosition != oldSelectedPosition || selectedRowId != oldSelectedRowId) {
			selectionChanged();
			oldSelectedPosition = selectedPosition;
			oldSelectedRowId = selectedRowId;
		}
	}

	/**
	 * Tells the listener; during layout the report waits until the layout is done.
	 */
	protected void selectionChanged() {
		if (onItemSelectedListener != null) {
			if (inLayout) {
				if (selectionNotifier == null) {
					selectionNotifier = new LayoutPendingHandler(this);
				}
				selectionNotifier.post(selectionNotifier);
			} else {
				fireOnSelected();
			}
		}
	}

	void fireOnSelected() {
		if (onItemSelectedListener == null) {
			return;
		}
		int selection = getSelectedItemPosition();
		if (selection >= 0) {
			onItemSelectedListener.onItemSelected(this, getSelectedView(), selection,
					getAdapter().getItemId(selection));
		} else {
			onItemSelectedListener.onNothingSelected(this);
		}
	}

	/**
	 * Keeps the current selection (or first shown item) so the next layout can select it again
	 * after the data changed.
	 */
	void rememberSyncState() {
		if (getChildCount() > 0 || selectedPosition >= 0) {
			needSync = true;
			if (selectedPosition >= 0) {
				syncPosition = selectedPosition;
				syncRowId = selectedRowId;
			} else {
				syncPosition = firstPosition;
				syncRowId = getItemIdAtPosition(firstPosition);
			}
		}
	}

	/**
	 * Picks the selection again after the adapter changed: the synced position, kept in range.
	 */
	void handleDataChanged() {
		int count = itemCount;
		if (count > 0) {
			int newPos = needSync ? syncPosition : nextSelectedPosition;
			needSync = false;
			if (newPos < 0) {
				newPos = 0;
			}
			if (newPos >= count) {
				newPos = count - 1;
			}
			setSelectedPositionInt(newPos);
			setNextSelectedPositionInt(newPos);
		} else {
			selectedPosition = -1;
			selectedRowId = Long.MIN_VALUE;
			nextSelectedPosition = -1;
			nextSelectedRowId = Long.MIN_VALUE;
			needSync = false;
		}
		checkSelectionChanged();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}
}
