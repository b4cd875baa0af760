/*
 * A LinearLayout that inflates mx_dialpad into itself and maps key-button clicks to dial events.
 * After inflation it sets itself as the click listener of every view whose id is a key of the
 * static DialpadKeyMap. On a click it looks up that id's int[] and passes elements [1] and [0] to
 * the DialKeyListener; clicks made before a listener is set are dropped.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renbevik.ssms.R;

import java.util.Iterator;
import java.util.Map;

public class DialPad extends LinearLayout implements OnClickListener {
	private static final Map keyPositions;
	static {
		keyPositions = new DialpadKeyMap();
	}

	public DialPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this layout puts the buttons under the pad itself, so the findViewById
		// calls in onFinishInflate can find them.
		LayoutInflater.from(context).inflate(R.layout.mx_dialpad, this, true);
	}

	private void dispatchKey(int id) {
		if (dialKeyListener != null) {
			// Ids without an entry in the map are ignored. Note that the arguments go to the
			// listener in reverse index order.
			if (keyPositions.containsKey(id)){
				int[] keyData = (int[])keyPositions.get(id);
				dialKeyListener.onDialKey(keyData[1], keyData[0]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		dispatchKey(id);
	}

	@Override
	protected void onFinishInflate() {
		// Runs after the pad's own XML inflation, which comes after the constructor has added the
		// buttons. Each map key must be an Integer id of an ImageButton in mx_dialpad.
		super.onFinishInflate();
		Iterator iter = keyPositions.keySet().iterator();
		while(iter.hasNext()){
			int id = (Integer)iter.next();
			ImageButton button = (ImageButton)findViewById(id);
			button.setOnClickListener(this);
		}
	}

	DialKeyListener dialKeyListener;

	public void setOnDialKeyListener(DialKeyListener l) {
		this.dialKeyListener = l;
	}
}
