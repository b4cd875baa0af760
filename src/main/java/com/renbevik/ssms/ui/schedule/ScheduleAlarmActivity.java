/*
 * Shows a full-screen alert for the due Schedule passed in the msg extra. It loops the default
 * alarm sound, listens to call state and starts a thread that polls once a second. The close
 * button finishes it and the delay button opens the snooze dialog. The thread finishes it after
 * two minutes, or when another pending schedule is a second away. onDestroy stops the sound,
 * removes the call listener and stops the thread.
 */
package com.renbevik.ssms.ui.schedule;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.schedule.Schedule;

import java.util.Calendar;

public class ScheduleAlarmActivity extends Activity implements Runnable {

	Schedule item;
	private AudioManager audioManager;
	MediaPlayer player;
	private volatile boolean running;
	private Handler handler;
	private long startTime;
	private Thread thread;
	private CallStateListener callStateListener;
	/**
	 * Index into delayOptions chosen in the snooze dialog; DelayOptionListener maps 0 to 6 onto
	 * the offsets it adds.
	 */
	int selectedDelay;
	String[] delayOptions = { "5分钟", "15分钟", "30分钟", "1小时", "2小时", "4小时",
			"1天" };

	private void startAlarmSound() {
		player = new MediaPlayer();

		try {
			// Plays at the ring stream's relative level, so a ring volume of 5 out of 7 gives
			// about 0.71 on both channels; the cast makes this a float division.
			float volume = (float) audioManager
					.getStreamVolume(AudioManager.STREAM_RING)
					/ audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
			player.setVolume(volume, volume);
			player.setDataSource(this, RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM));
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			player.prepare();
			player.start();
		} catch (Exception e) {
			// If any setup step fails, the player is released and no sound plays.
			player.release();
			Log.e("Alarm Activity", "铃声播放失败");
		}
	}

	private void listenForCalls() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
		callStateListener = new CallStateListener(this);
		telephonyManager
				.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void onBackPressed() {
		// Back is swallowed, so only the buttons or the timer end the
		// alert.
		Toast.makeText(this, "请按确定键结束提醒", Toast.LENGTH_SHORT).show();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// These flags let the alert show over the lock screen, turn the display on and keep it on.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		item = (Schedule) getIntent().getExtras().get("msg");

		setContentView(R.layout.mx_schedule_alarm_alert_v2);
		audioManager = (AudioManager) getSystemService("audio");

		TextView timeTxView = (TextView) findViewById(R.id.mx_schedule_alarm_tv);
		Button closeBtn = (Button) findViewById(R.id.mx_schedule_alarm_btn);
		Button delayBtn = (Button) findViewById(R.id.mx_schedule_alarm_btn_delay);
		closeBtn.setOnClickListener(new DismissAlarmListener(this));

		timeTxView.setText(item.getMatter());

		delayBtn.setOnClickListener(new DelayClickListener(this));

		startTime = System.currentTimeMillis();
		startAlarmSound();
		listenForCalls();
		handler = new ScheduleAlarmHandler(this);
		// running must be true before the thread starts, because run exits at once when it is
		// false.
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	protected void onDestroy() {
		player.stop();
		player.release();
		((TelephonyManager) getSystemService("phone")).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		// Clearing running and interrupting the sleep lets the loop end after its current pass.
		running = false;
		thread.interrupt();
		thread = null;
		super.onDestroy();
	}

	/**
	 * Polls once a second until the timeout or onDestroy clears running; onDestroy also interrupts the sleep.
	 */
	public void run() {
		while (running) {
			long now = System.currentTimeMillis();

			Schedule nextSchedule = Schedule.loadNext();
			if (now - startTime >= 120000) {
				Log.e("AlarmActivity Thread", "out of time");
				// Unanswered for two minutes: snooze by 12 minutes unless another reminder is due soon
				if (nextSchedule == null || nextSchedule.isOverdue()
						|| (nextSchedule.getCalendar().getTimeInMillis() - now) >= 600000) {
					Log.e("AlarmActivity Thread", "delay");
					// The snooze time is the item's own time plus 12 minutes, not now plus 12. A
					// mode 0 item is moved and saved, and any other mode gets a separate inserted
					// Schedule.
					Calendar delayCal = item.getCalendar();
					delayCal.set(Calendar.MINUTE,
							delayCal.get(Calendar.MINUTE) + 12);
					if (item.getMode() == 0) {
						item.setCalendar(delayCal);
						item.save();
					} else {
						Schedule delayItem = new Schedule(delayCal, item
								.getMatter());
						delayItem.insert();
					}
					// Posts an empty message to the ScheduleAlarmHandler built in onCreate.
					handler.sendMessage(handler.obtainMessage());
				}
				Log.e("AlarmActivity Thread", "finish");
				finish();
				running = false;
			} else if (nextSchedule != null && !nextSchedule.isOverdue()
					&& nextSchedule.getCalendar().getTimeInMillis() - now <= 1000) {
				// Here running stays true, so polling goes on until onDestroy clears it.
				finish();
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e("AlarmActivity Thread", e.toString());
			}
		}
	}
}
