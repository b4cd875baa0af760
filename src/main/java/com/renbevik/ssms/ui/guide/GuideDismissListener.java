/*
 * Callback fired by GuideManager each time hide() is called.
 */
package com.renbevik.ssms.ui.guide;

public interface GuideDismissListener
{
	public void onDismiss();
}
