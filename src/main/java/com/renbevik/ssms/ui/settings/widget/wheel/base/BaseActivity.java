/*
 * Activity base that runs every content view through ViewScaler.scaleViewTree before attaching it,
 * so layouts drawn for the design canvas fit the screen.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renbevik.ssms.ui.settings.widget.wheel.util.ViewScaler;

public class BaseActivity extends FragmentActivity {
	private View contentView;

	public void resizeView(View layoutView) {
	    ViewScaler.scaleViewTree(layoutView);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent, so the root gets no layout params and keeps its size and
		// margins, while its padding, text and children are still scaled.
		contentView = getLayoutInflater().inflate(layoutResID, null);
		setContentView(contentView);
	}

	@Override
	public void setContentView(View view) {
		resizeView(view);
		super.setContentView(view);
	}
}
