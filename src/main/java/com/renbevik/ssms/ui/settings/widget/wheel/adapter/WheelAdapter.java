/*
 * Base for wheel adapters that convert between positions and values, supply item text, and push
 * data changes to the WheelView they are bound to.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.adapter;

import android.graphics.Paint;

import com.renbevik.ssms.ui.settings.widget.wheel.WheelView;

public abstract class WheelAdapter {
    private WheelView wheelView;

    public abstract int getIndex(int value) ;
    
    public abstract int getValue(int index);
    
    public abstract int getItemsCount();
    
    public abstract String getItem(int index);
    
    public abstract void setMinValue(int value);

    public void setWheelView(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * Requires setWheelView first, since the bound view is used directly; items are reset before
     * the refresh so the redraw sees the new data.
     */
    public void notifyDataChanged() {
        wheelView.resetItems();
        wheelView.refreshView();
    }

    public float getMaxTextWidth(Paint paint) {
        String segmentText;
        float textWidth = 0.0F;
        // Only the first and last items are measured, which fits adapters whose widest text sits
        // at the ends; at least one item must exist.
        segmentText = getItem(0);
        textWidth = Math.max(paint.measureText(segmentText), textWidth);
        segmentText = getItem(getItemsCount()-1);
        textWidth = Math.max(paint.measureText(segmentText), textWidth);

        return textWidth;
    }
}
