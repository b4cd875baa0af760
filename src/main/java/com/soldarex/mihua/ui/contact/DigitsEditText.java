package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.internal.utils.UtilityWrapper;
import com.renbevik.ssms.R;

import java.lang.reflect.Method;

/**
 * EditText for the dialer's digits that keeps the soft keyboard hidden
 * while in digit mode.
 */
public class DigitsEditText extends EditText {
    // The digit mode is true if the EditText is being used to display phone
    // numbers.
    private Boolean digitMode = null;
    private Method showSoftInputMethod = null;

    public DigitsEditText(Context context) {
        this(context, null);
    }

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts in digit mode without requesting the keyboard.
        setIsDigit(true, false);
    }

    public DigitsEditText(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Hides the soft keyboard in digit mode, otherwise shows it if requested.
     *
     * @param show Whether or not to show the soft input view
     */
    private void updateSoftInput(boolean show) {
        // Called on focus, on layout and after every touch, so the keyboard stays hidden in digit
        // mode.
        final InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {

            if (digitMode) {
                // Remove soft keyboard if present
                if (imm.isActive(this)) {
                    imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                }

            } else if (show) {
                // Soft keyboard is not present, make it appear here
                imm.showSoftInput(this, 0);
            }            
        }
    }

    private void setSoftInputShown(boolean shown) {
        if (showSoftInputMethod == null) {
            try {
                showSoftInputMethod = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            } catch (NoSuchMethodException e) {
                // Not available on this platform version.
            }
        }
        if (showSoftInputMethod != null) {
            UtilityWrapper.safelyInvokeMethod(showSoftInputMethod, this, shown);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            updateSoftInput(false);
        } else {
            // Just focus out.
            InputMethodManager imm = (InputMethodManager) 
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive(this)) {
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        updateSoftInput(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        updateSoftInput(false);
        return result;
    }

    /**
     * Reduces text change events to a single added or removed character and
     * drops focus events.
     */
    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        final int eventType = event.getEventType();
        if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
            // Compares the added and removed counts. With before text "123", an addition is
            // reported as one character added at index 3, and a removal as the character at index
            // 2 removed.
            final int fromIndex = event.getAddedCount();
            final int toIndex = event.getRemovedCount();
            final int textLength = event.getBeforeText().length();
            if (fromIndex > toIndex) {
                // Characters added: announce one added character at the end.
                event.setRemovedCount(0);
                event.setAddedCount(1);
                event.setFromIndex(textLength);
            } else if (toIndex > fromIndex) {
                // Characters removed: announce the last character as removed.
                event.setRemovedCount(1);
                event.setAddedCount(0);
                event.setFromIndex(textLength - 1);
            } else {
                // As many characters added as removed: send nothing.
                return;
            }
        } else if (eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
            // Focus events are not sent.
            return;
        }

        super.sendAccessibilityEventUnchecked(event);
    }

    /**
     * digitMode starts null, so the first call always applies a mode. Digit mode uses
     * setRawInputType, which leaves the key listener set on the field in place. Text mode uses
     * setInputType with the e-mail variation and 14sp text.
     */
    public synchronized void setIsDigit(boolean value, boolean updateSoftInput) {
        if (digitMode == null || digitMode != value) {
            digitMode = value;

            setSoftInputShown(!digitMode);

            if (digitMode) {
                setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dialpad_digits_text_size));
            } else {
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }

        // Show or hide the soft keyboard for the current mode.
        updateSoftInput(updateSoftInput);
    }
}
