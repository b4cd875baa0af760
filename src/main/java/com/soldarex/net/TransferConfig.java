/*
 * Process-wide defaults: 32-second transaction timeout and 2,048,000-byte response cap.
 */
package com.soldarex.net;

public class TransferConfig {
	public static int defaultTimeoutMillis = 32 * 1000;
	public static int defaultMaxLength = 2000 * 1024; // 2MB
}
