/*
 * Base activity that gives its subclasses a shared title bar, a reusable toast and lifecycle
 * bookkeeping. It joins ActivityStack in onCreate and leaves it in onDestroy. onStart and onStop
 * maintain SSMSApplication.pendingItems and the restart flag, so an in-app screen change can be
 * told apart from the app going to the background. setContentView(int) looks up the optional title
 * widgets and routes clicks and radio changes to overridable hooks. The setters act on those
 * fields, so they only have effect after setContentView has run.
 */
package com.renbevik.ssms.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class BaseActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	Button rightBtn;
	ImageButton leftIb;
	ImageButton rightIb;
	LinearLayout rightLl;
	TextView titleTv;
	ImageView logo;
	FrameLayout titleFl;
	RadioGroup radioGroup;
	RadioButton rb0;
	RadioButton rb1;
	Logger log = new Logger("BaseActivity", true);
	LinearLayout refreshProgressBar;

	/**
	 * Created on first use and then reused, so a new message replaces the text on screen instead
	 * of queueing another toast.
	 */
	Toast toast = null;

	/**
	 * True from onStart until onStop; showToast stays silent while it is false.
	 */
	boolean isCurrentActivity = true;
	/**
	 * Cleared by startActivity for targets outside the app, so the next onStop keeps this activity
	 * in pendingItems; onStop resets it to true every time.
	 */
	boolean delCurrentActivity = true;
	/**
	 * Set by onStop when pendingItems ends up empty and cleared by the next onStart.
	 */
	boolean restart = false;

	public void finishAll() {
		ActivityStack.finishAll();
	}

	public boolean isCurrentActivity() {
		return isCurrentActivity;
	}

	protected void onCheckedChanged(int position) {
		// Do nothing
	}

	/**
	 * title_rb0 maps to 0, and any other id maps to 1, including -1 from a cleared group. This
	 * method is final, so subclasses override onCheckedChanged(int) instead.
	 */
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		int sel;
		int id = checkedId;
		if (id == R.id.title_rb0) {
			sel = 0;
		} else {
			sel = 1;
		}
		onCheckedChanged(sel);
	}

	/**
	 * Subclasses that override onClick must call super to keep these title actions.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mx_title_left_ib:
			onLeftBtnClick();
			break;
		case R.id.mx_title_right_ib:
		case R.id.title_ll_right:
			onRightBtnClick();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityStack.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		log.debug("onDestory:");
		ActivityStack.removeActivity(this);
	}

	protected void onLeftBtnClick() {
		// Do nothing
	}

	protected void onRightBtnClick() {
		//Do nothing
	}

	@Override
	protected void onStart() {
		super.onStart();
		isCurrentActivity = true;
		// Clearing first leaves only this activity in the set. Android starts the next activity
		// before stopping the previous one, so on an in-app switch this runs before the old
		// screen's onStop.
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
		// Example: A opens B inside the app, B.onStart resets the set to B, and A.onStop removes
		// A, so size is 1 and restart stays false. If A simply goes to the background, size
		// becomes 0 and restart turns true.
		if (delCurrentActivity) {
			SSMSApplication.pendingItems.remove(this);
		}
		delCurrentActivity = true;
		if (SSMSApplication.pendingItems.size() == 0)
			restart = true;
		
		// While the application reports busy, each stop records the current time in milliseconds.
		if (SSMSApplication.isBusy()){
			SSMSApplication.saveEnterBoxTime(System.currentTimeMillis());
		}
	}

	protected boolean restart() {
		return restart;
	}

	/**
	 * Each title widget may be null when the layout lacks it. The radio buttons are looked up only
	 * if the group exists, and click listeners go only to widgets that were found.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		titleTv = (TextView) findViewById(R.id.title_text);
		leftIb = (ImageButton) findViewById(R.id.mx_title_left_ib);
		rightBtn = (Button) findViewById(R.id.title_bt_right);
		rightIb = (ImageButton) findViewById(R.id.mx_title_right_ib);
		rightLl = (LinearLayout) findViewById(R.id.title_ll_right);
		logo = (ImageView) findViewById(R.id.title_logo_iv);
		titleFl = (FrameLayout) findViewById(R.id.FrameLayout01);
		radioGroup = (RadioGroup) findViewById(R.id.title_radiogroup);
		if (radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(this);
			rb0 = (RadioButton) findViewById(R.id.title_rb0);
			rb1 = (RadioButton) findViewById(R.id.title_rb1);
		}
		refreshProgressBar = (LinearLayout) findViewById(R.id.title_progress);
		
		if (leftIb != null)
			leftIb.setOnClickListener(this);
		if (rightLl != null)
			rightLl.setOnClickListener(this);
		if (rightIb != null)
			rightIb.setOnClickListener(this);
	}

	public void setDelCurrentActivity(boolean del) {
		this.delCurrentActivity = del;
	}

	protected void setLeftBtnSrc(int image) {
		if (leftIb != null)
			leftIb.setImageResource(image);
	}

	protected void setLeftBtnVisibility(int visibility) {
		if (leftIb != null)
			leftIb.setVisibility(visibility);
	}

	/**
	 * Checking a button fires onCheckedChanged through the group listener. This needs a layout
	 * with the title radio group, because rb0 and rb1 are not null-checked.
	 */
	public void setRadio(int position) {
		if (position == 0)
			rb0.setChecked(true);
		else
			rb1.setChecked(true);
	}

	public void setRadioGroupText(int text0, int text1) {
		setRadioGroupText(getString(text0), getString(text1));
	}

	public void setRadioGroupText(String text0, String text1) {
		if (rb0 != null)
			rb0.setText(text0);
		if (rb1 != null)
			rb1.setText(text1);
	}

	public void setRadioGroupVisiblity(int visibity) {
		if (radioGroup != null)
			radioGroup.setVisibility(visibity);
	}

	protected void setRestart(boolean restart) {
		this.restart = restart;
	}

	protected void setRightBtnBackground(int backgroundNomal) 
	{
		if (rightBtn != null)
			rightBtn.setBackgroundResource(backgroundNomal);
	}

	protected void setRightBtnBackground(int backgroundNomal, int backgroundPress) {
		if (rightBtn != null)
			rightBtn.setBackgroundResource(backgroundNomal);
	}

	public void setRightBtnColor(int color) {
		if (rightBtn != null)
			rightBtn.setTextColor(color);
	}

	public void setRightBtnEnable(boolean enabled) {
		if (rightLl != null) {
			rightLl.setEnabled(enabled);
		}
		if (rightIb != null) {
			rightIb.setEnabled(enabled);
		}
	}

	protected void setRightBtnSrc(int image) {
		if (rightIb != null)
			rightIb.setImageResource(image);
	}

	public void setRightBtnText(int text) 
	{
		if (rightBtn != null)
		{
			rightBtn.setText(text);					
		}
	}

	protected void setRightBtnText(String text) 
	{
		if (rightBtn != null)
			rightBtn.setText(text);
	}

	/**
	 * GONE becomes INVISIBLE, so the right-hand views keep their space in the title bar; rightBtn
	 * is not touched.
	 */
	public void setRightBtnVisibility(int visibility) 
	{
		if (visibility == View.GONE)
			visibility = View.INVISIBLE;
		if (rightLl != null)
			rightLl.setVisibility(visibility);
		if (rightIb != null)
			rightIb.setVisibility(visibility);
	}

	protected void setTitleBackground(int backgroundNormal) {
		if (titleFl != null) {
			titleFl.setBackgroundResource(backgroundNormal);
		}
	}

	protected void setTitleBackground(int backgroundNormal, int backgroundPressed) {
		if (titleFl != null) {
			setTitleBackground(backgroundNormal);
		}
	}

	protected void setTitleGravity(int gravity) 
	{
		if (titleTv != null)
			titleTv.setGravity(gravity);
	}

	protected void setTitleSize(int size) 
	{
		if (titleTv != null)
			titleTv.setTextSize(size);
	}

	/**
	 * The app name resource swaps the title text for the logo, and the text is still set on the
	 * hidden view.
	 */
	public void setTitleText(int title) 
	{
		if(title==R.string.app_name)
		{
			showLogo();
		}
		if (titleTv != null)
			titleTv.setText(title);
	}

	public void setTitleText(String title) 
	{
		if(title==getResources().getString(R.string.app_name))
		{
			showLogo();
		}
		if (titleTv != null)
			titleTv.setText(title);
	}

	/**
	 * Needs both logo and titleTv in the layout, because neither is null-checked.
	 */
	protected void showLogo() 
	{
		logo.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.GONE);
	}

	public void showToast(int tipres) 
	{
		showToast(this.getString(tipres));
	}

	public void showToast(String tip) 
	{
		if (isCurrentActivity()) {
			if (toast == null) {
				toast = Toast.makeText(this, tip, Toast.LENGTH_SHORT);
			} else {
				toast.setText(tip);
			}
			toast.show();
		}
	}

	/**
	 * The target is described by its component name, or by the whole intent string when there is
	 * none. If that text names neither this package nor the other listed prefix,
	 * delCurrentActivity is cleared, so leaving the app this way does not empty pendingItems on
	 * the next onStop.
	 */
	@Override
	public void startActivity(Intent intent) 
	{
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
	 * Applies the same target check as startActivity, for launches that expect a result.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) 
	{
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
