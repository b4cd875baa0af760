/*
 * Three billing state constants with no fields or behaviour of their own.
 */
package com.renbevik.ssms.account;

public enum BillingState {
	NORMAL, NO_BILL, NO_TRIAL;
}
