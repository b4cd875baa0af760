/*
 * A RelativeLayout that reports each change in its own height to a PositionListener as the amount
 * it shrank.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renbevik.ssms.utils.Logger;

/**
 * Notifies the resize listener when its height changes.
 */


public class ResizeLayout extends RelativeLayout {
	
	Logger logger = new Logger("ResizeLayout",true);
	
	PositionListener resizeListener;
	
	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
		// The value is positive when the view gets shorter: going from 1200 to 700 px passes 500,
		// and growing back passes -500.
		int d = oldh - h;
		
		if(resizeListener != null){
			resizeListener.onPositionChanged(d);
		}
		
		logger.debug("onSizeChanged() ----> w is : "+w+"h is : "+h+"oldw is : "+oldw+"oldh is : "+oldh);
	}
	
	public void setResizeListener(PositionListener resizeListener2) {
		resizeListener = resizeListener2;
		
	}
	
	
	
}
