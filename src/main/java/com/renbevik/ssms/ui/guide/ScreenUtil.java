/*
 * Static screen helpers. init() must run first because it caches the activity and the display size
 * minus the status bar. Every method except getStatusBarHeight reads those fields.
 */
package com.renbevik.ssms.ui.guide;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScreenUtil
{

	public static Activity activity;
	public static int screenWidth;
	public static int screenHeight;

	public static int dpToPx(float dpValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getStatusBarHeight(Activity activity){
		int result = 0;
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// A zero id means the resource was not found, so the height stays 0.
		if (resourceId != 0)
		{
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static void init(Activity act)
	{
		activity = act;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels - getStatusBarHeight(act);
		Log.d("Init Guide Util", "Width: " + screenWidth + " ,Height:" + screenHeight);
	}

	public static int heightMinusDp(float value)
	{
		return screenHeight - dpToPx(value);
	}

	private static int scaleWithAxis(int x, boolean isX)
	{
		// Scales proportionally, multiplying first to keep integer precision: on a 720-px-wide
		// screen, x=540 gives 720*540/1080 = 360.
		if (isX)
			return screenWidth * x / 1080;
		else
			return screenHeight * x / 1845;
	}

	public static int scaleWidth(int x)
	{
		return scaleWithAxis(x, true);
	}

	public static int scaleHeight(int y)
	{
		return scaleWithAxis(y, false);
	}

}
