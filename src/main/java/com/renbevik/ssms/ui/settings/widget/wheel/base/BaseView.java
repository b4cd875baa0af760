/*
 * View base that scales its own size, padding, margins and text by ViewScaler's screen factors
 * during construction, then calls the onInit hook.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renbevik.ssms.ui.settings.widget.wheel.util.ViewScaler;

public abstract class BaseView extends View {

	public BaseView(Context context) {
		super(context);
		init();
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Scaling multiplies current values, so scaling the same view again compounds; when the view
	 * has no layout params yet, only padding and text change.
	 */
	private void init() {
		scaleToScreen();
		onInit();
	}

	protected void onInit() {
	}

	public void scaleToScreen() {
		ViewScaler.scaleView(this);
	}

	public String getLogTag() {
		return this.getClass().getSimpleName();
	}
}
