/*
 * Checked exception with no members, caught by SameThreadTask.run and logged there.
 */
package com.renbevik.ssms.account;

public class SameThreadException extends Exception {
}
