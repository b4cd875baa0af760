/*
 * Watches children being added to or removed from a MainRadioGroup. When getCompoundButton finds a
 * button in an added child, that button gets a generated id if it has none and is given the
 * group's shared checked-change listener. A removed button loses its listener. Each event is then
 * passed to an optional pass-through listener, whether or not the parent is the group.
 */
package com.renbevik.ssms.ui.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

    final private MainRadioGroup group;

    HierarchyChangeListener(MainRadioGroup group) {
        this.group = group;
    }

    public void onChildViewAdded(View parent, View child) {
        if (parent == group) {
            CompoundButton button = MainRadioGroup.getCompoundButton(child);
            if (button != null) {
                int id = button.getId();
                // If the child radio button does not have an ID, set a
                // generated ID.
                if (id == View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // View.generateViewId exists only from API 17, hence the version check; below
                    // that level the button keeps NO_ID.
                    id = View.generateViewId();
                    button.setId(id);
                }

                button.setOnCheckedChangeListener(group.childOnCheckedChangeListener);
            }
        }

        // Forwarding happens for any parent, so a caller-supplied listener still sees every
        // hierarchy event.
        if (passThroughListener != null) {
            passThroughListener.onChildViewAdded(parent, child);
        }

    }

    public void onChildViewRemoved(View parent, View child) {
        if (parent == group) {
            CompoundButton button = MainRadioGroup.getCompoundButton(child);
            if (button != null) {
                // Detaching the listener stops later check changes on the removed button from
                // reaching the group.
                button.setOnCheckedChangeListener(null);
            }
        }

        if (passThroughListener != null) {
            passThroughListener.onChildViewRemoved(parent, child);
        }
    }

    /**
     * Optional extra listener; while it is null, events are simply not forwarded.
     */
    ViewGroup.OnHierarchyChangeListener passThroughListener;

}
