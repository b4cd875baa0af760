/*
 * Viewer for one image or video attachment. onCreate sets up the views for the MessageType whose
 * ordinal arrives in the intent, then starts a LoadMediaRunnable on a new thread.
 * ViewMediaHandler, held in the handler field, shows the image for message 0 or plays the video
 * for message 1. The files at mediaPath and thumbPath are deleted on back and again on destroy.
 */
package com.renbevik.ssms.ui.upload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.soldarex.camera.VideoPlayer;
import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.component.FLKImageView;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;

public class ViewMediaActivity extends BaseActivity
{
	/**
	 * Starts at 0, where zoom in is enabled and zoom out is disabled; the zoom listeners receive
	 * this activity.
	 */
	int zoomLevel;
	FLKImageView imageView;
	LinearLayout loadingLayout;
	TextView titleView;
	ImageButton playButton;
	ZoomControls zoomControls;
	String mediaPath = "";
	String attachmentPath = "";
	String thumbPath = "";
	MessageType attachmentType;
	Handler handler = new ViewMediaHandler(this);

	void playVideo(String path) {
		Intent intent = new Intent(this, VideoPlayer.class);
		intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
		startActivityForResult(intent, 0);
	}

	@Override
	public void onBackPressed() {
		// super runs first, and the files are deleted after it returns.
		super.onBackPressed();

		FileUtils.deleteFile(mediaPath);
		FileUtils.deleteFile(thumbPath);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.attachment_btn:
			playVideo(mediaPath);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.attachment);
		setRightBtnVisibility(View.GONE);
		imageView = (FLKImageView) findViewById(R.id.attachment_iv);
		loadingLayout = (LinearLayout) findViewById(R.id.attachment_ll);
		titleView = (TextView) findViewById(R.id.attachment_tv);
		playButton = (ImageButton) findViewById(R.id.attachment_btn);
		playButton.setOnClickListener(this);
		attachmentPath = getIntent().getStringExtra("attachment");

		// The int extra is used as an ordinal: the default 0 selects the first constant, and a
		// value outside the range throws ArrayIndexOutOfBoundsException.
		int mesType = getIntent().getIntExtra("key_attachment_type", 0);
		attachmentType = MessageType.values()[mesType];

		if (attachmentType == MessageType.VIDEO) {
			ImageView iv = (ImageView) findViewById(R.id.attachment_load_iv);

			iv.setImageResource(R.drawable.mx_default_loading_video);
		}
		titleView.setText(R.string.decrypting);
		zoomLevel = 0;
		zoomControls = (ZoomControls) findViewById(R.id.attachment_zoomcontrols);
		zoomControls.setIsZoomInEnabled(true);
		// Zoom out stays off because zoomLevel starts at 0.
		zoomControls.setIsZoomOutEnabled(false);
		zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));

		if (attachmentType == MessageType.VIDEO) {
			// INVISIBLE hides the controls for video but keeps their layout space.
			zoomControls.setVisibility(View.INVISIBLE);
		}
		// Loading runs off the UI thread.
		new Thread(new LoadMediaRunnable(this)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Deleting here as well covers exits that don't go through onBackPressed, such as the left
		// button's finish.
		FileUtils.deleteFile(mediaPath);
		FileUtils.deleteFile(thumbPath);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
}
