/*
 * Maps wheel positions to evenly spaced integers and renders each one as zero-padded text with an
 * optional suffix. Index and value convert by one linear rule, value = minValue + step * index,
 * which getIndex inverts.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.adapter;

import com.renbevik.ssms.ui.settings.widget.wheel.util.WheelStringUtils;

public class NumericWheelAdapter extends WheelAdapter {
    private String format;
    private int minValue;
    private int maxValue;
    private int step;

    public NumericWheelAdapter(int minValue, int maxValue, int step, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.format = format;
    }
    
    @Override
    public int getIndex(int value) {
    	// Integer division truncates, so a value between steps maps to the lower index: min 0,
    	// step 5, value 12 gives index 2.
    	return (value - minValue) / step;
    }

    @Override
	public int getValue(int index) {
		return minValue + step * index;
	}
    
    @Override
    public int getItemsCount() {
        // The span divided by step, truncated: min 1, max 12, step 1 gives 11.
        return (maxValue - minValue) / step;
    }

    
    @Override
    public String getItem(int index) {
        int value = minValue + step * index;
        // WheelStringUtils.isEmpty also treats blank text and the literal "null" as no suffix.
        if (!WheelStringUtils.isEmpty(format)) {
            // Single-digit values get a leading zero, so 7 with suffix "h" becomes "07h".
            return value < 10 ? "0" + value + format : value + format;
        } else {
            return value < 10 ? "0" + value : "" + value;
        }
    }
    
	/**
	 * Shifts the value at every index and changes the item count; nothing here redraws the wheel.
	 */
	@Override
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
}
