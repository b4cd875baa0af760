/*
 * Single-method hook that both timer back ends invoke once their delay passes.
 */
package com.soldarex.timer;

interface Callback {

	void fire();
}
