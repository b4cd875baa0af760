/*
 * Dials from the editor when the action id is 2 and consumes that action. Any other action returns
 * false, so the default handling still runs.
 */
package com.soldarex.mihua.ui.contact;

import android.view.KeyEvent;
import android.widget.TextView;

class DialerEditorActionListener implements android.widget.TextView.OnEditorActionListener
{

	final Dialer2Activity activity;

	DialerEditorActionListener(Dialer2Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
	{
		if (i == 2)
		{
			activity.dialNumber();
			return true;
		}
		else
		{
			return false;
		}
	}
}
