/*
 * Abstract task type whose subclasses supply one no-argument run method.
 */
package com.renbevik.ssms.callback;

public abstract class Callback {
	public abstract void run();
}
