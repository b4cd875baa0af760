/*
 * Two kinds of password row; the type column stores the ordinal, 0 for DEFAULT and 1 for SPECIAL.
 */
package com.renbevik.ssms.password;

enum PasswordType {
	DEFAULT, SPECIAL;
}
