/*
 * Callbacks a recorder reports through: level, progress, status, start and stop.
 */
package com.renbevik.ssms.ui;

public interface RecordCallback {

	void onLevelChanged(int i);

	void onProgressChanged(int mil, int timemax, int progress);

	void onStart2();

	void onStatusChanged(int resid, int color);

	void onStop2();

}
