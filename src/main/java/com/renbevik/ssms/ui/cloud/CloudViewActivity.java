/*
 * Shows one cloud item's sender portrait, name and upload text, and lists its voice attachments
 * for playback. selectItem stops any playback and starts a download thread for the tapped
 * attachment. openNote then sets that attachment's hasDownloaded flag and plays the file through
 * the VoicePlayer; the flag is cleared by onStop2 or by a second tap. Player callbacks post
 * runnables to the handler while playingIndex, -1 when idle, marks an attachment.
 */
package com.renbevik.ssms.ui.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.cloud.CloudItem;
import com.renbevik.ssms.cloud.CloudViewAdapter;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.RecordCallback;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.MediaUtils;
import com.renbevik.ssms.voice.VoicePlayer;

import java.util.ArrayList;

public class CloudViewActivity extends BaseActivity implements RecordCallback {

	private CloudViewAdapter adapter;

	private final int TYPE_NORMAL = 1;

	private TextView timeView;
	
	private ImageView portraitView;
	private TextView nameView;
	
	ListView listView;
	
	private final int REFRESH_DELAY = 1300;
	
	private VoicePlayer downloader;
	
	String lastKey = "";

	/**
	 * openNote and onStop2 both send it message 1.
	 */
	Handler handler = new CloudViewHandler(this);

	private CloudItem cloudItem;

	final void refresh() {
		adapter.notifyDataSetChanged();
	}

	ChatMessage note;

	private void startDownload(ChatMessage note) {
		Thread downloadThread = new Thread(new DownloadAudioTask(this, note));
		downloadThread.start();
	}

	/**
	 * Sets the note's flag and sends message 1 to the handler before playback of the given path
	 * starts.
	 */
	void openNote(String path, ChatMessage note) {
		this.note = note;

		this.note.hasDownloaded = true;

		Message.obtain(handler, 1).sendToTarget();
		downloader.play(path);
	}

	/**
	 * Index of the attachment being handled, or -1 when nothing plays; the level and progress
	 * callbacks do nothing while it is -1.
	 */
	int playingIndex = -1;
	
	String noteContent = "";

	@Override
	public void onLevelChanged(int recordLength) {
		// The reset is posted to the handler rather than run inside the callback.
		if (playingIndex >= 0) {
			handler.post(new ScrollResetProgressRunnable(this));
		}
	}

	@Override
	public void onStatusChanged(int status, int error) {
	}

	@Override
	public void onProgressChanged(int position, int max, int mode) {
		if (playingIndex >= 0) {
			handler.post(new SetProgressRunnable(this, mode));
		}
	}

	/**
	 * Tapping an attachment whose flag is false clears every other flag, records its index and
	 * body and starts its download; tapping item 2, for example, sets playingIndex to 2. Tapping
	 * an attachment whose flag is set clears it and stops playback instead.
	 */
	public void selectItem(ChatMessage item, int position) {
		if (!item.hasDownloaded) {
			MediaUtils.stopPlayback();
			playingIndex = position;

			noteContent = item.body;

			// Reset the flag on every other attachment before starting this one
			for (ChatMessage attachment : (ArrayList<ChatMessage>) cloudItem.getAttachments()) {
				if (attachment.hasDownloaded) {
					attachment.hasDownloaded = false;
				}
			}
			item.hasDownloaded = false;

			startDownload(item);
		} else {
			item.hasDownloaded = false;
			MediaUtils.stopPlayback();
		}
	}

	@Override
	public void onStart2() {

	}

	@Override
	public void onStop2() {
		// Resets the playback state when playback stops: no index, the note unflagged, and message
		// 1 sent to the handler.
		playingIndex = -1;
		note.hasDownloaded = false;
		Message.obtain(handler, 1).sendToTarget();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_cloud_view);
		
		setTitleText("详情");
		
        setRightBtnSrc(R.drawable.mx_title_more_btn);
	
		setRightBtnVisibility(View.INVISIBLE);
		
		// The item arrives serialized in the intent under key_cloud_item_data, and the adapter
		// below is built from its attachments.
		cloudItem = (CloudItem) getIntent().getSerializableExtra(
				"key_cloud_item_data");	
		
		portraitView = (ImageView) findViewById(R.id.mx_cloud_view_portrait_iv);
		
		nameView = (TextView) findViewById(R.id.mx_cloud_view_name_tv);
		
		listView = (ListView) findViewById(R.id.mx_cloud_view_lv);
		
		timeView = (TextView) findViewById(R.id.mx_cloud_view_time_tv);
		
		timeView.setText("上传于" + cloudItem.getSender());

		adapter = new CloudViewAdapter(this, cloudItem.getAttachments());
		listView.setAdapter(adapter);

		downloader = new VoicePlayer(this);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();

		showToast("功能开发中...");
	}

    @Override
    protected void onStart() {
        super.onStart();

        // The view is tagged with the item id before the portrait is requested for it.
        portraitView.setTag(cloudItem.getId());
		PortraitUtils.showPortrait(this, cloudItem.getId(),
								   cloudItem.isLocked(),
		                           R.drawable.mx_default_portrait_80, portraitView);

        String name;
        // Locked items take a group title with count and other items take a name from
        // ContactUtils2, both looked up by the item id.
        if (cloudItem.isLocked()) {
            name = GroupManager.getGroupTitleWithCount(cloudItem.getId());
        } else {
            name = ContactUtils2.getMassName(cloudItem.getId());
        }

        nameView.setText(name);
    }
	
	

}
