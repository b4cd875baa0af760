/*
 * Runs a press-and-hold voice recording screen whose result is a recorded file of at least one
 * second. The touch listener, the timer tasks and the handler are each built with this activity,
 * and its state-changing methods are non-private. Stopping goes through MediaUtils.stopRecord.
 * finishRecording measures the file with MediaPlayer: clips of 1000 ms or more are returned as
 * "filename", and shorter ones are deleted. A 60-second timer is kept in the timer field, and
 * modeLabel, set from the "Note" extra, fills in the button text.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.VoiceVolumeView;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.MediaUtils;

import java.util.Timer;

public class FavouriteRecordActivity extends BaseActivity {

	private Button pressButton;
	private TextView hintText;
	private ImageView volumeImage;
	private String modeLabel;

	boolean processing = false;

	private VoiceVolumeView volumeDisplay;

	/**
	 * Given to VoiceVolumeView when showReleaseHint first creates it.
	 */
	Handler handler = new FavouriteRecordHandler(this);

	private Timer timer;

	/**
	 * Set by showCancelState and cleared by resetToReady; while it is set, volume messages are
	 * ignored and the cancel image stays in place.
	 */
	boolean cancelled = false;

	/**
	 * Ignored until showReleaseHint has created volumeDisplay. arg1 == 0 calls updateVolume with
	 * arg2; any other arg1 calls setVolumeLevel with arg2.
	 */
	final void handleVolumeMessage(Message msg) {
		if (volumeDisplay == null) {
			return;
		}

		if (cancelled) {
			return;
		}

		if (msg.arg1 == 0) {
			volumeDisplay.updateVolume(msg.arg2);
		}else{
			volumeDisplay.setVolumeLevel(msg.arg2);
		}
	}

	private void showReadyPrompt() {
		hintText.setText("按住说话，开始录音");
		volumeImage.setImageResource(R.drawable.mx_voice_volume_1);
		volumeImage.setBackgroundResource(R.drawable.mx_voice_volume_1);
		pressButton.setPressed(false);
		pressButton.setEnabled(true);
		pressButton.setClickable(true);
		pressButton.setText("按住说话以" + modeLabel);
	}

	final void showReadyState() {
		hintText.setText("按住说话，开始录音");
		volumeImage.setImageResource(R.drawable.mx_voice_volume_1);
		volumeImage.setBackgroundResource(R.drawable.mx_voice_volume_1);
		pressButton.setPressed(false);
		pressButton.setEnabled(true);
		pressButton.setClickable(true);
		pressButton.setText("按住说话以" + modeLabel);
	}

	/**
	 * Same as showReadyState but leaves the button text unchanged.
	 */
	final void showReadyStateNoLabel() {
		hintText.setText("按住说话，开始录音");
		volumeImage.setImageResource(R.drawable.mx_voice_volume_1);
		volumeImage.setBackgroundResource(R.drawable.mx_voice_volume_1);
		pressButton.setPressed(false);
		pressButton.setEnabled(true);
		pressButton.setClickable(true);
	}

	/**
	 * Disables the button and schedules RecordStartTimerTask after 1000 ms. It uses a local Timer,
	 * so cancelTimeout does not affect it.
	 */
	private void showTooShort() {
		hintText.setText("录音时间太短");
		volumeImage.setImageResource(R.drawable.mh_record_voice_error);
		volumeImage.setBackgroundResource(R.drawable.mh_record_voice_error);
		pressButton.setEnabled(false);
		pressButton.setClickable(false);

		Timer timer = new Timer();
		RecordStartTimerTask task = new RecordStartTimerTask(this, timer);
		timer.schedule(task, 1000);
	}

	/**
	 * finishRecording can finish the activity if the clip is at least one second long.
	 * RecordHideTimerTask then runs after 3000 ms on its own Timer.
	 */
	final void showTooLong() {
		hintText.setText("录音时间太长");
		volumeImage.setImageResource(R.drawable.mh_record_voice_error);
		volumeImage.setBackgroundResource(R.drawable.mh_record_voice_error);

		finishRecording();

		Timer timer = new Timer();
		RecordHideTimerTask task = new RecordHideTimerTask(this, timer);
		timer.schedule(task, 3000);
	}

	final void showReleaseHint() {
		hintText.setText("手指上滑，取消录音");
		volumeImage.setImageResource(R.drawable.mx_voice_volume_1);
		volumeImage.setBackgroundResource(R.drawable.mx_voice_volume_1);
		pressButton.setText("松手以" + modeLabel);

		// Created only once and reused across later recordings.
		if (null == volumeDisplay) {
			volumeDisplay = new VoiceVolumeView(volumeImage, handler);
		}
	}

	/**
	 * Stored in the field so cancelTimeout can stop it; RecordDelayTask fires after 60000 ms,
	 * which is 60 s.
	 */
	final void startTimeout() {
		timer = new Timer();
		RecordDelayTask task = new RecordDelayTask(FavouriteRecordActivity.this);
		timer.schedule(task, 60000);
	}

	/**
	 * startTimeout must have run first, otherwise timer is null.
	 */
	private void cancelTimeout() {
		timer.cancel();
	}

	public void resetToReady() {
		cancelled = false;
		hintText.setText("按住说话，开始录音");
		volumeImage.setImageResource(R.drawable.mx_voice_volume_1);
		volumeImage.setBackgroundResource(R.drawable.mx_voice_volume_1);
		pressButton.setPressed(false);
		pressButton.setEnabled(true);
		pressButton.setClickable(true);
	}

	public void showCancelState() {
		cancelled = true;
		hintText.setText("松开手指，取消录音");
		volumeImage.setImageResource(R.drawable.mx_record_voice_cancel);
		volumeImage.setBackgroundResource(R.drawable.mx_record_voice_cancel);
	}

	/**
	 * Duration stays 0 when MediaPlayer.create returns null, so such a file counts as too short.
	 * For example, an 850 ms clip is deleted and shows the too-short state, while a 1200 ms clip
	 * is returned. A null filename only clears processing.
	 */
	public void finishRecording() {

		this.cancelTimeout();

		String filename = MediaUtils.stopRecord();
		processing = false;
		int duration = 0;
		if (null != filename) {
			MediaPlayer player = MediaPlayer.create(this, Uri.parse(filename));
			if (null != player) {
				duration = player.getDuration();
				player.release();
			}
			this.showReadyPrompt();

			if (duration >= 1000) {
				Intent intent = new Intent();
				intent.putExtra("filename", filename);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				FileUtils.deleteFile(filename);
				this.showTooShort();
			}
		}		
	}

	/**
	 * The UI is reset before stopping, and the stopped file is always deleted.
	 */
	public void cancelRecording() {

		this.cancelTimeout();
		
		this.resetToReady();
		String filename = MediaUtils.stopRecord();
		FileUtils.deleteFile(filename);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// Tapping the surrounding layout closes the screen with no transition animation.
		case R.id.mx_favourite_record_layout:
			finish();
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_favourite_record);

		Intent intent = getIntent();
		boolean Note = intent.getBooleanExtra("Note", false);

		// Chooses the word used in the button prompts.
		if (Note) {
			modeLabel = "记录";
		} else {
			modeLabel = "收藏";
		}

		pressButton = (Button) findViewById(R.id.mx_favourite_bottom_record_btn);
		volumeImage = (ImageView) findViewById(R.id.mx_favourite_record_iv);
		hintText = (TextView) findViewById(R.id.mx_favourite_record_tv);
		
		
		findViewById(R.id.mx_favourite_record_layout).setOnClickListener(this);
		pressButton.setOnClickListener(this);
		
		pressButton
				.setOnTouchListener(new FavouriteRecordTouchListener(
						FavouriteRecordActivity.this));
	}

}
