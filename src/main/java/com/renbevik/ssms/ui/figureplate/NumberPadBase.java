/*
 * Shared state for a six-slot digit keypad: each slot pairs an ImageButton with a TextView looked
 * up from the activity, and count is how many slots are filled. Subclasses fill the slot at count
 * in inputDigit; deleteDigit and clearDigits hide slots and move count back.
 */
package com.renbevik.ssms.ui.figureplate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renbevik.ssms.R;

@SuppressLint("NewApi")
public abstract class NumberPadBase {
	protected int[] numberIds = { R.id.input_number1, R.id.input_number2,
			R.id.input_number3, R.id.input_number4, R.id.input_number5,
			R.id.input_number6 };
	protected int[] textIds = { R.id.input_number1_tv, R.id.input_number2_tv,
			R.id.input_number3_tv, R.id.input_number4_tv,
			R.id.input_number5_tv, R.id.input_number6_tv };
	protected ImageButton[] buttons = new ImageButton[numberIds.length];
	protected TextView[] texts;
	protected int count;

	/**
	 * Must run after the activity's content view is set, or findViewById returns null for every
	 * slot.
	 */
	public NumberPadBase(Activity activity) {
		for (int i = 0; i < numberIds.length; i++) {
			buttons[i] = (ImageButton) activity.findViewById(numberIds[i]);
		}
		texts = new TextView[textIds.length];
		for (int i = 0; i < numberIds.length; i++) {
			texts[i] = (TextView) activity.findViewById(textIds[i]);
		}
		count = 0;
	}

	public void clearDigits() {
		count = 0;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setVisibility(View.GONE);
			texts[i].setVisibility(View.GONE);
		}
	}

	public abstract void inputDigit(int digit);

	public void deleteDigit() {
		if (count != 0) {
			// Decrement first so count indexes the last filled slot; on an empty pad nothing
			// changes.
			count--;
			buttons[count].setVisibility(View.GONE);
			texts[count].setVisibility(View.GONE);
		}
	}

	public abstract void showDigitAt(int index);
}
