package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Test helper: walks the app's screens as a user does (next screen, back, dialogs, list rows). */
public final class Ui {
	private Ui() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent the activity started last; asserts it targets cls. */
	public static Intent started(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen the activity started last. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		return start(cls, started(from, cls));
	}

	/** Starts a screen (created, started, resumed). */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		CONTROLLERS.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	/** Comes back to a screen: the framework stops and restarts it, so onStart reloads. */
	public static void back(Activity to) {
		CONTROLLERS.get(to).pause().stop().restart().start().resume();
		idle();
	}

	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS =
			new IdentityHashMap<Activity, ActivityController<? extends Activity>>();

	/** Taps the row showing text in the newest dialog's list. */
	public static void chooseInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView tv = row instanceof TextView ? (TextView) row : find(row, TextView.class);
			if (tv != null && text.contentEquals(tv.getText())) {
				list.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no dialog row " + text);
	}

	/** Taps a button of the newest dialog by id. */
	public static void clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		dialog.findViewById(id).performClick();
		idle();
	}

	/** Long-presses a list row as a user does. */
	public static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, position), position, position);
		idle();
	}

	/** Taps a list row as a user does. */
	public static void tap(ListView list, int position) {
		list.performItemClick(rowView(list, position), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** The position of the row that shows text. */
	public static int rowShowing(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		if (view instanceof TextView) {
			found.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	private static View rowView(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(position, null, list);
	}

	@SuppressWarnings("unchecked")
	static <V extends View> V find(View root, Class<V> cls) {
		if (cls.isInstance(root)) {
			return (V) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				V found = find(group.getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
