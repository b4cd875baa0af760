/*
 * Checked exception whose getMessage just returns the inherited message.
 */
package com.renbevik.ssms;

public class SSMSException extends Exception {

	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
