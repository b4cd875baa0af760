/*
 * Plays the video whose URI arrives in the launching intent, showing its file size, total duration
 * and a playback position refreshed once a second. onCreate binds views and listeners and reads
 * the size; onStart loads the URI, starts playback and schedules the ticker; onStop removes it.
 * The field current holds the position in milliseconds and is shared by the ticker, pause/resume
 * toggling and completion. onPause saves the position and stops playback, and onResume seeks back
 * to it. Completion, or an unknown player error handed to another app, finishes the activity.
 */
package com.soldarex.camera;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoPlayer extends BaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, View.OnTouchListener, MediaPlayer.OnErrorListener {
	private static final Logger log = new Logger("flk-camera", true);
	
	private Uri mUri;
	/**
	 * Saved position in milliseconds across onPause/onResume; -1 means nothing is saved.
	 */
	private int mPositionWhenPaused = -1;
	VideoView mVideoView;
	TextView currentTv;
	private TextView durationTv;
	private TextView sizeTv;
	
	private ImageButton playBtn;
	
	/**
	 * Formats milliseconds as minutes and seconds in UTC, so the local offset does not shift the
	 * value; 75000 shows "01:15", and 3700000 shows "01:40" because hours are not shown.
	 */
	final String progresstime(int time){
		Date date = new Date(time);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String str = simpleDateFormat.format(date);
		return str;
	}
	
	/**
	 * Last known position in milliseconds, written by the ticker and stopVideo, read by
	 * restartVideo and reset to zero on completion.
	 */
	int current = 0;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				currentTv.setText(progresstime(current));
				break;
			default:
				
				break;
			}

		}
	}; 


	// Refreshes the shown playback position once a second.
	private Runnable runnable = new Runnable() {

		public void run() {
			if (mVideoView.isPlaying()) {
				
				current = mVideoView.getCurrentPosition();
				
				currentTv.setText(progresstime(current));

			}
			// Reposts itself every second whether playing or not; onCompletion and onStop remove it.
			handler.postDelayed(this, 1000);
		}
	};

	private void restartVideo(){
		log.debug("restart video");
		mVideoView.resume();
		mVideoView.seekTo(current);
		mVideoView.start();
		// stopVideo leaves the ticker reposting itself, so the ticker is scheduled here only when
		// the saved position is zero.
		if (current == 0) {
			handler.postDelayed(runnable, 1000);
		}
		
		
		playBtn.setVisibility(View.GONE);
	}
	
	private void stopVideo(){
		log.debug("stop video");
		mVideoView.pause();

		// Saved so restartVideo can seek back to this point.
		current = mVideoView.getCurrentPosition();
		
		playBtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.player_play_btn:
			restart();
			break;
		default:
			break;
		}
	}
	
	public void onCompletion(MediaPlayer mp) {
		current = 0;
		currentTv.setText("00:00");
		// Stops the self-reposting ticker before the activity finishes.
		handler.removeCallbacks(runnable);
		playBtn.setVisibility(View.VISIBLE);
		finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		
		setRightBtnVisibility(View.INVISIBLE);
		
		mVideoView = (VideoView)findViewById(R.id.video_view);
		currentTv = (TextView) findViewById(R.id.player_current_tv);
		durationTv = (TextView) findViewById(R.id.player_duration_tv);
		sizeTv = (TextView) findViewById(R.id.player_size_tv);
		
		playBtn = (ImageButton) findViewById(R.id.player_play_btn);

		mUri = this.getIntent().getData();
		playBtn.setOnTouchListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnTouchListener(this);
		mVideoView.setOnErrorListener(this);
		
		try {
			FileInputStream in = new FileInputStream(new File(mUri.getPath()));
			try {
				// Integer division drops the remainder, so 5000 reported bytes shows "4KB".
				sizeTv.setText(in.available() / 1024 + "KB");
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public boolean onError(MediaPlayer mp, int arg1, int arg2) {
		log.debug("onError arg1:" + arg1 + ",arg2:" + arg2);
		if (arg1 == 1) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(mUri,
					"video/*");
			startActivity(intent);
			finish();
			return true;
		}
		return false;
	}


	@Override
	protected void onLeftBtnClick() {
		finish();
		super.onLeftBtnClick();
	}

	public void onPause() {
		
		// Read before stopPlayback, which releases the player and loses the position.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		log.debug("OnStop: mPositionWhenPaused = "
				+ mPositionWhenPaused);
		log.debug("OnStop: getDuration  = "
				+ mVideoView.getDuration());
		super.onPause();
	}


	public void onPrepared(MediaPlayer mp) {
		durationTv.setText(progresstime(mVideoView.getDuration()));
	}

	public void onResume() {
		// onStart has already reloaded the URI and started playback by now, so this moves it to
		// the saved point and clears the marker.
		if (mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}

	public void onStart() {
		log.debug("onstart set video view");
		mVideoView.setVideoURI(mUri);
		log.debug("onstart set video view complete");
		mVideoView.start();
		handler.postDelayed(runnable, 1000);
		super.onStart();
	}

	public void onStop() {
		handler.removeCallbacks(runnable);
		super.onStop();
	}

	

	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.video_view:
		case R.id.player_play_btn:
			log.debug("ACTION_DOWN");
				// Toggles only on ACTION_DOWN.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mVideoView.isPlaying()) {
						stopVideo();
					} else {
						restartVideo();
					}
				}
			break;
		}
		// Returning false leaves the event unconsumed, so the views' own touch and click handling
		// still runs.
		return false;
	}
}
