/*
 * Base activity that sets up a shared title bar (text, logo, left and right buttons, progress area
 * and a two-option radio group) and keeps every live instance in one static list. setContentView
 * looks up the title views after inflating the layout, and the setter helpers act only on views
 * that were found. Each instance binds to the SIP service while its window is attached, and
 * onStart uses that binding to return to the in-call screen when a call is still in progress.
 * isCurrentActivity, set by onStart and onStop, gates toasts and defers update() until the
 * activity is visible again.
 */
package com.soldarex.changliao.phone.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipCallSession;
import com.renbevik.ssms.R;

import java.util.ArrayList;

public class CustomActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	public static final String Extra_notifyid = "notifyid";
	public static final int MESSAGE_NOTIFICATION_ID = 1;
	public final static int ACTIVITY_COMMENT_NOTIFICATION_ID = 2;
	Toast toast = null;
	boolean isCurrentActivity = true;
	boolean needUpdate = false;
	TextView titleTv;
	ImageView logo;
	Button leftBtn;
	Button rightBtn;
	LinearLayout leftLl;
	LinearLayout rightLl;
	/**
	 * Shared by every instance of this class and its subclasses. It is filled in onCreate and
	 * emptied in onDestroy, so finishAllActivitys reaches each activity not yet destroyed.
	 */
	private static ArrayList activities;

	ISipService service;
	
	private ServiceConnection connection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder iservice){
			// Set asynchronously once the bind completes, so it stays null for any onStart that
			// runs earlier.
			service = ISipService.Stub.asInterface(iservice);
		}
		@Override
		public void onServiceDisconnected(ComponentName name){ }
	};
	
	/**
	 * Picks which of two calls to surface. A call that has ended loses to the other, and a locally
	 * held call loses to the other. Between two running calls the earlier start time wins, and a
	 * tie keeps call1. If either argument is null, call1 is returned unchanged.
	 */
	private SipCallSession getPrioritaryCall(SipCallSession call1, SipCallSession call2) {
		SipCallSession call = call1;
		
		if(call1==null || call2==null){return call;}
		if(call1.isAfterEnded()) {
			call = call2;
		}else if(call2.isAfterEnded()) {
			call = call1;
		}else {
			
			// We have one active & a locally held
			if(call1.isLocalHeld()) {
				call = call2;
			}else if(call2.isLocalHeld()) {
				call = call1;
			}
			else
			{
				// Two running call, prio the first one
				if(call1.getCallStart() > call2.getCallStart()) {
					call = call2;
				}
			}
		}
		return call;
	}
	
	public void dismissNotification()
	{
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels notification ids 1, 2 and 3 in turn, which covers both named constants and id 3.
		for (int i = MESSAGE_NOTIFICATION_ID; i <= 3; i++)
			mgr.cancel(i);
	}

	public void doDismissDialog(int tag)
	{
		try
		{
			// Errors from a dialog that was never shown are caught and printed, so callers can
			// dismiss without checking first.
			dismissDialog(tag);
			removeDialog(tag);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void finishAllActivitys()
	{
		for (Activity activity : (ArrayList<Activity>) activities)
		{
			activity.finish();
		}
	}

	protected void goneProgress()
	{
		refreshProgressBar.setVisibility(View.GONE);
		if (leftLl != null)
			leftLl.setVisibility(View.VISIBLE);
	}

	public boolean isCurrentActivity()
	{
		return isCurrentActivity;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		try{
			// Bound through the application context and paired with the unbind in
			// onDetachedFromWindow.
			getApplicationContext().bindService((new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName())), connection, Context.BIND_AUTO_CREATE);
		}catch(Exception e) {
			e.printStackTrace();
		}
	};
	
	protected void onCheckedChanged(int index)
	{
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// The radio button title_rb0 maps to index 0. Any other checked id, including the second
		// button, maps to 1.
		if (checkedId == R.id.title_rb0)
		{
			onCheckedChanged(0);
		}
		else
		{
			onCheckedChanged(1);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.title_ll_right:
			onRightBtnClick();
			break;
		case R.id.title_ll_left:
			onLeftBtnClick();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		if (activities == null)
		{
			activities = new ArrayList();
		}
		activities.add(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		activities.remove(this);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try{
			getApplicationContext().unbindService(connection);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	protected void onLeftBtnClick()
	{
	}

	protected void onRightBtnClick()
	{
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		isCurrentActivity = true;
		if (needUpdate)
		{
			// Runs the update that was deferred while the activity was stopped.
			update();
		}
		ISipService binder = service;
		try {
			if(binder != null) {
				SipCallSession call = null;
				// call starts as null, so the first pass returns tcall itself, and each later
				// session is compared with the current pick. With sessions A and B, A is taken
				// first, then getPrioritaryCall(B, A) decides between them.
				for(SipCallSession tcall : binder.getCalls()) {
					call = getPrioritaryCall(tcall, call);
				}
				if(call != null) {
					// Return to the in-call screen while a call is still going on
					if(call.getCallState() != 6 && call.getCallState() != 0) {
						Intent toInCall = new Intent("com.soldarex.mixintong.phone.action.INCALL");
						startActivity(toInCall);
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		isCurrentActivity = false;
	}

	@Override
	public void setContentView(int layoutResId)
	{
		super.setContentView(layoutResId);
		titleTv = (TextView) findViewById(R.id.title_text);
		leftBtn = (Button) findViewById(R.id.title_bt_left);
		rightBtn = (Button) findViewById(R.id.title_bt_right);
		leftLl = (LinearLayout) findViewById(R.id.title_ll_left);
		rightLl = (LinearLayout) findViewById(R.id.title_ll_right);
		logo = (ImageView) findViewById(R.id.title_logo_iv);
		refreshProgressBar = (LinearLayout) findViewById(R.id.title_progress);
		if (leftLl != null)
		{
			leftLl.setOnClickListener(this);
		}
		if (rightLl != null)
		{
			rightLl.setOnClickListener(this);
		}
		radioGroup = (RadioGroup) findViewById(R.id.title_radiogroup);
		if (radioGroup != null)
		{
			radioGroup.setOnCheckedChangeListener(this);
			rb0 = (RadioButton) findViewById(R.id.title_rb0);
			rb1 = (RadioButton) findViewById(R.id.title_rb1);
		}
	}

	protected void setLeftBtnBackground(int id)
	{
		if (leftBtn != null)
		{
			leftBtn.setBackgroundResource(id);
		}
	}

	protected void setLeftBtnEnable(boolean enable)
	{
		if (leftLl != null)
		{
			leftLl.setEnabled(enable);
		}
	}

	protected void setLeftBtnText(int id)
	{
		if (leftBtn != null)
		{
			leftBtn.setText(id);
		}
	}

	protected void setLeftBtnText(String string)
	{
		if (leftBtn != null)
		{
			leftBtn.setText(string);
		}
	}

	protected void setLeftBtnVisibility(int visible)
	{
		// GONE is turned into INVISIBLE so the hidden button still takes up its slot and the title
		// does not shift.
		if (visible == View.GONE)
		{
			visible = View.INVISIBLE;
		}
		if (leftLl != null)
			leftLl.setVisibility(visible);
	}

	protected void showLogo()
	{
		logo.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.GONE);
	}

	protected void setRightBtnBackground(int id)
	{
		if (rightBtn != null)
		{
			rightBtn.setBackgroundResource(id);
		}
	}

	protected void setRightBtnEnable(boolean enable)
	{
		if (rightLl != null)
		{
			rightLl.setEnabled(enable);
		}
	}

	protected void setRightBtnText(int id)
	{
		if (rightBtn != null)
		{
			rightBtn.setText(id);
		}
	}

	protected void setRightBtnText(String string)
	{
		if (rightBtn != null)
		{
			rightBtn.setText(string);
		}
	}

	protected void setRightBtnVisibility(int visible)
	{
		if (visible == View.GONE)
		{
			visible = View.INVISIBLE;
		}
		if (rightLl != null)
			rightLl.setVisibility(visible);
	}

	protected void setTitleText(int id)
	{
		// Passing the app name swaps the title text for the logo. The text is still set on the now
		// hidden TextView.
		if (id == R.string.app_name)
		{
			showLogo();
		}
		if (titleTv != null)
		{
			titleTv.setText(id);
		}
	}

	protected void setTitleText(String string)
	{
		if (this.getResources().getString(R.string.app_name).equals(string))
		{
			showLogo();
		}
		if (titleTv != null)
		{
			titleTv.setText(string);
		}
	}

	protected void showProgress()
	{
		// Shows the progress area in place of the left button; goneProgress reverses both changes.
		refreshProgressBar.setVisibility(View.VISIBLE);
		if (leftLl != null)
			leftLl.setVisibility(View.GONE);
	}

	protected void showToast(int id)
	{
		showToast(getString(id));
	}

	public void showToast(String info)
	{
		// Messages are dropped while the activity is stopped.
		if (isCurrentActivity())
		{
			// A single Toast is reused, so a new message replaces the text of the one on screen
			// instead of queueing another.
			if (toast == null)
				toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
			else
				toast.setText(info);
			toast.show();
		}
	}

	protected void update()
	{
		// While the activity is stopped, only the flag is set, and onStart sees it and calls
		// update again. When the activity is visible and the flag is set, the flag is cleared, so
		// a second call with no new deferral does nothing.
		if (!isCurrentActivity)
		{
			needUpdate = true;
			return;
		}
		if (!needUpdate)
			return;
		needUpdate = false;
	}

	RadioGroup radioGroup;
	RadioButton rb0;
	RadioButton rb1;
	LinearLayout refreshProgressBar;

	public void setRadioGroupVisiblity(int visible)
	{
		if (radioGroup != null)
			radioGroup.setVisibility(visible);
	}

	public void setRadioGroupText(int id1, int id2)
	{
		String string1 = getString(id1);
		String string2 = getString(id2);
		setRadioGroupText(string1, string2);
	}

	public void setRadioGroupText(String string1, String string2)
	{
		if (rb0 != null)
			rb0.setText(string1);
		if (rb1 != null)
			rb1.setText(string2);
	}

}
