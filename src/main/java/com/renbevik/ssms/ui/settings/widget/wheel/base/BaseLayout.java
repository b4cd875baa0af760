/*
 * RelativeLayout base whose constructors inflate the subclass's layout into itself, keep the
 * inflated root as contentView and then call the onInit hook.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseLayout extends RelativeLayout {
	protected View contentView;

	public BaseLayout(Context context) {
		super(context);
		init();
	}

	public BaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs from the superclass constructor, so getLayoutId and onInit run before the subclass's
	 * own field initializers.
	 */
	private void init() {
		setContentView(getLayoutId());

		onInit();
	}
	private void setContentView(int layoutResID) {
		LayoutInflater.from(getContext()).inflate(layoutResID, this, true);
		contentView = this.getChildAt(0);
	}

	protected abstract int getLayoutId();

	protected void onInit() {
	}

	public String getLogTag() {
		return this.getClass().getSimpleName();
	}

	/**
	 * The background goes to the inflated child rather than to this container, so contentView must
	 * already be set.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		contentView.setBackgroundResource(resid);
	}
}
