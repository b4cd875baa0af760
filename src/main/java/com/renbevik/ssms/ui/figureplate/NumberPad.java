/*
 * Keypad that writes each entered digit as text into the next free slot and keeps it visible.
 */
package com.renbevik.ssms.ui.figureplate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

@SuppressLint("NewApi")
public class NumberPad extends NumberPadBase {

	public NumberPad(Activity activity) {
		super(activity);
	}

	@Override
	public void inputDigit(int digit) {
		// Once all six slots are filled, further digits are ignored.
		if (count != numberIds.length) {
			buttons[count].setVisibility(View.GONE);
			texts[count].setVisibility(View.VISIBLE);
			texts[count].setText(Integer.toString(digit));
			count++;
		}
	}

	@Override
	public void showDigitAt(int index) {
	}
}
