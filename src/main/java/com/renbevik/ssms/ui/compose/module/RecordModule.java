/*
 * Drives a hold-to-talk voice recorder. Pressing the record button starts MediaUtils recording
 * into a new audio file together with a SendThread. Moving the finger above the button switches to
 * a cancel view, and releasing either cancels or ends the recording. Timer tasks post numbered
 * messages to the shared Handler, and handleMessage maps those numbers onto view changes. A kept
 * recording of at least one second is encrypted into the voice directory, its plain file is
 * deleted and the new path goes to the VoiceRecordCallback, while shorter ones are deleted along
 * with their message record.
 */
package com.renbevik.ssms.ui.compose.module;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.VoiceVolumeView;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.MediaUtils;
import com.renbevik.ssms.utils.PinyinUtils;
import com.renbevik.ssms.utils.StorageUtils;
import com.renbevik.ssms.utils.VoiceRecorder.thread.SendThread;

import java.io.File;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.UUID;

public class RecordModule implements View.OnTouchListener {

	private static final Logger logger = new Logger("RecordModule", true);

	TextView recordingText;

	View recordingLayout;

	ImageView recordingIcon;

	Button holdToTalkButton;

	ImageButton voiceModeButton;

	ImageButton typeModeButton;

	View cancelLayout;

	View shortTimeContainer;

	View longTimeContainer;

	/**
	 * True from a successful startRecording until handleRecordEnd or cancelRecording runs. A
	 * release above the button cancels, and a move swaps views, only while this is set.
	 */
	private boolean isRecording = false;

	/**
	 * Set by each startRecording from the SD card mount and free-space checks. When false, nothing
	 * is recorded and handleRecordEnd shows no too-short hint.
	 */
	private boolean canRecord = false;

	private boolean encrypted = false;

	/**
	 * A fresh UUID for each recording, given to the SendThread. It is used to delete the message
	 * record of a too-short recording.
	 */
	private String recordId = "";

	Activity activity;

	private String target;

	Handler handler;

	VoiceRecordCallback callback;

	/**
	 * Created for each recording, started by StartRecordingTask one second after the press, and
	 * asked to cancel its send on cancel or recall.
	 */
	SendThread recorder;

	Timer hintTimer;

	Timer timeoutTimer;

	VoiceVolumeView volumeIndicator;

	/**
	 * Looks up every view from the activity, so its layout must already be set. The activity must
	 * be a BaseActivity because it becomes the click listener of both mode buttons.
	 */
	public RecordModule(String target, Handler handler, Activity activity, boolean encrypted) {
		this.handler = handler;
		this.activity = activity;
		this.target = target;
		this.encrypted = encrypted;

		typeModeButton = (ImageButton) this.activity.findViewById(R.id.enter_type_mode_icon);
		typeModeButton.setOnClickListener((BaseActivity) this.activity);
		voiceModeButton = (ImageButton) this.activity.findViewById(R.id.enter_voice_mode_icon);
		voiceModeButton.setOnClickListener((BaseActivity) this.activity);

		holdToTalkButton = (Button) this.activity.findViewById(R.id.record_voice_button);
		holdToTalkButton.setOnTouchListener(this);
		recordingIcon = (ImageView) this.activity.findViewById(R.id.is_recording_imageview);
		recordingLayout = this.activity.findViewById(R.id.is_recording_ll);
		cancelLayout = this.activity.findViewById(R.id.cancel_record_ll);
		recordingText = (TextView) this.activity.findViewById(R.id.is_recording_tv);

		shortTimeContainer = this.activity.findViewById(R.id.record_time_short_container);
		longTimeContainer = this.activity.findViewById(R.id.record_time_long_container);
	}

	/**
	 * arg1 of 0 passes arg2 to updateVolume, and any other value sets arg2 as the level. The
	 * message is ignored until the first recording creates the indicator.
	 */
	private void updateVolume(Message msg) {
		if (volumeIndicator != null) {
			if (msg.arg1 == 0) {
				volumeIndicator.updateVolume(msg.arg2);
			} else {
				volumeIndicator.setVolumeLevel(msg.arg2);
			}
		}
	}

	public void hideRecordingLayout() {
		recordingLayout.setVisibility(View.GONE);
		holdToTalkButton.setEnabled(true);
		holdToTalkButton.setClickable(true);
	}

	/**
	 * Maps the numbers posted by this module and its timer tasks onto view changes. Number 2004 is
	 * re-sent to the handler as 17, and unknown numbers are ignored.
	 */
	public void handleMessage(Message msg, String target) {
		switch (msg.what) {
		case 2000:
			hideShortHint();
			break;
		case 2001:
			showRecordingLayout();
			break;
		case 2002:
			hideRecordingLayout();
			break;
		case 2003:
			showShortHint();
			break;
		case 2004:
			handler.sendEmptyMessage(17);
			break;
		case 2005:
			showTooLongHint(target);
			break;
		case 2006:
			longTimeContainer.setVisibility(View.GONE);
			break;
		case 2007:
			holdToTalkButton.setPressed(false);
			break;
		case 2008:
			finishRecording((String) msg.obj, target);
			break;
		case 2011:
			updateVolume(msg);
			break;
		}
	}

	public void setCallback(VoiceRecordCallback callback) {
		this.callback = callback;
	}

	/**
	 * Reached through message 2005 after sixty seconds of recording. It shows the too-long view,
	 * ends the recording as a release would, and hides that view three seconds later via message
	 * 2006.
	 */
	public void showTooLongHint(String target) {
		longTimeContainer.setVisibility(View.VISIBLE);
		shortTimeContainer.setVisibility(View.GONE);
		recordingLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
		longTimeContainer.bringToFront();
		handleRecordEnd(target);

		Timer timer = new Timer();
		timer.schedule(new RecordTimeLongHideTask(this, timer), 3000);
	}

	public void finishRecording(String path, String target) {
		// When the normalized number of the target has voice disabled, the recorded file is only
		// deleted and nothing is sent.
		boolean isVoiceDisabled = StorageUtils.isVoiceDisabled(PinyinUtils.normalizePhone(target));

		if (isVoiceDisabled) {
			FileUtils.deleteFile(path);
		} else {

			int duration = 0;
			MediaPlayer mp = MediaPlayer.create(activity, Uri.parse(path));
			if (mp != null) {
				// Converts milliseconds to rounded seconds: 2500 ms becomes 2.5 and rounds to 3,
				// and 1499 ms becomes 1. The value stays 0 if MediaPlayer cannot open the file.
				duration = Math.round(new BigDecimal(mp.getDuration()).movePointLeft(3).floatValue());
				mp.release();
			}
			// The encrypted copy is what leaves this method; the plain recording is deleted below,
			// after its length is logged.
			String pathIn8bits = SDCardManager.encryptToVoiceDir(path);

			try {
				File file = new File(path);
				logger.debug("length:" + file.length());
			} catch (Exception e) {
				e.printStackTrace();
			}

			FileUtils.deleteFile(path);
			callback.setInputText(pathIn8bits);

			// The duration in seconds is stored against both the plain path and the encrypted
			// path.
			Message2.updateAttachmentDuration(path, pathIn8bits, duration);
		}
	}

	public void hideCancelLayout() {
		cancelLayout.setVisibility(View.GONE);
		holdToTalkButton.setEnabled(true);
		holdToTalkButton.setClickable(true);
	}

	/**
	 * Common end for release, touch cancel and timeout. Both timers are stopped first, so the
	 * delayed recorder start and the timeout cannot fire afterwards. Recording is then stopped and
	 * the file is kept or discarded, and message 2004 is posted whether or not a path came back.
	 */
	public void handleRecordEnd(String target) {
		isRecording = false;
		cancelHintTimer();
		cancelTimeoutTimer();

		String path = MediaUtils.stopRecord();

		if (path != null) {
			hideRecordingLayout();

			File file = new File(path);
			if (file.exists()) {
				int duration = 0;
				MediaPlayer mp = MediaPlayer.create(SSMSApplication.instance, Uri.parse(path));
				if (mp != null) {
					duration = mp.getDuration();
					mp.release();
				}
				logger.debug("duration:" + duration);

				// Recordings shorter than one second are discarded
				if (duration < 1000) {
					// Example: a 700 ms press removes the message stored under recordId and the
					// file, then shows the short hint if recording was allowed.
					Message2.deleteByIdAndReturnBody(recordId);
					FileUtils.deleteFile(path);

					if (canRecord) {
						showShortHint();
					}
				} else {
					// A kept recording clears recordId; only a discarded one uses it to delete its
					// record.
					recordId = "";
					finishRecording(path, target);
				}

			} else {
				logger.debug("文件不存在");
			}
		}

		handler.sendEmptyMessage(2004);
	}

	/**
	 * Target of message 2000, one second after showShortHint. It re-enables the button that
	 * showShortHint disabled.
	 */
	public void hideShortHint() {
		shortTimeContainer.setVisibility(View.GONE);
		holdToTalkButton.setPressed(false);
		holdToTalkButton.setEnabled(true);
		holdToTalkButton.setClickable(true);
	}

	public void showRecordingLayout() {
		recordingLayout.setVisibility(View.VISIBLE);
		cancelLayout.setVisibility(View.GONE);
		shortTimeContainer.setVisibility(View.GONE);
		longTimeContainer.setVisibility(View.GONE);
		recordingLayout.bringToFront();
	}

	public void showCancelLayout() {
		recordingLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.VISIBLE);
		shortTimeContainer.setVisibility(View.GONE);
		longTimeContainer.setVisibility(View.GONE);
		cancelLayout.bringToFront();
	}

	public void showShortHint() {
		shortTimeContainer.setVisibility(View.VISIBLE);
		longTimeContainer.setVisibility(View.GONE);
		recordingLayout.setVisibility(View.GONE);
		cancelLayout.setVisibility(View.GONE);
		shortTimeContainer.bringToFront();

		// The button stays disabled for the one second the hint shows, so a new press cannot start
		// recording meanwhile.
		holdToTalkButton.setEnabled(false);
		holdToTalkButton.setClickable(false);

		Timer timer = new Timer();
		timer.schedule(new RecordShortHintTask(this, timer), 1000);
	}

	/**
	 * Sixty seconds after the start, RecordTimeoutTask posts 2005, which leads to showTooLongHint.
	 */
	public void startTimeoutTimer() {
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new RecordTimeoutTask(this), 60 * 1000);
	}

	/**
	 * The SendThread starts only after one second. A release before then cancels this timer, so
	 * that thread is not started.
	 */
	public void startHintTimer() {
		hintTimer = new Timer();
		hintTimer.schedule(new StartRecordingTask(this), 1000);
	}

	public void startRecording() {
		// Without a mounted SD card and free space nothing starts, and canRecord stays false for
		// the touch events that follow.
		canRecord = StorageUtils.isSdCardMounted() && StorageUtils.hasFreeSpace();
		if (!canRecord) {
			return;
		}
		isRecording = true;
		recordingText.setText("手指上滑取消发送");

		final String path = Favourites.newAudioPath();
		// The id and the SendThread are created before MediaUtils.startRecord receives the
		// recorder.
		recordId = UUID.randomUUID().toString();
		recorder = new SendThread(path, target, recordId, encrypted);

		MediaUtils.startRecord(path, recorder, handler);

		startTimeoutTimer();
		startHintTimer();

		SMMSManager.instance.getHttpClient().activate();

		showRecordingLayout();

		// The volume indicator is built on the first recording and reused after that.
		if (volumeIndicator == null) {
			volumeIndicator = new VoiceVolumeView(recordingIcon, handler);
		}
	}

	public void cancelTimeoutTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
	}

	public void cancelHintTimer() {
		if (hintTimer != null) {
			hintTimer.cancel();
		}
	}

	/**
	 * Runs when the finger is released above the button. It stops both timers, re-enables the
	 * button, cancels the SendThread's send and deletes whatever file stopRecord returns.
	 */
	public void cancelRecording() {
		cancelTimeoutTimer();
		cancelHintTimer();

		hideCancelLayout();

		if (recorder != null) {
			recorder.cancelSend();
		}

		FileUtils.deleteFile(MediaUtils.stopRecord());
	}

	/**
	 * A recall asked for while a voice message is still being sent: the send is cancelled instead.
	 */
	public void onRecallUnavailable() {
		if (recorder != null) {
			recorder.cancelSend();
		}
	}

	/**
	 * Hides the hold-to-talk button and shows only the voice-mode icon; showTextMode does the
	 * reverse.
	 */
	public void showVoiceMode() {
		voiceModeButton.setVisibility(View.VISIBLE);
		typeModeButton.setVisibility(View.GONE);
		holdToTalkButton.setVisibility(View.GONE);
	}

	public void showTextMode() {
		voiceModeButton.setVisibility(View.GONE);
		typeModeButton.setVisibility(View.VISIBLE);
		holdToTalkButton.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.record_voice_button) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startRecording();
				holdToTalkButton.setText(R.string.release_to_stop);
				break;
			case MotionEvent.ACTION_UP:
				holdToTalkButton.setText(R.string.hold_to_talk);
				// Releasing above the button cancels the recording
				if (event.getY() < 0) {
					if (isRecording)
						cancelRecording();
					logger.debug("getY<0");
				} else {
					logger.debug("getY>0");
					handleRecordEnd(callback.getInputText());
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				holdToTalkButton.setText(R.string.hold_to_talk);
				handleRecordEnd(callback.getInputText());
				break;
			case MotionEvent.ACTION_MOVE:
				if (canRecord && isRecording) {
					// Negative y means the finger is above the button's top edge. The cancel view
					// replaces the recording view only while the recording view is showing.
					if (event.getY() < 0) {
						if (recordingLayout.getVisibility() == View.VISIBLE) {
							showCancelLayout();
						}
					} else {
						showRecordingLayout();
					}
				}
				break;
			}
		}
		return false;
	}

}
