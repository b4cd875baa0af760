package com.renbevik.ssms.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A radio group whose buttons may sit inside a wrapper view (the bottom tab bar): at most one
 * button is checked, and checking one unchecks the one before.
 */
public class MainRadioGroup extends LinearLayout {

	/** Id of the checked button, -1 when none. */
	int checkedId = -1;

	/** Set while the group itself changes a button, so its own listener ignores that change. */
	boolean protectFromCheckedChange = false;

	CompoundButton.OnCheckedChangeListener childOnCheckedChangeListener;

	private CheckedIdListener onCheckedChangeListener;

	private HierarchyChangeListener passThroughListener;

	public MainRadioGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
		init();
	}

	public MainRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		childOnCheckedChangeListener = new CheckedChangeListener(this);
		passThroughListener = new HierarchyChangeListener(this);
		super.setOnHierarchyChangeListener(passThroughListener);
	}

	@Override
	public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
		// The group's own listener stays installed and forwards to this one.
		passThroughListener.passThroughListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A button checked in the layout becomes the group's selection.
		if (checkedId != -1) {
			protectFromCheckedChange = true;
			setCheckedStateForView(checkedId, true);
			protectFromCheckedChange = false;
			setCheckedId(checkedId);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		CompoundButton button = getCompoundButton(child);
		if (button != null && button.isChecked()) {
			protectFromCheckedChange = true;
			if (checkedId != -1) {
				setCheckedStateForView(checkedId, false);
			}
			protectFromCheckedChange = false;
			setCheckedId(button.getId());
		}
		super.addView(child, index, params);
	}

	/**
	 * Checks the button with this id (-1 clears the selection). Checking the current one does
	 * nothing.
	 */
	public void check(int id) {
		if (id != -1 && id == checkedId) {
			return;
		}
		if (checkedId != -1) {
			setCheckedStateForView(checkedId, false);
		}
		if (id != -1) {
			setCheckedStateForView(id, true);
		}
		setCheckedId(id);
	}

	void setCheckedId(int id) {
		checkedId = id;
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedIdChanged(this, checkedId);
		}
	}

	void setCheckedStateForView(int viewId, boolean checked) {
		View checkedView = findViewById(viewId);
		if (checkedView instanceof CompoundButton) {
			((CompoundButton) checkedView).setChecked(checked);
		}
	}

	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	public void clearCheck() {
		check(-1);
	}

	public void setOnCheckedChangeListener(CheckedIdListener listener) {
		onCheckedChangeListener = listener;
	}

	/**
	 * The child itself when it is a button, else the first button inside it, else null.
	 */
	static CompoundButton getCompoundButton(View child) {
		if (child instanceof CompoundButton) {
			return (CompoundButton) child;
		}
		if (child instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) child;
			for (int i = 0; i < group.getChildCount(); i++) {
				CompoundButton button = getCompoundButton(group.getChildAt(i));
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}
}
