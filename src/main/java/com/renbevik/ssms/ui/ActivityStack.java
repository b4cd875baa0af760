/*
 * Keeps a static, process-wide list of activities so they can all be finished at once, logging
 * each add and remove, and also reads the default display's width and height.
 */
package com.renbevik.ssms.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityStack {
	static private ArrayList activities = new ArrayList();

	/**
	 * Calls finish on every listed activity but leaves the list as it is; entries leave it only
	 * through removeActivity.
	 */
	public static void finishAll() {
		Iterator iterator = activities.iterator();
		while (iterator.hasNext()) {
			((Activity) iterator.next()).finish();
		}

	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
		Log.v("Activity Start", activity.getClass().toString());
	}

	public static int[] getScreenSize(Context ctx) {
		WindowManager manager = (WindowManager) ctx.getSystemService("window");
		return new int[] {
				manager.getDefaultDisplay().getWidth(),
				manager.getDefaultDisplay().getHeight() };
	}

	public static ArrayList getActivities() {
		return activities;
	}

	public static void removeActivity(Activity activity) {

		activities.remove(activity);
		Log.v("Activity Destroy", activity.getClass().toString());

	}
}
