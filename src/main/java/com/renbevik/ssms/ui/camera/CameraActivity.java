/*
 * Records a video clip through CameraRecorder, lets the user play it back, and then returns the
 * file to the caller or saves it. Recorder events arrive through RecorderListener. They either
 * call updateControls directly or post small Runnables to the main-thread handler. updateControls
 * redraws every button from recorder.state and playbackState. Dialog listeners and helper
 * runnables in this package reach back into the package-private fields, so those fields are state
 * shared across the classes. A recording starts and stops through the capture button, and the
 * Play, Use and Recapture buttons appear once the recorder reports STOP.
 */
package com.renbevik.ssms.ui.camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.camera.CameraFacing;
import com.renbevik.ssms.utils.camera.CameraRecorder;
import com.renbevik.ssms.utils.camera.RecorderListener;
import com.renbevik.ssms.utils.camera.RecorderState;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class CameraActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback, RecorderListener {
	private final static Logger LOG = new Logger("CameraActivity", true);
	SurfaceView surfaceView = null;
	ImageView captureButton = null;
	ImageView switchButton = null;
	ImageView playButton = null;
	Button cancelButton = null;
	Button recaptureButton = null;
	Button useButton = null;
	RelativeLayout timerLayout = null;
	ImageView timerIcon = null;
	TextView timerText = null;
	RelativeLayout controlBar = null;
	/**
	 * Created in onCreate with this activity as its listener; its state, facing, started and
	 * outputPath fields drive the UI.
	 */
	CameraRecorder recorder = null;
	MediaPlayer mediaPlayer = null;
	/**
	 * Limit passed to startRecordingTo for each new recording; set once in onCreate.
	 */
	long maxSize = 0L;
	/**
	 * Path of the current recording, chosen when capture starts from IDLE and later returned to
	 * the caller or saved.
	 */
	String videoPath = null;
	/**
	 * Non-null only while blinking; startBlinkTimer checks this to avoid creating a second timer.
	 */
	Timer blinkTimer;
	/**
	 * One dialog shared by showProcessing and showSaving, created on first use and only
	 * re-labelled afterwards.
	 */
	ProgressDialog progressDialog = null;
	boolean needsSaveConfirm = false;
	/**
	 * Last formatted recording time, written by onDurationChanged and read by TimerTextRunnable on
	 * the main thread.
	 */
	String timeText = null;
	/**
	 * OpenType ordinal taken from the launching intent.
	 */
	int openType = 0;
	/**
	 * PlaybackState ordinal; 0 is IDLE.
	 */
	int playbackState = 0;
	/**
	 * Bound to the main looper so recorder and timer callbacks can reach the views on the UI
	 * thread.
	 */
	Handler handler = null;
	/**
	 * Never changed in this class, so it stays 0, the value of RESULT_CANCELED.
	 */
	int cancelResultCode = 0;
	/**
	 * Keeps the limit dialog to once per recording; cleared when a new recording starts.
	 */
	boolean maxSizeDialogShown = false;

	/**
	 * Not cancelable, so the dialog stays up until dismissProcessing runs in the STOP branch of
	 * updateControls.
	 */
	final void showProcessing() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
		}
		this.progressDialog.setMessage(getString(R.string.camera_processing));
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	private void dismissProcessing() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		LOG.debug("dismissProcessing");
	}

	/**
	 * Re-labels the same shared dialog for saving; SaveVideoTask closes it through dismissSaving.
	 */
	final void showSaving() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
		}
		this.progressDialog.setMessage(getString(R.string.camera_saving));
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	final void dismissSaving() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		LOG.debug("dismissIsSaving");
	}

	/**
	 * Both the button listener and the key listener stop the recorder and show the processing
	 * dialog.
	 */
	private void showReachMaxSizeDialog() {
		DialogHelper.showMessageDialogOnly(
				getString(R.string.camera_notification),
				getString(R.string.camera_too_large_reach_notification),
				getString(R.string.camera_ok),
				new ReachMaxSizeClickListener(this),
				new ReachMaxSizeKeyListener(this), this);
		LOG.debug("popUpReachMaxsize()");
	}

	/**
	 * Save starts the background save; Cancel and the back key finish the activity without saving.
	 */
	private void showSaveConfirmDialog() {
		DialogHelper.showMessageDialogWithKey(
				getString(R.string.camera_notification),
				getString(R.string.camera_too_large_save_notification),
				getString(R.string.camera_save),
				new SaveConfirmClickListener(this),
				getString(R.string.camera_cancle),
				new CancelSaveClickListener(this), new BackKeyFinishListener(
						this), this);
	}

	/**
	 * Starts SaveVideoTask on a new plain thread on each call, keeping the save work off the UI
	 * thread.
	 */
	final void startSaveTask() {
		new Thread(new SaveVideoTask(this)).start();
	}

	/**
	 * Compares recorder.state against RecorderState ordinals, with one branch per state; a state
	 * that matches no branch leaves the views unchanged. It touches views, so it belongs on the UI
	 * thread, and several callbacks reach it through runnables posted to handler.
	 */
	final void updateControls() {
		if (this.recorder.state == RecorderState.IDLE.ordinal()) {
			this.captureButton.setImageResource(R.drawable.camera_capture);
			this.captureButton.setVisibility(View.VISIBLE);
			// The switch button appears only when the recorder reports that both facings are
			// available.
			if (this.recorder.facing == CameraFacing.BOTH.ordinal()) {
				this.switchButton.setVisibility(View.VISIBLE);
			} else {
				this.switchButton.setVisibility(View.INVISIBLE);
			}
			this.playButton.setVisibility(View.INVISIBLE);
			this.cancelButton.setVisibility(View.VISIBLE);
			this.recaptureButton.setVisibility(View.INVISIBLE);
			this.useButton.setVisibility(View.INVISIBLE);
			this.timerLayout.setVisibility(View.INVISIBLE);
			this.controlBar.setVisibility(View.VISIBLE);
		} else if (this.recorder.state == RecorderState.RECORDING.ordinal()) {
			this.captureButton.setImageResource(R.drawable.camera_stop);
			this.captureButton.setVisibility(View.VISIBLE);
			this.switchButton.setVisibility(View.INVISIBLE);
			this.playButton.setVisibility(View.INVISIBLE);
			this.cancelButton.setVisibility(View.INVISIBLE);
			this.recaptureButton.setVisibility(View.INVISIBLE);
			this.useButton.setVisibility(View.INVISIBLE);
			this.timerLayout.setVisibility(View.VISIBLE);
			this.controlBar.setVisibility(View.VISIBLE);
			// Repeated refreshes while recording start only one timer, because startBlinkTimer
			// checks for an existing one.
			startBlinkTimer();
		} else if (this.recorder.state == RecorderState.PAUSE.ordinal()) {
			this.captureButton.setImageResource(R.drawable.camera_capture);
			this.captureButton.setVisibility(View.VISIBLE);
			this.switchButton.setVisibility(View.INVISIBLE);
			this.playButton.setVisibility(View.INVISIBLE);
			this.cancelButton.setVisibility(View.INVISIBLE);
			this.recaptureButton.setVisibility(View.INVISIBLE);
			this.useButton.setVisibility(View.INVISIBLE);
			this.timerLayout.setVisibility(View.INVISIBLE);
			this.controlBar.setVisibility(View.VISIBLE);
			// PAUSE is entered only when the maximum duration is reached, so this state shows the
			// max-size dialog once per recording.
			if (!this.maxSizeDialogShown) {
				this.maxSizeDialogShown = true;
				showReachMaxSizeDialog();
			}
		} else if (this.recorder.state == RecorderState.PROCESSING.ordinal()) {
			this.captureButton.setImageResource(R.drawable.camera_stop);
			this.captureButton.setVisibility(View.VISIBLE);
			this.switchButton.setVisibility(View.INVISIBLE);
			this.playButton.setVisibility(View.INVISIBLE);
			this.cancelButton.setVisibility(View.INVISIBLE);
			this.recaptureButton.setVisibility(View.INVISIBLE);
			this.useButton.setVisibility(View.INVISIBLE);
			this.timerLayout.setVisibility(View.VISIBLE);
			this.controlBar.setVisibility(View.VISIBLE);
			// Stopping the blink and forcing the icon visible keeps it from being left in the
			// hidden phase of a blink.
			if (this.blinkTimer != null) {
				this.blinkTimer.cancel();
				this.blinkTimer = null;
			}
			this.timerIcon.setVisibility(View.VISIBLE);
		} else if (this.recorder.state == RecorderState.STOP.ordinal()) {
			this.captureButton.setVisibility(View.INVISIBLE);
			this.switchButton.setVisibility(View.INVISIBLE);
			this.playButton.setVisibility(View.VISIBLE);
			this.cancelButton.setVisibility(View.VISIBLE);
			this.recaptureButton.setVisibility(View.VISIBLE);
			this.useButton.setVisibility(View.VISIBLE);
			this.timerLayout.setVisibility(View.INVISIBLE);
			this.controlBar.setVisibility(View.VISIBLE);
			// While playing, the control bar is removed with GONE; PAUSE and IDLE both show the
			// play icon together with the bar.
			if (this.playbackState == PlaybackState.PLAYING.ordinal()) {
				this.playButton.setVisibility(View.VISIBLE);
				this.playButton.setImageResource(R.drawable.camera_play_pause);
				this.controlBar.setVisibility(View.GONE);
			} else if (this.playbackState == PlaybackState.PAUSE.ordinal()) {
				this.playButton.setVisibility(View.VISIBLE);
				this.playButton
						.setImageResource(R.drawable.camera_play_iv_selector);
				this.controlBar.setVisibility(View.VISIBLE);
			} else {
				this.playButton.setVisibility(View.VISIBLE);
				this.playButton
						.setImageResource(R.drawable.camera_play_iv_selector);
				this.controlBar.setVisibility(View.VISIBLE);
			}
			// Reaching STOP closes the processing dialog opened after a capture stop or by the
			// limit dialog.
			dismissProcessing();
		}
	}

	/**
	 * keepOutput is set before any branch. For SEND with needsSaveConfirm, the save dialog takes
	 * over. Every other case returns the file as a file URI with RESULT_OK and finishes.
	 */
	private void finishWithResult() {
		this.recorder.keepOutput = true;
		if (this.openType == OpenType.SEND.ordinal()) {
			if (this.needsSaveConfirm) {
				showSaveConfirmDialog();
			} else {
				Intent intent = new Intent();
				intent.setData(Uri.fromFile(new File(this.videoPath)));
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			Intent intent = new Intent();
			intent.setData(Uri.fromFile(new File(this.videoPath)));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Chooses one of three paths by playbackState: PLAYING pauses, PAUSE resumes, and IDLE builds
	 * a fresh player for recorder.outputPath.
	 */
	private void togglePlayback() {
		if (this.playbackState == PlaybackState.PLAYING.ordinal()) {
			this.playbackState = PlaybackState.PAUSE.ordinal();
			this.mediaPlayer.pause();
			updateControls();
		} else {
			if (this.playbackState == PlaybackState.PAUSE.ordinal()) {
				this.mediaPlayer.start();
				this.playbackState = PlaybackState.PLAYING.ordinal();
				updateControls();
			} else {
				// A leftover player is stopped and reset so setDataSource can be called on it
				// again; otherwise a new one is created.
				if (this.mediaPlayer == null) {
					this.mediaPlayer = new MediaPlayer();
				} else {
					this.mediaPlayer.stop();
					this.mediaPlayer.reset();
				}
				// The state is set and the controls redrawn before the synchronous prepare runs,
				// so the bar is already hidden. On any caught failure, playbackFailed reverts to
				// IDLE.
				this.playbackState = PlaybackState.PLAYING.ordinal();
				updateControls();
				try {
					// Listeners and the display are attached before setDataSource and prepare.
					this.mediaPlayer.setOnInfoListener(this);
					this.mediaPlayer.setOnErrorListener(this);
					this.mediaPlayer.setOnPreparedListener(this);
					this.mediaPlayer.setOnCompletionListener(this);
					this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
					this.mediaPlayer.setDataSource(this.recorder.outputPath);
					this.mediaPlayer.prepare();
					this.mediaPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					playbackFailed();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					playbackFailed();
				} catch (IOException e) {
					e.printStackTrace();
					playbackFailed();
				}
			}
		}
	}

	/**
	 * Releases and drops the player so the next tap takes the IDLE path and builds a new one.
	 */
	private void playbackFailed() {
		this.mediaPlayer.release();
		this.mediaPlayer = null;
		this.playbackState = PlaybackState.IDLE.ordinal();
		updateControls();
	}

	/**
	 * Only sets the cancel result; the caller must still call finish.
	 */
	private void finishCanceled() {
		Intent intent = new Intent();
		intent.putExtra("reason", "");
		setResult(cancelResultCode, intent);
	}

	/**
	 * Does nothing when no player exists; used by Recapture and when the surface is destroyed.
	 */
	private void releasePlayer() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			this.playbackState = PlaybackState.IDLE.ordinal();
		}
	}

	/**
	 * Flips the camera according to recorder.useFrontCamera.
	 */
	private void switchCamera() {
		if (this.recorder.useFrontCamera) {
			this.recorder.switchToBackCamera();
		}else{
			this.recorder.switchToFrontCamera();
		}
	}

	// Blinks the timer icon while recording
	private void startBlinkTimer() {
		if (this.blinkTimer == null) {
			this.blinkTimer = new Timer();
			// Starts at once and ticks every 400 ms on the Timer's own thread. BlinkTimerTask
			// hands each tick to the main thread, so the icon spends 400 ms in each visibility.
			this.blinkTimer.schedule(new BlinkTimerTask(this), 0L, 400L);
		}
	}

	@Override
	public void onDurationChanged(int duration) {
		// Splits a count of seconds into minutes and seconds, each zero-padded to at least two
		// digits: 125 gives 2 and 5, shown as "02:05", while 6000 gives "100:00".
		int i = duration / 60;
		int j = duration % 60;
		String minStr = i + "";
		String secStr = j + "";
		minStr = i < 10 ? ("0" + minStr) : minStr;
		secStr = j < 10 ? ("0" + secStr) : secStr;
		this.timeText = minStr + ":" + secStr;
		// The label changes on the main thread; if several values arrive before the runnable runs,
		// the latest timeText is shown.
		this.handler.post(new TimerTextRunnable(this));
	}
	
	@Override
	public void onMaxDurationReached(CameraRecorder recorder) {
		// Pauses the recorder and then posts a refresh; the PAUSE branch of updateControls shows
		// the limit dialog.
		this.recorder.pauseRecording();
		this.handler.post(new StateUpdateRunnable(this));
	}

	@Override
	public void onFileSaved(String path) {
		// Only refreshes the controls on the main thread; the path argument is not used.
		this.handler.post(new ErrorStateRunnable(this));
	}
	
	@Override
	public void onFacingChanged(int facing) {
		updateControls();
	}
	
	@Override
	public void onStateChanged(int state) {
		updateControls();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		default:
			break;
		case R.id.camera_switch_iv:
			switchCamera();
			break;
		case R.id.camera_play_iv:
			togglePlayback();
			break;
		case R.id.camera_capture_iv:
			// Capture is refused with a toast until the recorder has started, and this return
			// skips the final updateControls.
			if (this.recorder.started == false) {
				SSMSApplication.showToast(R.string.camera_init_failure);
				return;
			}
			if (this.recorder.state == RecorderState.IDLE.ordinal()) {
				// New file in SDCardManager.tempDir, named by the current time in milliseconds
				// followed by ".mp4".
				this.videoPath = (SDCardManager.tempDir + File.separator
						+ System.currentTimeMillis() + ".mp4");
				this.maxSizeDialogShown = false;
				this.recorder.startRecordingTo(videoPath, maxSize);
			} else {
				// Any state other than IDLE stops recording and shows the processing dialog until
				// STOP.
				this.recorder.stopRecording();
				showProcessing();
			}
			break;
		case R.id.camera_cancel_bt:
			// finishCanceled only sets the result, so finish must follow it.
			finishCanceled();
			finish();
			break;
		case R.id.camera_use_bt:
			finishWithResult();
			break;
		case R.id.camera_recapture_bt:
			// Releases any preview player, then asks the recorder to reset the camera for a new
			// take.
			releasePlayer();
			this.recorder.resetCamera();
			break;
		}
		
		// Runs after every handled click, so each button's effect shows at once.
		updateControls();
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		// Returning to IDLE shows the play icon again, and the next tap builds a new player.
		this.playbackState = PlaybackState.IDLE.ordinal();
		updateControls();
		this.mediaPlayer.release();
		this.mediaPlayer = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_layout);
		this.surfaceView = ((SurfaceView) findViewById(R.id.camera_surfaceView));
		this.captureButton = ((ImageView) findViewById(R.id.camera_capture_iv));
		this.switchButton = ((ImageView) findViewById(R.id.camera_switch_iv));
		this.playButton = ((ImageView) findViewById(R.id.camera_play_iv));
		this.cancelButton = ((Button) findViewById(R.id.camera_cancel_bt));
		this.recaptureButton = ((Button) findViewById(R.id.camera_recapture_bt));
		this.useButton = ((Button) findViewById(R.id.camera_use_bt));
		this.timerLayout = ((RelativeLayout) findViewById(R.id.camera_timer_rl));
		this.timerText = ((TextView) findViewById(R.id.camera_timer_tv));
		this.timerIcon = ((ImageView) findViewById(R.id.camera_timer_icon_iv));
		this.controlBar = ((RelativeLayout) findViewById(R.id.camera_control_bar));
		this.captureButton.setOnClickListener(this);
		this.switchButton.setOnClickListener(this);
		this.playButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.recaptureButton.setOnClickListener(this);
		this.useButton.setOnClickListener(this);
		this.handler = new Handler(getMainLooper());
		
		this.surfaceView.getHolder().addCallback(this);
		// The surface callback is registered first; the recorder then gets this activity as its
		// listener for state, duration and facing events.
		this.recorder = new CameraRecorder(this, this.surfaceView);
		this.recorder.setListener(this);
		
		// A missing "type" extra defaults to SEND.
		int i = getIntent().getIntExtra("type", OpenType.SEND.ordinal());
		this.openType = i;
		this.maxSize = 10000000L;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LOG.debug("onDestroy()");
	}

	@Override
	public boolean onError(MediaPlayer player, int what,
			int extra) {
		LOG.debug("onError() ----> what : " + what);
		// Returning false makes MediaPlayer call onCompletion, which resets the state and releases
		// the player.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer player, int what,
			int extra) {
		LOG.debug("onInfo() ----> what:" + what);
		// False marks the info as not handled; it is only logged.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		LOG.debug("onPrepared()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LOG.debug("onStop()");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player draws on this surface, so it is released when the surface goes away.
		releasePlayer();
	}
}
