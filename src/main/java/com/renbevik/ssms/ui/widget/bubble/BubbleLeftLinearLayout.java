/*
 * LinearLayout subclass that adds no behaviour; its only constructor is the XML-inflation one
 * taking a context and attributes.
 */
package com.renbevik.ssms.ui.widget.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BubbleLeftLinearLayout extends LinearLayout {

	public BubbleLeftLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
