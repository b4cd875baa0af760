/*
 * Hides the guide through its manager when the overlay's focus button is tapped.
 */
package com.renbevik.ssms.ui.guide;

class GuideClickRelay implements OnFocusClickListener
{
	final GuideManager guideManager;

	GuideClickRelay(GuideManager manager)
	{
		this.guideManager = manager;
	}


	@Override
	public void onClick()
	{
		guideManager.hide();
	}
}
