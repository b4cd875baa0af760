/*
 * Callback that receives a changed position index.
 */
package com.renbevik.ssms.ui.compose;

public abstract interface PositionListener
{
	public abstract void onPositionChanged(int position);
}
