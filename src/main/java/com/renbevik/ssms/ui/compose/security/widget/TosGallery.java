package com.renbevik.ssms.ui.compose.security.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

/**
 * A strip of adapter items, horizontal or vertical, that scrolls by drag and fling and settles
 * with one item in the middle slot: that item is the selection. WheelView is its vertical form.
 */
public class TosGallery extends TosAdapterView implements GestureDetector.OnGestureListener {

	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;

	private int orientation = HORIZONTAL;

	/** Duration in ms of the settle animation after a drag. */
	int animationDuration = 400;

	/** Position under the last touch, -1 when none. */
	int downTouchPosition = -1;

	/** True while ScrollRunnable runs a scrollBy (not a fling). */
	boolean scrollingByDistance = false;

	/** Set by a touch to stop a running fling. */
	boolean shouldStopFling = false;

	/** While true (during a drag or fling) selection changes are reported once, at the end. */
	boolean suppressSelectionChanged = false;
	private boolean selectionPending = false;

	private boolean slotInCenter = false;
	private float unselectedAlpha = 0.5f;

	private SpinnerAdapter adapter;
	private DataSetObserver dataObserver;

	/** Size of one item along the scroll axis, from the first item's measure. */
	private int itemSize = 0;

	/** Scroll in pixels: item n is in the middle slot at n * itemSize. */
	private int scrollPos = 0;

	/** Set by setSelection/setAdapter: the next layout puts the selection in the middle slot. */
	private boolean alignToSelection = true;

	private final ArrayList<View> recycled = new ArrayList<View>();

	private GestureDetector gestureDetector;
	private ScrollRunnable flingRunnable;
	private View downTouchView;

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setIsLongpressEnabled(true);
		flingRunnable = new ScrollRunnable(this);
		setStaticTransformationsEnabled(false);
	}

	public boolean isOrientationVertical() {
		return orientation == VERTICAL;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		itemSize = 0;
		alignToSelection = true;
		requestLayout();
	}

	public void setSlotInCenter(boolean slotInCenter) {
		this.slotInCenter = slotInCenter;
	}

	public void setUnselectedAlpha(float alpha) {
		unselectedAlpha = alpha;
	}

	public void setAnimationDuration(int duration) {
		animationDuration = duration;
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (this.adapter != null && dataObserver != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		recycled.clear();
		removeAllViewsInLayout();
		oldSelectedPosition = -1;
		oldSelectedRowId = Long.MIN_VALUE;
		itemSize = 0;
		if (adapter != null) {
			oldItemCount = itemCount;
			itemCount = adapter.getCount();
			dataObserver = new AdapterDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
			int position = itemCount > 0 ? 0 : -1;
			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);
			if (itemCount == 0) {
				checkSelectionChanged();
			}
		} else {
			itemCount = 0;
			setSelectedPositionInt(-1);
			setNextSelectedPositionInt(-1);
			checkSelectionChanged();
		}
		alignToSelection = true;
		checkFocus();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= itemCount) {
			return;
		}
		setNextSelectedPositionInt(position);
		setSelectedPositionInt(position);
		alignToSelection = true;
		if (itemSize > 0) {
			scrollPos = position * itemSize;
			alignToSelection = false;
			relayout();
		} else {
			requestLayout();
		}
		checkSelectionChanged();
	}

	@Override
	public View getSelectedView() {
		if (itemCount > 0 && selectedPosition >= 0) {
			return getChildAt(selectedPosition - firstPosition);
		}
		return null;
	}

	/**
	 * Middle of the content area along the scroll axis.
	 */
	public int getCenterOfGallery() {
		if (isOrientationVertical()) {
			return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
		}
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return isOrientationVertical()
				? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				: new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private View obtainView(int position) {
		View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		View child = adapter.getView(position, convert, this);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			child.setLayoutParams(generateDefaultLayoutParams());
		}
		return child;
	}

	private void measureItem(View child, int crossSize) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (isOrientationVertical()) {
			int widthSpec = crossSize > 0
					? MeasureSpec.makeMeasureSpec(crossSize, lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY)
					: unspecified;
			child.measure(widthSpec, unspecified);
		} else {
			int heightSpec = crossSize > 0
					? MeasureSpec.makeMeasureSpec(crossSize, lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY)
					: unspecified;
			child.measure(unspecified, heightSpec);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childWidth = 0;
		int childHeight = 0;
		if (adapter != null && itemCount > 0) {
			View first = obtainView(0);
			measureItem(first, 0);
			childWidth = first.getMeasuredWidth();
			childHeight = first.getMeasuredHeight();
			recycled.add(first);
		}
		int padH = getPaddingLeft() + getPaddingRight();
		int padV = getPaddingTop() + getPaddingBottom();
		int width;
		int height;
		// Wrapped along the scroll axis, three items are shown.
		if (isOrientationVertical()) {
			width = resolveSize(childWidth + padH, widthMeasureSpec);
			height = resolveSize(childHeight * 3 + padV, heightMeasureSpec);
		} else {
			width = resolveSize(childWidth * 3 + padH, widthMeasureSpec);
			height = resolveSize(childHeight + padV, heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		inLayout = true;
		if (dataChanged) {
			dataChanged = false;
			handleDataChanged();
			alignToSelection = true;
		}
		layoutChildren();
		inLayout = false;
	}

	/**
	 * Lays out the children again at the current scroll, without re-reading the adapter.
	 */
	void relayout() {
		layoutChildren();
		invalidate();
	}

	private void layoutChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (adapter == null || itemCount == 0 || getWidth() == 0 && getHeight() == 0) {
			firstPosition = 0;
			return;
		}
		boolean vertical = isOrientationVertical();
		int crossSize = vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
				: getHeight() - getPaddingTop() - getPaddingBottom();
		if (itemSize <= 0) {
			View first = obtainView(0);
			measureItem(first, crossSize);
			itemSize = Math.max(1, vertical ? first.getMeasuredHeight() : first.getMeasuredWidth());
			recycled.add(first);
		}
		if (alignToSelection) {
			scrollPos = Math.max(0, selectedPosition) * itemSize;
			alignToSelection = false;
		}
		clampScroll();

		int center = getCenterOfGallery();
		int start = vertical ? getPaddingTop() : getPaddingLeft();
		int end = vertical ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
		// Item n's leading edge: center - itemSize/2 + n*itemSize - scrollPos.
		int origin = center - itemSize / 2 - scrollPos;
		int first = Math.max(0, (start - origin) / itemSize - 1);
		int last = Math.min(itemCount - 1, (end - origin) / itemSize + 1);
		firstPosition = first;
		for (int position = first; position <= last; position++) {
			View child = obtainView(position);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			measureItem(child, crossSize);
			int lead = origin + position * itemSize;
			if (vertical) {
				int left = getPaddingLeft() + (crossSize - child.getMeasuredWidth()) / 2;
				int top = lead + (itemSize - child.getMeasuredHeight()) / 2;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			} else {
				int top = getPaddingTop() + (crossSize - child.getMeasuredHeight()) / 2;
				int left = lead + (itemSize - child.getMeasuredWidth()) / 2;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			child.setSelected(position == selectedPosition);
			child.setAlpha(position == selectedPosition ? 1.0f : unselectedAlpha);
		}
		recycled.clear();
	}

	private void clampScroll() {
		int max = Math.max(0, (itemCount - 1) * itemSize);
		if (scrollPos < 0) {
			scrollPos = 0;
		} else if (scrollPos > max) {
			scrollPos = max;
		}
	}

	/**
	 * Moves the items by delta pixels (positive: toward the end, showing earlier items) and
	 * selects the item now in the middle.
	 */
	void trackMotionScroll(int delta) {
		if (itemCount == 0 || itemSize <= 0) {
			return;
		}
		int before = scrollPos;
		scrollPos -= delta;
		clampScroll();
		// At either end the strip stops, and so does a fling.
		if (scrollPos == before && delta != 0) {
			shouldStopFling = true;
		}
		int position = (scrollPos + itemSize / 2) / itemSize;
		if (position != selectedPosition) {
			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);
			checkSelectionChanged();
		}
		relayout();
	}

	void trackMotionScrollVertical(int delta) {
		trackMotionScroll(delta);
	}

	/**
	 * Settles the selected item into the middle slot.
	 */
	void scrollIntoSlots() {
		if (itemCount == 0 || itemSize <= 0) {
			onFinishedMovement();
			return;
		}
		int target = Math.max(0, selectedPosition) * itemSize;
		int distance = scrollPos - target;
		if (distance != 0) {
			flingRunnable.scrollBy(distance);
		} else {
			onFinishedMovement();
		}
	}

	/**
	 * End of a drag, fling or settle: a selection change held back meanwhile is reported now.
	 */
	void onFinishedMovement() {
		if (suppressSelectionChanged) {
			suppressSelectionChanged = false;
			if (selectionPending) {
				selectionPending = false;
				selectionChanged();
			}
		}
		invalidate();
	}

	@Override
	protected void selectionChanged() {
		if (suppressSelectionChanged) {
			selectionPending = true;
		} else {
			super.selectionChanged();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	private int pointToPosition(float x, float y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return firstPosition + i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A drag that did not turn into a fling settles here.
			if (flingRunnable.scroller.isFinished()) {
				scrollIntoSlots();
			}
			if (downTouchView != null) {
				downTouchView.setPressed(false);
				downTouchView = null;
			}
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		flingRunnable.stop(false);
		shouldStopFling = true;
		suppressSelectionChanged = true;
		downTouchPosition = pointToPosition(e.getX(), e.getY());
		if (downTouchPosition >= 0) {
			downTouchView = getChildAt(downTouchPosition - firstPosition);
			downTouchView.setPressed(true);
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * A tap on an item scrolls it into the middle slot and reports the click.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (downTouchPosition >= 0 && downTouchPosition < itemCount) {
			int position = downTouchPosition;
			if (slotInCenter || position != selectedPosition) {
				setSelectedPositionInt(position);
				setNextSelectedPositionInt(position);
				checkSelectionChanged();
				scrollIntoSlots();
			}
			View child = getChildAt(position - firstPosition);
			performItemClick(child, position, adapter.getItemId(position));
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		getParent().requestDisallowInterceptTouchEvent(true);
		if (downTouchView != null) {
			downTouchView.setPressed(false);
			downTouchView = null;
		}
		trackMotionScroll(isOrientationVertical() ? -(int) distanceY : -(int) distanceX);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (downTouchPosition >= 0 && onItemLongClickListener != null) {
			View child = getChildAt(downTouchPosition - firstPosition);
			if (onItemLongClickListener.onItemLongClick(this, child, downTouchPosition,
					adapter.getItemId(downTouchPosition))) {
				performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		flingRunnable.fling(isOrientationVertical() ? -(int) velocityY : -(int) velocityX);
		return true;
	}
}
