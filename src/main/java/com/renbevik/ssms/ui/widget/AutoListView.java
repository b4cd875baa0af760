package com.renbevik.ssms.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with an optional status header on top. While the header is shown, pulling the list down
 * past the header's height and letting go calls the RefreshListener.
 */
public class AutoListView extends ListView {

	/** Idle: the header shows its tip (e.g. "pull to reconnect"). */
	public static final int NONE = 0;
	/** Being pulled, not yet far enough. */
	public static final int PULL = 1;
	/** Pulled far enough; letting go refreshes. */
	public static final int RELEASE = 2;
	/** Refreshing: the header shows a spinner. */
	public static final int REFRESHING = 3;

	private LinearLayout header;
	private ProgressBar progress;
	private TextView tipView;
	private String tip = "";
	private int state = NONE;
	private int headerHeight;

	private RefreshListener refreshListener;

	/** Y of the touch that started a pull from the top of the list, -1 when none. */
	private float startY = -1;

	public AutoListView(Context context) {
		super(context);
		initHeader(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	private void initHeader(Context context) {
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				context.getResources().getDisplayMetrics());
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		header.setMinimumHeight(headerHeight);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		header.addView(progress);
		tipView = new TextView(context);
		tipView.setPadding(headerHeight / 4, 0, 0, 0);
		header.addView(tipView);
	}

	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Shows the status header above the list items.
	 */
	public void addHeader() {
		addHeaderView(header, null, false);
		updateHeader();
	}

	public void removeHeader() {
		removeHeaderView(header);
		header.setPadding(0, 0, 0, 0);
		startY = -1;
	}

	public void setTip(String tip) {
		this.tip = tip;
		updateHeader();
	}

	public void setState(int state) {
		this.state = state;
		updateHeader();
	}

	public int getState() {
		return state;
	}

	private void updateHeader() {
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tipView.setText(tip);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pulling only works while the header is shown and no refresh is running.
		if (getHeaderViewsCount() > 0 && state != REFRESHING && refreshListener != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
					break;
				case MotionEvent.ACTION_MOVE:
					if (startY < 0 && getFirstVisiblePosition() == 0) {
						startY = ev.getY();
					}
					if (startY >= 0) {
						// The header follows the finger at half its speed.
						int offset = (int) ((ev.getY() - startY) / 2);
						if (offset > 0) {
							header.setPadding(0, offset, 0, 0);
							state = offset >= headerHeight ? RELEASE : PULL;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					header.setPadding(0, 0, 0, 0);
					startY = -1;
					if (state == RELEASE) {
						setState(REFRESHING);
						refreshListener.onRefresh();
					} else if (state == PULL) {
						setState(NONE);
					}
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
