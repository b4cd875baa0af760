package com.soldarex.changliao.phone.ui.dialer;

/**
 * Receives the key code and the DTMF tone of a pressed dial-pad key.
 */
public interface OnDialKeyListener {
	void onTrigger(int keyCode, int dialTone);
}
