/*
 * Callback that receives the view whose scroll position changed.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.scroll;

import android.view.View;

public interface ScrollListener {

    void onScroll(View view);
}
