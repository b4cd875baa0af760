/*
 * Login hash mechanisms; each ordinal indexes ProtocolConstants.HASH_ALGORITHMS, so constant order
 * matters.
 */
package com.renbevik.ssms.h.packet;

public enum AuthMechanism {
	PLAIN, MD5, MD5X2, MIXED, SHA256;
}
