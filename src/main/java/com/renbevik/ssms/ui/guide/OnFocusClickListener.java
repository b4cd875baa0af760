/*
 * Callback the overlay invokes when a touch lands on its button.
 */
package com.renbevik.ssms.ui.guide;

public interface OnFocusClickListener
{
	public void onClick();
}
