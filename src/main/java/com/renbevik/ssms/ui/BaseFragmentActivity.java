/*
 * FragmentActivity counterpart of BaseActivity, with the same title-bar wiring, toast reuse,
 * ActivityStack registration and pendingItems bookkeeping. It differs in a few ways: the radio
 * hook is onCheckedChanged2(int), the radio fields are radioButton0 and radioButton1, several
 * setters are protected, and onStop records no busy time. As there, setContentView(int) must run
 * before the title setters have any effect.
 */
package com.renbevik.ssms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.Logger;

public class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	Button rightBtn;
	ImageButton leftIb;
	ImageButton rightIb;
	LinearLayout rightLl;
	TextView titleTv;
	ImageView logo;
	FrameLayout titleFl;
	RadioGroup radioGroup;
	RadioButton radioButton0;
	RadioButton radioButton1;
	Logger log = new Logger("BaseFragmentActivity", true);
	LinearLayout refreshProgressBar;
	/**
	 * Made on the first showToast call and reused, so later messages replace its text.
	 */
	Toast toast = null;

	/**
	 * True between onStart and onStop; it gates showToast.
	 */
	boolean isCurrentActivity = true;
	/**
	 * Cleared by a launch outside the app; every onStop resets it to true.
	 */
	boolean delCurrentActivity = true;
	/**
	 * Set when onStop leaves pendingItems empty, and cleared in onStart.
	 */
	boolean restart = false;

	public void finishAll() {
		ActivityStack.finishAll();
	}

	public void setRightBtnText(int text) {
		if (rightBtn != null)
			rightBtn.setText(text);
	}

	protected void setRightBtnText(String text) {
		if (rightBtn != null)
			rightBtn.setText(text);
	}

	protected void setRestart(boolean restart) {
		this.restart = restart;
	}

	protected void onLeftBtnClick() {
		// Do nothing
	}

	protected void setTitleText(String title) {
		if (title == getResources().getString(R.string.app_name)) {
			showLogo();
		}
		if (titleTv != null)
			titleTv.setText(title);
	}

	protected void setRightBtnEnable(boolean enabled) {
		if (rightLl != null) {
			rightLl.setEnabled(enabled);
		}
		if (rightIb != null) {
			rightIb.setEnabled(enabled);
		}
	}

	protected void onRightBtnClick() {
		// Do nothing
	}

	protected void setRightBtnSrc(int image) {
		if (rightIb != null)
			rightIb.setImageResource(image);
	}

	/**
	 * GONE is mapped to INVISIBLE so the right views keep their space; rightBtn is left alone.
	 */
	protected void setRightBtnVisibility(int visibility) {
		if (visibility == View.GONE)
			visibility = View.INVISIBLE;
		if (rightLl != null)
			rightLl.setVisibility(visibility);
		if (rightIb != null)
			rightIb.setVisibility(visibility);
	}

	/**
	 * Does nothing unless this activity is started.
	 */
	public void showToast(String tip) {
		if (isCurrentActivity()) {
			if (toast == null) {
				toast = Toast.makeText(this, tip, Toast.LENGTH_SHORT);
			} else {
				toast.setText(tip);
			}
			toast.show();
		}
	}

	protected void showToast(int tipres) {
		showToast(this.getString(tipres));
	}

	/**
	 * Needs logo and titleTv present, because neither is null-checked.
	 */
	protected void showLogo() {
		logo.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.GONE);
	}

	protected void onCheckedChanged2(int position) {
		// Do nothing
	}

	public boolean isCurrentActivity() {
		return isCurrentActivity;
	}

	/**
	 * Position is 0 for title_rb0 and 1 for any other id, including -1 when the group is cleared.
	 * This method is final, so subclasses override onCheckedChanged2 instead.
	 */
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		int sel;
		int id = checkedId;
		if (id == R.id.title_rb0) {
			sel = 0;
		} else {
			sel = 1;
		}
		onCheckedChanged2(sel);
	}

	/**
	 * The title's right container and right image button share one action; unknown ids are
	 * ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_right:
		case R.id.mx_title_right_ib:
			onRightBtnClick();
			break;
		case R.id.mx_title_left_ib:
			onLeftBtnClick();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration lets ActivityStack.finishAll reach this activity; onDestroy removes it
		// again.
		ActivityStack.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		log.debug("onDestory:");
		ActivityStack.removeActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isCurrentActivity = true;
		// Resets the set to just this activity. On an in-app switch this runs before the previous
		// activity's onStop, so the set stays non-empty.
		SSMSApplication.pendingItems.clear();
		SSMSApplication.pendingItems.add(this);// mark current activity
		if (restart) {
			restart = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isCurrentActivity = false;
		// Unlike BaseActivity, no busy time is saved here; only pendingItems and restart change.
		// Example: when stopped by the Home key with no new in-app screen, this removes itself,
		// size becomes 0, and restart turns true.
		if (delCurrentActivity) {
			SSMSApplication.pendingItems.remove(this);
		}
		delCurrentActivity = true;
		if (SSMSApplication.pendingItems.size() == 0)
			restart = true;
	}

	/**
	 * Title widgets absent from the layout stay null, and the radio buttons are looked up only
	 * when the group exists.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		titleTv = (TextView) findViewById(R.id.title_text);
		leftIb = (ImageButton) findViewById(R.id.mx_title_left_ib);
		rightBtn = (Button) findViewById(R.id.title_bt_right);
		rightLl = (LinearLayout) findViewById(R.id.title_ll_right);
		rightIb = (ImageButton) findViewById(R.id.mx_title_right_ib);
		logo = (ImageView) findViewById(R.id.title_logo_iv);
		titleFl = (FrameLayout) findViewById(R.id.FrameLayout01);
		radioGroup = (RadioGroup) findViewById(R.id.title_radiogroup);
		if (radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(this);
			radioButton0 = (RadioButton) findViewById(R.id.title_rb0);
			radioButton1 = (RadioButton) findViewById(R.id.title_rb1);
		}
		refreshProgressBar = (LinearLayout) findViewById(R.id.title_progress);

		if (leftIb != null)
			leftIb.setOnClickListener(this);
		if (rightLl != null)
			rightLl.setOnClickListener(this);
		if (rightIb != null)
			rightIb.setOnClickListener(this);
	}

	/**
	 * Uses the component name, or the intent string when no component is set. If neither this
	 * package nor the other listed prefix appears, delCurrentActivity is cleared, so this activity
	 * stays in pendingItems across the coming onStop.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		String target;
		if (intent.getComponent() == null) {
			target = intent.toString();
		} else
			target = intent.getComponent().toString();
		if (target.toString().contains(this.getPackageName())
				|| target.toString().contains("com.soldarex.mihua")) {
			// target belongs to the app: nothing to do
		} else {
			delCurrentActivity = false;
		}
	}

	/**
	 * Applies the same check for launches that expect a result.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		String target;
		if (intent.getComponent() == null) {
			target = intent.toString();
		} else
			target = intent.getComponent().toString();
		if (target.contains(this.getPackageName())
				|| target.toString().contains("com.soldarex.mihua")) {
			// target belongs to the app: nothing to do
		} else {
			delCurrentActivity = false;
		}
	}
}
