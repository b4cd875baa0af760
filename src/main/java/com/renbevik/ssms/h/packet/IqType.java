/*
 * Iq types; each ordinal indexes ProtocolConstants.IQ_TYPES, so keep the order aligned.
 */
package com.renbevik.ssms.h.packet;

public enum IqType {
	GET, SET, RESULT, ERROR;
}
