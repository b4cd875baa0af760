/*
 * Draws a vertical index strip of image slots beside a ListView and, on touch or drag, scrolls the
 * list to the section of the touched letter. setListView must be called before any touch; it
 * records the header count and finds the SectionIndexer, unwrapping a HeaderViewListAdapter. Slot
 * height is recomputed in each onDraw from the view height, so a touch before the first draw
 * divides by the default 29.
 */
package com.soldarex.changliao.phone.ui.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.renbevik.ssms.R;

public class SideBar extends View {

	private SectionIndexer sectionIndexter = null;
	private ListView list;
	Bitmap magnifierBmp;
	private int m_nItemHeight = 29;
	int headViewCount = 0;
	private char[] indexLetters;
	/**
	 * indexs, bitmaps and indexLetters run in parallel: slot i pairs indexLetters[i] with the
	 * image decoded from indexs[i], 28 slots each.
	 */
	private int[] indexs;
	private Bitmap[] bitmaps;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		indexLetters = new char[] { '*', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
				'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
				'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
		indexs = new int[] { R.drawable.index_0, R.drawable.index_1,
				R.drawable.index_2, R.drawable.index_3, R.drawable.index_4,
				R.drawable.index_5, R.drawable.index_6, R.drawable.index_7,
				R.drawable.index_8, R.drawable.index_9, R.drawable.index_10,
				R.drawable.index_11, R.drawable.index_12, R.drawable.index_13,
				R.drawable.index_14, R.drawable.index_15, R.drawable.index_16,
				R.drawable.index_17, R.drawable.index_18, R.drawable.index_19,
				R.drawable.index_20, R.drawable.index_21, R.drawable.index_22,
				R.drawable.index_23, R.drawable.index_24, R.drawable.index_25,
				R.drawable.index_26, R.drawable.index_27 };
		bitmaps = new Bitmap[indexs.length];
		for (int i = 0; i < indexs.length; i++) {
			bitmaps[i] = BitmapFactory.decodeResource(getContext()
					.getResources(), indexs[i]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 560-pixel-high view gives 560 / 28 = 20 pixels per slot.
		m_nItemHeight = getHeight() / indexLetters.length;
		// 画图标
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(0xffa6a9aa);
		textPaint.setTextSize(20);
		textPaint.setTextAlign(Paint.Align.CENTER);
		int textX = (getMeasuredWidth() - getPaddingRight()) / 2;
		for (int i = 0; i < indexLetters.length; i++) {
			canvas.drawBitmap(bitmaps[i], 0, m_nItemHeight * i, textPaint);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int i = (int) event.getY() / m_nItemHeight; // 计算当前触摸点在哪个区域内。
		// Clamping maps a drag above or below the strip to the first or last slot.
		if (i >= indexLetters.length) {
			i = indexLetters.length - 1;
		} else if (i < 0) {
			i = 0;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			// The adapter may have been null when setListView ran, so the indexer is fetched again
			// here.
			if (sectionIndexter == null) {
				sectionIndexter = (SectionIndexer) list.getAdapter();
			}

			// Slot 0, the '*' entry, jumps to the very top, header views included.
			if (i == 0) {
				// 滚动到顶部
				list.setSelection(0);
			} else {
				int pos = sectionIndexter.getPositionForSection(indexLetters[i]);
				if (pos != -1) {
					// The indexer counts rows without header views, so their count is added back.
					list.setSelection(pos + headViewCount);
				}
			}

		}
		// Returning true keeps move events coming while the finger drags along the strip.
		return true;
	}

	public void setListView(ListView list) {
		this.list = list;
		ListAdapter adapter = list.getAdapter();
		headViewCount = list.getHeaderViewsCount();
		if (adapter instanceof HeaderViewListAdapter) {
			sectionIndexter = (SectionIndexer) ((HeaderViewListAdapter) adapter)
					.getWrappedAdapter();
		} else {
			sectionIndexter = (SectionIndexer) list.getAdapter();
		}
	}

}
