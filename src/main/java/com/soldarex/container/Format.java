/*
 * Body formats; parse upper-cases a header value, so json gives JSON.
 */
package com.soldarex.container;

public enum Format {
	HTML,
	JSON,
	TEXT
	;
	
	public static Format parse(String format) {
		return valueOf(format.toUpperCase());
	}
}
