/*
 * Fixed table from keypad button id to {DTMF tone, key code}, filled once and read by DialPad.
 * Digits 0 to 9 map to tones 0 to 9 and key codes 7 to 16; star and pound take the remaining two
 * pairs.
 */
package com.soldarex.changliao.phone.ui.dialer;

import com.renbevik.ssms.R;

import java.util.HashMap;

class DialPadDigitMap extends HashMap {
	private static final long serialVersionUID = -6640726621906396734L;

	// 按钮 id -> { DTMF 音调, 按键码 }
	DialPadDigitMap() {
		put(R.id.button0, new int[] { 0, 7 });
		put(R.id.button1, new int[] { 1, 8 });
		put(R.id.button2, new int[] { 2, 9 });
		put(R.id.button3, new int[] { 3, 10 });
		put(R.id.button4, new int[] { 4, 11 });
		put(R.id.button5, new int[] { 5, 12 });
		put(R.id.button6, new int[] { 6, 13 });
		put(R.id.button7, new int[] { 7, 14 });
		put(R.id.button8, new int[] { 8, 15 });
		put(R.id.button9, new int[] { 9, 16 });
		put(R.id.buttonpound, new int[] { 11, 18 });
		put(R.id.buttonstar, new int[] { 10, 17 });
	}
}
