/*
 * Upload queue screen: it lists the jobs of the shared UploadManager and keeps their rows in step
 * with the manager's reports. Job count, status and progress callbacks post runnables to uiHandler
 * instead of touching rows. Status and progress take two hops: a relay runnable calls
 * postItemState or postProgress, which posts the runnable that updates the row. uiHandler also
 * receives numbered messages that reload the list or hide the speaker-mode bar. While the activity
 * exists it is the default uncaught-exception handler.
 */
package com.renbevik.ssms.ui.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldarex.http.upload2.CloudUploadJob;
import com.soldarex.http.upload2.UploadListener;
import com.soldarex.http.upload2.UploadManager;
import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.connection.UploadJobAdapter;
import com.renbevik.ssms.connection.UploadNotifier;
import com.renbevik.ssms.connection.UploadTask;
import com.renbevik.ssms.ui.ActivityStack;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.RecordCallback;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.MediaUtils;
import com.renbevik.ssms.voice.VoicePlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UploadManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener,
UploadListener,RecordCallback,Thread.UncaughtExceptionHandler
{
	UploadTask uploadTask;
	Logger log = new Logger("UploadManagerActivity",true);
	ListView listView;
	/**
	 * Holds the same list given to the adapter, so list positions index it directly in onItemClick
	 * and the row runnables.
	 */
	ArrayList downloadItems;
	UploadJobAdapter adapter;
	View coverView;
	View speakerModeBar;
	VoicePlayer voicePlayer;
	/**
	 * Created with the field, so it exists before onCreate registers it with cloudManager and the
	 * adapter.
	 */
	Handler uiHandler = new UploadManagerHandler(this);
	UploadManager dataManager;
	CloudManager cloudManager;
	/**
	 * The handler that was installed before this activity; uncaughtException forwards to it and
	 * onDestroy restores it.
	 */
	Thread.UncaughtExceptionHandler previousHandler;

	void postItemState(String itemKey,int state){
		Runnable runnable = new ItemStateUpdateRunnable(this,itemKey);
		uiHandler.post(runnable);
	}

	/**
	 * Parameters pass straight through: total reaches ProgressUpdateRunnable as down and uploaded
	 * as total.
	 */
	void postProgress(String itemKey, int state, long total,
			long uploaded) {
		Runnable runnable = new ProgressUpdateRunnable(this,itemKey,state,total,uploaded);
		uiHandler.post(runnable);
	}

	/**
	 * Shows the speaker-mode bar on top and clickable, then uses a one-shot Timer. After 1500 ms
	 * HideCoverTask asks uiHandler to hide the bar, because the timer fires on its own thread.
	 */
	private void showCoverBriefly() {
		speakerModeBar.setVisibility(View.VISIBLE);
		speakerModeBar.bringToFront();
		speakerModeBar.setClickable(true);
		Timer timer = new Timer();
		TimerTask hideCover = new HideCoverTask(this,timer);
		timer.schedule(hideCover, 1500);
	}

	/**
	 * Reloads jobs from the manager and gives the new list to the adapter, so downloadItems and
	 * the adapter share it again before the list is redrawn.
	 */
	void refreshList() {
		downloadItems = dataManager.getJobs();
		adapter.setJobs(downloadItems);

		if (downloadItems.size() == adapter.getCount()) {
			log.debug("updateListView without data changed");
			adapter.notifyDataSetChanged();
		} else {
			log.debug("updateListView with data changed");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onJobCountChanged() {
		Runnable runnable = new RefreshListRunnable(this);
		uiHandler.post(runnable);
	}

	@Override
	public void onLevelChanged(int level) {
	}

	@Override
	public void onStatusChanged(int oldStatus, int newStatus) {
		// Status 1 shows the cover view. Status 0 hides it, and only a change from 1 to 0 also
		// flashes the speaker-mode bar; other statuses change nothing.
		switch (newStatus) {
		case 0:
			coverView.setVisibility(View.GONE);
			if (oldStatus == 1) {
				showCoverBriefly();
			}
			break;
		case 1:
			coverView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onProgressChanged(int oldStatus, int newStatus, int extra) {
	}

	@Override
	public void onUploadStatus(String fileName, int status) {
		Runnable runnable = new StateRelayRunnable(this,fileName,status);
		uiHandler.post(runnable);
	}

	@Override
	public void onUploadProgress(String fileName, int percent, long total,
			long uploaded) {
		Runnable runnable = new ProgressRelayRunnable(this,fileName, percent, total, uploaded);
		uiHandler.post(runnable);
	}

	@Override
	public void onDataChanged() {

	}

	@Override
	public void onStart2() {
	}

	/**
	 * Unpauses the task if one is set, then sends message 2, which the handler maps to refreshList.
	 */
	@Override
	public void onStop2() {
		if (uploadTask != null) {
			uploadTask.setPaused(false);
		}
		Message msg = Message.obtain(uiHandler, 2);
		msg.sendToTarget();
	}

	@Override
	public void onBackPressed() {
		// Scans the activity stack for an activity whose local class name contains "HomeActivity".
		// If none is found, one is started so that finishing this screen leaves a home screen
		// behind.
		boolean containsConversationActivity = false;
		ArrayList<Activity> activities = ActivityStack.getActivities();
		for (Activity activity : activities) {
			String activityName = activity.getLocalClassName();
			if (activityName.contains("HomeActivity")) {
				log.debug("contains conversation activity");
				containsConversationActivity = true;
			}
		}

		if (!containsConversationActivity) {
			log.debug("start conversation activity");
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}

		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.speaker_mode_bar_x_icon:
			speakerModeBar.setVisibility(View.GONE);
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The StrictMode thread policy is applied only when SDK_INT is above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		setContentView(R.layout.mx_upload_manager);
		// This activity registers for upload callbacks right away; onDestroy removes the
		// registration again.
		dataManager = SMMSManager.instance.getHttpClient();
		dataManager.addListener(this);
		cloudManager = new CloudManager();
		cloudManager.addListener(uiHandler);
		listView = (ListView) findViewById(R.id.upload_manager_lv);
		downloadItems = dataManager.getJobs();
		// The adapter gets the same list, uiHandler and cloudManager, so both share one handler
		// for messages and one manager.
		adapter = new UploadJobAdapter(this, downloadItems, uiHandler,
				cloudManager);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		if (!UploadNotifier.uploading) {
			UploadNotifier.cancelNotification();
		}
		// Runs after the adapter is created, because refreshList uses it.
		refreshList();
		voicePlayer = new VoicePlayer(this);
		speakerModeBar = findViewById(R.id.speaker_mode_bar);
		speakerModeBar.bringToFront();
		findViewById(R.id.speaker_mode_bar_x_icon).setOnClickListener(this);
		coverView = findViewById(R.id.cover_view);
		// The previous default handler is saved before this activity replaces it, so it can be
		// chained to and restored later.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cloudManager.removeListener(uiHandler);
		dataManager.removeListener(this);
		// The previous handler is restored only if this activity is still the default, so a
		// handler installed later is not overwritten.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		log.debug("on item click");
		// position indexes downloadItems directly.
		CloudUploadJob item = (CloudUploadJob) downloadItems.get(position);
		// An active job is reset, and the notification is cancelled once the manager reports zero
		// jobs. An inactive job is queued again with the uploading notification shown.
		if (item.isActive()) {
			log.debug("stop");
			item.reset();
			int count = dataManager.getJobCount();
			if (count == 0) {
				UploadNotifier.cancelNotification();
			}

		} else {
			log.debug("restart");
			UploadNotifier.showUploading();
			item.enqueue();
		}
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();

		onBackPressed();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		// The deletion only happens if the user confirms in the dialog.
		DialogInterface.OnClickListener listener = new DeleteAllConfirmListener(this);
		
		DialogHelper
				.showCancelableDialog(getString(R.string.remove), getString(R.string.upload_delete_all_dialog), 
						getString(R.string.confirm), listener, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MediaUtils.stopPlayback();
	}

	/**
	 * On OutOfMemoryError, writes a heap dump to smms_oom.hprof in the external storage root.
	 * Every throwable is then passed on to the previous default handler.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable th) {
		if (th instanceof OutOfMemoryError) {
			try {
				Debug.dumpHprofData(Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ "smms_oom.hprof");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(t, th);
		}
	}
}
