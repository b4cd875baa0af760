/*
 * Turns message codes into calls on a ScrollableView: 1 computes a scroll frame, 2 finishes the
 * scroll, and any other code is ignored.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.scroll;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
    final ScrollableView scrollView;
    
    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so both calls run
     * on that thread.
     */
    ScrollHandler(ScrollableView scrollableView) {
        scrollView = scrollableView;
    }

    @Override
    public void handleMessage(Message msg) {
		switch(msg.what){
		case 1: {
			scrollView.computeScrollFrame();
			break;
		}
		case 2:{
			scrollView.finishScroll();
			break;
		}
		}    	
    }
    
}
