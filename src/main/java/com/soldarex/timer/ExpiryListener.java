/*
 * Receives the OneShotTimer whose scheduled delay ran out while it was still pending.
 */
package com.soldarex.timer;

public interface ExpiryListener {

	void onExpired(OneShotTimer timer);
}
