package com.renbevik.ssms.ui.widget;

/**
 * <p>This set of interfaces enables a class to be called when a Radio Group changes state.</p>
 */

public interface CheckedIdListener {
	/**
	 * This listener is called when a Radio Group changes state
	 */
    void onCheckedIdChanged(MainRadioGroup group, int checkedId);
}
