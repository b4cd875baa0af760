/*
 * Grants retries up to a limit clamped to 1..15, each granted canRetry call using one, with a
 * fixed 10-second delay.
 */
package com.soldarex.net.transfer;

class RetryPolicy {
	int maxAttempts;
	int attempts;

	RetryPolicy(int attmps) {
		if (attmps <= 0) {
			attmps = 1;
		} else if (attmps > 15) {
			// at most fifteen retries
			attmps = 15;
		}

		maxAttempts = attmps;
	}

	long getDelay() {
		return 10000;
	}

	boolean canRetry() {
		boolean bb = false;
		if (attempts < maxAttempts) {
			attempts++;
			bb = true;
		}
		return bb;
	}

}
