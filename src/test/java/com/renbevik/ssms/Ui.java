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
		T next = start(cls, started(from, cls));
		closeIfFinished(from);
		return next;
	}

	/** A screen that finished itself is destroyed, as the system does (its handlers unregister). */
	public static void closeIfFinished(Activity screen) {
		ActivityController<? extends Activity> closed = CONTROLLERS.get(screen);
		if (screen.isFinishing() && closed != null && !screen.isDestroyed()) {
			closed.pause().stop().destroy();
			idle();
		}
	}

	/** Destroys every screen of this class still open, as the system does when it clears an old task. */
	public static void closeAll(Class<? extends Activity> cls) {
		for (Map.Entry<Activity, ActivityController<? extends Activity>> open : CONTROLLERS.entrySet()) {
			if (cls.isInstance(open.getKey()) && !open.getKey().isDestroyed()) {
				open.getValue().pause().stop().destroy();
			}
		}
		idle();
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

	/** The user leaves the app from this screen (home key): it is paused and stopped. */
	public static void leave(Activity from) {
		CONTROLLERS.get(from).pause().stop();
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

	private static final int[] DIGITS = { R.id.number0, R.id.number1, R.id.number2, R.id.number3, R.id.number4,
			R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9 };

	/** Types digits on a box screen's number pad, then lets its delayed check run. */
	public static void keypad(Activity plate, String digits) {
		for (char c : digits.toCharArray()) {
			plate.findViewById(DIGITS[c - '0']).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** Draws a pattern ("1".."9", cells row by row) on a gesture screen's lock pad with the finger. */
	public static void draw(Activity screen, String pattern) {
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		View pad = find(root, com.renbevik.ssms.ui.gesture.widget.GestureLockView.class);
		assertNotNull("no gesture pad", pad);
		int cell = Math.min(pad.getWidth(), pad.getHeight()) / 3;
		long t = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			int c = pattern.charAt(i) - '1';
			int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, action, (c % 3) * cell + cell / 2f, (c / 3) * cell + cell / 2f, 0));
		}
		int last = pattern.charAt(pattern.length() - 1) - '1';
		pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + pattern.length(), android.view.MotionEvent.ACTION_UP,
				(last % 3) * cell + cell / 2f, (last / 3) * cell + cell / 2f, 0));
		idle();
	}

	/** The button of a screen that shows text (for screens built without ids). */
	public static android.widget.Button buttonShowing(Activity activity, String text) {
		List<android.widget.Button> buttons = new ArrayList<android.widget.Button>();
		collect(activity.getWindow().getDecorView(), android.widget.Button.class, buttons);
		for (android.widget.Button b : buttons) {
			if (text.contentEquals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Every view of a class under root, in layout order (e.g. the lists of a pager's pages). */
	public static <V extends View> List<V> all(View root, Class<V> cls) {
		List<V> found = new ArrayList<V>();
		collect(root, cls, found);
		return found;
	}

	private static <V extends View> void collect(View root, Class<V> cls, List<V> found) {
		if (cls.isInstance(root)) {
			found.add(cls.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				collect(((ViewGroup) root).getChildAt(i), cls, found);
			}
		}
	}

	/** Taps a view by id in the newest popup window (the home screen's "+" menu). */
	public static void clickInPopup(int id) {
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", popup);
		popup.getContentView().findViewById(id).performClick();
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

	/** Taps the view with the given id inside the row that shows text. */
	public static void clickInRow(ListView list, String text, int id) {
		rowView(list, rowShowing(list, text)).findViewById(id).performClick();
		idle();
	}

	/** Taps the view with the given id inside the row at position (rows without text: pictures, voice). */
	public static void clickInRow(ListView list, int position, int id) {
		rowView(list, position).findViewById(id).performClick();
		idle();
	}

	/** Types text into the newest dialog's field and taps its positive button. */
	public static void typeInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText(text);
		clickInDialog(R.id.positiveButton);
	}

	/** The texts a list row shows. */
	public static List<String> rowTexts(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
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

	/** Whether a row of the list shows text. */
	public static boolean shows(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return true;
			}
		}
		return false;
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
