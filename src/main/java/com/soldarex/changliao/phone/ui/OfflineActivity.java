/*
 * Adds an offline banner to the title bar on top of CustomActivity. A Handler receives a Boolean
 * online flag; it hides the banner when the flag is true and shows it when the flag is false. The
 * banner's relogin button marks the first SIP account active again through the content resolver.
 * This class binds its own connection to the SIP service alongside the one the base class holds.
 */
package com.soldarex.changliao.phone.ui;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;

import java.util.ArrayList;

public class OfflineActivity extends CustomActivity
{

	/**
	 * Shadows the base class field and is filled by this class's own connection, not by the base
	 * one.
	 */
	ISipService service;

	private View offlineView;
	private TextView textview;

	private ServiceConnection connection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName className, IBinder iservice) {
			service = ISipService.Stub.asInterface(iservice);

		}

		@Override
		public void onServiceDisconnected(ComponentName className){
		}

	};

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a Boolean, because it is cast before being passed to updateUI.
			updateUI((Boolean)msg.obj);
		}	
	};

	private void relogin(){
		// Only the first returned profile is reactivated, and with no accounts nothing is written.
		ArrayList<SipProfile> accounts = SipProfile.getAllProfiles(this, true);
		if(accounts.size() > 0){
			SipProfile account = accounts.get(0);
			ContentValues values = new ContentValues();
			values.put("active", true);
			getContentResolver().update(ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, account.id), values, null, null);
		}
	}
	
	final void updateUI(boolean online){
		Log.d("offline update " + online);
		offlineView.setVisibility(online? View.GONE : View.VISIBLE); //TRUE equals online;
	}

	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		try{
			getApplicationContext().bindService((new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName())), connection, Context.BIND_AUTO_CREATE);
		}catch(Exception e) {
			e.printStackTrace();
		}
	};

	@Override
	public void onClick(View v){
		// Calling super first keeps the left and right title buttons working.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.title_offline_btn_relogin:
			relogin();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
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

	@Override
	public void setContentView(int layoutResId)
	{
		super.setContentView(layoutResId);
		offlineView = findViewById(R.id.title_offline_ll);
		// Every layout passed here must contain the banner and its relogin button, since both are
		// looked up directly.
		findViewById(R.id.title_offline_btn_relogin).setOnClickListener(this);
		textview = (TextView)findViewById(R.id.title_offline_text);
	}
}
