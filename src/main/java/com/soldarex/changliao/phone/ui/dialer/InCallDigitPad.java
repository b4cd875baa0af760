/*
 * Keypad view for use during a call that inflates the incall_digitpad layout into itself. It
 * forwards clicks on the buttons listed in InCallDigitPadDigitMap to an OnDialKeyListener.
 * onFinishInflate registers this view on each mapped id, and a click looks up that id and calls
 * onTrigger with the key code first and the DTMF tone second. Clicks before a listener is set are
 * ignored.
 */
package com.soldarex.changliao.phone.ui.dialer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renbevik.ssms.R;

import java.util.Map;
import java.util.Set;

public class InCallDigitPad extends LinearLayout implements View.OnClickListener {
	
	OnDialKeyListener onDialKeyListener;
	private static final Map digitsButtons = new InCallDigitPadDigitMap();
	
	public InCallDigitPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.incall_digitpad, this, true);
	}

	/**
	 * Ids missing from the map are ignored; buttonpound {11, 18} triggers onTrigger(18, 11).
	 */
	private void dispatchDialKeyEvent(int resId) {
		if (onDialKeyListener == null)
			return;
		if (digitsButtons.containsKey(resId)) {
			int[] ar = (int[]) digitsButtons.get(resId);
			onDialKeyListener.onTrigger(ar[1], ar[0]);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		dispatchDialKeyEvent(id);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each mapped id must exist as an ImageButton in the incall_digitpad layout, or the cast
		// or call fails.
		Set<Integer> keyIds = digitsButtons.keySet();
		for (Integer resId : keyIds) {
			ImageButton btn = ((ImageButton) findViewById(resId));
			btn.setOnClickListener(this);
		}
	}

	public void setOnDialKeyListener(OnDialKeyListener onDialKeyListener) {
		this.onDialKeyListener = onDialKeyListener;
	}
}
