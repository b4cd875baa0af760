/*
 * Shows the cloud landing screen with four entries and opens the picture, audio, video or
 * chat-record screen for the entry tapped. onCreate makes this activity the click listener of each
 * entry, and onClick maps the view id to the activity it starts.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;

public class CloudMainActivity extends BaseActivity
{

	/**
	 * Back only finishes, without calling the base class handler.
	 */
	@Override
	public void onBackPressed()
	{
		this.finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mh_cloud);
		this.setRightBtnVisibility(View.GONE);
		this.setTitleText(R.string.mixin_cloud);
		
		this.findViewById(R.id.cloud_photo_layout).setOnClickListener(this);
		this.findViewById(R.id.cloud_sound_layout).setOnClickListener(this);
		this.findViewById(R.id.cloud_video_layout).setOnClickListener(this);
		this.findViewById(R.id.cloud_chat_record_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The base handler runs first for every click; ids not matched below do nothing here.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.cloud_photo_layout:
			Intent intent = new Intent(this, CloudPictureActivity.class);
			startActivity(intent);
			break;
		case R.id.cloud_sound_layout:
			Intent intent1 = new Intent(this, CloudAudioActivity.class);
			startActivity(intent1);
			break;
		case R.id.cloud_video_layout:
			Intent intent2 = new Intent(this, CloudVideoActivity.class);
			startActivity(intent2);
			break;
		case R.id.cloud_chat_record_layout:
			Intent intent3 = new Intent(this, CloudTextActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
}
