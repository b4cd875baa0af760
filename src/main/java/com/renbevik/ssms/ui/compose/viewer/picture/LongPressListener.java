/*
 * Callback interface for a long press, receiving the triggering event and view.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

import android.view.MotionEvent;
import android.view.View;

public interface LongPressListener
{
    public void onLongPress(MotionEvent event, View v);
}
