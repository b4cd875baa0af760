/*
 * Signals that external storage is not mounted, with a fixed message.
 */
package com.renbevik.ssms.storage;

import com.renbevik.ssms.SSMSException;

public class NoSdCardException extends SSMSException {

	@Override
	public String getMessage() {
		return "no sdcard present.";
	}

	
}
