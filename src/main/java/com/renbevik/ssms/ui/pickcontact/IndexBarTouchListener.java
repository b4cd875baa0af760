/*
 * Drives a letter index bar. A touch shades the bar, maps the touch's screen Y to a section
 * letter, and scrolls the contact list to that letter's first row. The bar's screen offset and
 * height are measured on the first touch while pendingCount is 0. They are cached in the
 * activity's pendingCount and loadedCount, so later touches reuse them.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;

class IndexBarTouchListener implements View.OnTouchListener
{
	final PickSysContactActivity activity;

	IndexBarTouchListener(PickSysContactActivity activity)
	{
		this.activity = activity;
	}
	
	/*
	 * @description 通过ACTION_DOWN 和ACTION_UP 两个动作 控制背景
	 * 
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			activity.sectionsLayout.setBackgroundResource(R.drawable.mx_contact_section_bg_selector);
			break;
		case MotionEvent.ACTION_UP:
			activity.sectionsLayout.setBackgroundResource(R.drawable.transparent);
			break;
		}
		
		if (0 == activity.pendingCount)
		{
			/**
			 * 获得显示窗口的frame,然后获得状态栏高度
			 */
			Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;

			int sh = ((View) v.getParent().getParent().getParent()).getBottom();
			Log.d("contact_sh:" + activity.retryCount);
			Log.d("contact_sh:" + sh);

			int cH = ((View) v.getParent().getParent()).getHeight();
			Log.d("contact_cH:" + cH);
			
			/**
			 * 索引栏顶部相对屏幕的偏移
			 */
			activity.pendingCount = sh - cH + activity.retryCount + statusBarHeight;
			activity.loadedCount = v.getHeight();
		}

		// Example: offset 300 and height 20 with rawY 345 give 2.25, which truncates to index 2; a
		// rawY less than one height above the offset also truncates to 0.
		int sIndex = (int) ((event.getRawY() - activity.pendingCount) / activity.loadedCount);

		if (sIndex > activity.sectionLetters.length - 1 || sIndex < 0)
		{
			return true;
		}

		sIndex = activity.adapter.positionOf(activity.sectionLetters[sIndex]);
		if (sIndex != -1)
		{
			Log.d("sIndex:" + sIndex);
			activity.contactList.setSelection(sIndex);
		}
		
		return true;
	}
}
