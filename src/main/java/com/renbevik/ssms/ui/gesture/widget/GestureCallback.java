package com.renbevik.ssms.ui.gesture.widget;

/**
 * Events of a GestureLockView: a pattern is begun, finished (as the string of its cell digits
 * "1".."9" in drawing order), and cleared again.
 */
public interface GestureCallback {

	void onPatternStart();

	void onPatternComplete(String pattern);

	void onPatternEnd();
}
