/*
 * Keypad that shows each entered digit as text only briefly, then a delayed handler message puts
 * the slot's button back.
 */
package com.renbevik.ssms.ui.figureplate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("NewApi")
public class DelayedNumberPad extends NumberPadBase {

	Handler handler;

	public DelayedNumberPad(Activity activity, Handler h) {
		super(activity);
		handler = h;
	}

	@Override
	public void inputDigit(int digit) {
		if (count != numberIds.length) {
			buttons[count].setVisibility(View.GONE);
			texts[count].setVisibility(View.VISIBLE);
			final Message message = Message.obtain();
			// FigurePlateHandler routes code 24 to showDigitAt, and arg1 carries this slot's
			// index, read before count is incremented.
			message.what = 24;
			message.arg1 = count;
			texts[count].setText(Integer.toString(digit));
			handler.sendMessageDelayed(message, 300);
			count++;
		}
	}

	@Override
	public void showDigitAt(int index) {
		// A slot at or past count was deleted or cleared before the 300 ms message arrived, so it
		// is left hidden.
		if (index >= count) {
			return;
		}
		buttons[index].setVisibility(View.VISIBLE);
		texts[index].setVisibility(View.GONE);
	}
}
