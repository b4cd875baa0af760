/*
 * One-method hook that a timer calls once its delay has passed.
 */
package com.renbevik.ssms.timer;

interface Callback {
	void execute();
}
