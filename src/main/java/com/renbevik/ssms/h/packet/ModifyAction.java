/*
 * An action flag with two values, UPDATE and DELETE.
 */
package com.renbevik.ssms.h.packet;

public enum ModifyAction {
	UPDATE,
	DELETE;
}
