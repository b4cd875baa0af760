/*
 * Displays one saved contact's card, with name, portrait, number and optional email, all taken
 * from the launching intent's string extras. The extras are read in onCreate before initViews,
 * which finds the views, fills them and attaches click handlers in that order. The message button
 * opens the compose screen addressed to the contact's number, and the back button finishes the
 * screen. While the window is attached, the activity keeps a binding to a SIP service through the
 * application context.
 */
package com.renbevik.ssms.ui.favourite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarex.changliao.phone.api.ISipService;
import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.utils.ImageUtils;
import com.renbevik.ssms.utils.StringUtils;

@SuppressLint("NewApi")
public class FavouriteContactInfoActivity extends BaseActivity {
	private String name;
	private String portrait;
	private String phoneNumber;
	private String email;
	private ImageButton backButton;
	private TextView nameView;
	private ImageView portraitView;
	private ImageButton messageButton;
	private TextView numberView;
	private TextView emailView;

	/**
	 * Set by SipServiceConnection, which receives this activity; nothing else in this class reads
	 * it.
	 */
	ISipService sipService;
	/**
	 * Created once per activity and used for both bind and unbind, so the same connection object
	 * is released in onDetachedFromWindow.
	 */
	private ServiceConnection sipConnection = new SipServiceConnection(this);

	/**
	 * findViews must run before bindData and bindListeners, since both use the view fields it
	 * assigns.
	 */
	private void initViews() {
		this.findViews();
		this.bindData();
		this.bindListeners();
	}

	private void findViews() {
		this.backButton = (ImageButton) super.findViewById(R.id.mh_contact_info_back);
		this.nameView = (TextView) super.findViewById(R.id.mh_contact_info_name);
		this.portraitView = (ImageView) super.findViewById(R.id.mh_contact_info_portrait);
		this.messageButton = (ImageButton) super.findViewById(R.id.mh_contact_info_message);
		this.numberView = (TextView) super.findViewById(R.id.mh_contact_info_number);
		this.emailView = (TextView) super.findViewById(R.id.mh_contact_info_email);
	}

	private void bindData() {
		nameView.setText(this.name);

		// A missing or empty portrait path falls back to a bundled drawable instead of loading
		// from disk.
		if (StringUtils.isEmpty(portrait)) {
			portraitView.setImageDrawable(ImageUtils.getDrawableById(this, R.drawable.mh_settings_top_bg));
		} 
		else {
			portraitView.setImageDrawable(Drawable.createFromPath(portrait));
		}

		numberView.setText(phoneNumber);
		emailView.setText(email);
		
		if (StringUtils.isEmpty(email)) {
			// INVISIBLE hides the email row but keeps its space in the layout, unlike GONE.
			super.findViewById(R.id.mh_contact_info_email_rl).setVisibility(View.INVISIBLE);;
		}

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
	}

	private void goBack() {
		this.finish();
	}

	private void openCompose() {
		Intent intent = new Intent(FavouriteContactInfoActivity.this, ComposeActivity.class);

		// The phone number is passed as the compose screen's "address"; a null extra is passed
		// through as null.
		intent.putExtra("address", phoneNumber);
		FavouriteContactInfoActivity.this.startActivity(intent);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		try{
			// The service is looked up by action name, restricted to this app's own package.
			Intent serviceIntent = new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName());
			// Binding through the application context means the unbind must also go through the
			// application context, as onDetachedFromWindow does.
			this.getApplicationContext().bindService(serviceIntent, sipConnection, Context.BIND_AUTO_CREATE);
		}
		catch(Exception ex){
			// Bind failures are only logged, so the screen still works without the service.
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mh_contact_info_back: {
				this.goBack();
				break;
			}
			case R.id.mh_contact_info_message: {
				this.openCompose();
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mh_favourite_contact_info);
		
		// These extras must be read before initViews, because bindData copies them into the views.
		this.phoneNumber = getIntent().getStringExtra("phone_number");// 号码
		this.name = getIntent().getStringExtra("name");// 姓名
		this.portrait = getIntent().getStringExtra("portrait");// 头像路径
		this.email = getIntent().getStringExtra("email");//email

		this.initViews();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		try{
			// Unbinding when no bind took place throws; the catch keeps detach from failing in
			// that case.
			this.getApplicationContext().unbindService(sipConnection);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
