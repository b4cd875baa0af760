/*
 * Lists the user's cloud audio recordings, plays one on tap, and lets the user select several to
 * download or delete. onCreate builds the list. When the account store reports online, it asks a
 * CloudManager for the AUDIO file list; the handler, an AudioViewHandler, is registered as that
 * manager's listener and removed in onDestroy. The items list is shared by the adapter and every
 * method here, and each ApiUrls entry carries its own selected and playing flags. Mode 0 plays on
 * tap and opens a context menu on long press; mode 1 toggles checkboxes and shows the edit bar.
 * RecordCallback playback events post row updates through the same handler.
 */
package com.renbevik.ssms.ui.cloud;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.cloud.CloudDataLoader;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.cloud.CloudMediaUtils;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.RecordCallback;
import com.renbevik.ssms.ui.dialog.DialogIcons;
import com.renbevik.ssms.ui.dialog.ListContentDialog;
import com.renbevik.ssms.ui.favourite.AudioViewHolder;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.MediaUtils;
import com.renbevik.ssms.voice.VoicePlayer;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Timer;

public class CloudAudioActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RecordCallback
{
	Logger logger = new Logger("CloudAudioActivity", true);
	
	final MediaType mediaType = MediaType.AUDIO;

	CloudManager audioService;
	CloudDataLoader cloudSaver;
	
	ListView listView;
	LinearLayout listContainer;
	ProgressDialog progressDialog;
	
	CloudAudioAdapter adapter;
	
	ArrayList items;
	ArrayList selectedItems;
	ArrayList checkedItems;
	
	View coverView;
	
	View speakerBar;
	ApiUrls currentItem;
	
	// [S]Mode
	private final int modeNormal = 0;
	private final int modeEdit = 1;
	int mode = modeNormal;
	
	VoicePlayer speakerModeHelper;
	
	private final int delayMillis = 1300;

	String pendingTag = "";
	
	/**
	 * Position in items of the row being played, or -1 when nothing plays; onLevelChanged and
	 * onProgressChanged skip their updates while it is negative.
	 */
	int playingIndex = -1;
	
	String currentTitle = "";
	
	// [S]Layout
	private TextView titleText;
	private ImageButton editButton;	
	private LinearLayout selectAllLayout;
	private ImageButton confirmButton;
	private LinearLayout editLayout;
	// [E]Layout
	
	@Override
	public void onClick(View v)
	{
		// Both lists are rebuilt from the items' selected flags on every click, before the switch,
		// so delete and download act on the current selection and not on the single item a long
		// press put there.
		selectedItems = new ArrayList();
		checkedItems = new ArrayList();
		for(ApiUrls item: (ArrayList<ApiUrls>)items)
		{
			if(item.isSelected())
			{
				selectedItems.add(item);
				checkedItems.add(item);
			}
		}
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.cloud_edit_delete_rl:
			if(checkedItems.size() < 1)
			{
				showToast(R.string.cloud_edit_zero);
			}
			else
			{
				confirmDelete(checkedItems);
			}
			break;
		case R.id.cloud_edit_download_rl:
			if(selectedItems.size() < 1)
			{
				showToast(R.string.cloud_edit_zero);
			}
			else
			{
				this.downloadSelected(selectedItems);
				// Download returns to normal mode at once; the delete branch does not change mode
				// here.
				this.setMode(modeNormal);
			}
			
			break;
		case R.id.cloud_title_back_ll:
			finish();
			break;
		case R.id.cloud_title_select_all_ll:
			// Select-all toggles: if every item is already selected it clears them all, otherwise
			// it selects all. With an empty list, 0 equals 0, so it takes the clearing branch.
			if(this.countChecked() == items.size())
			{
				this.setAllChecked(false);
			}
			else
			{
				this.setAllChecked(true);
			}
			this.updateSelectedTitle(countChecked());
			break;
		case R.id.mx_cloud_title_confirm_ib:
			this.setMode(modeNormal);
			break;
		case R.id.mx_cloud_title_edit_ib:
			this.setMode(modeEdit);
			break;
		case R.id.speaker_mode_bar_x_icon:
			this.speakerBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mh_cloud_media_audio);
			
		titleText = (TextView) findViewById(R.id.cloud_title_text_tv);
		editButton = (ImageButton) findViewById(R.id.mx_cloud_title_edit_ib);
		editButton.setOnClickListener(this);
		selectAllLayout = (LinearLayout) findViewById(R.id.cloud_title_select_all_ll);
		selectAllLayout.setOnClickListener(this);
		confirmButton = (ImageButton) findViewById(R.id.mx_cloud_title_confirm_ib);
		confirmButton.setOnClickListener(this);
		editLayout = (LinearLayout) findViewById(R.id.cloud_edit_ll);
		findViewById(R.id.cloud_edit_delete_rl).setOnClickListener(this);
		findViewById(R.id.cloud_edit_download_rl).setOnClickListener(this);
		findViewById(R.id.cloud_title_back_ll).setOnClickListener(this);

		this.titleText.setText("录音");

		audioService = new CloudManager();
		audioService.addListener(handler);
		
		listView = (ListView)this.findViewById(R.id.cloud_media_lv);
		listContainer = (LinearLayout)this.findViewById(R.id.cloud_media_ll);

		items = new ArrayList();
		adapter = new CloudAudioAdapter(this, items, mediaType);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		// Offline, the list is hidden and nothing is fetched. speakerBar, coverView and
		// speakerModeHelper are only assigned in the online branch.
		if(!SMMSManager.instance.getAccountStore().isOnline())
		{
			SSMSApplication.showToast(R.string.nonet_notice_3);
			listContainer.setVisibility(View.GONE);
		}
		else
		{
			audioService.fetchFileList(mediaType);
			
			speakerBar = this.findViewById(R.id.speaker_mode_bar);
			speakerBar.bringToFront();
			this.findViewById(R.id.speaker_mode_bar_x_icon).setOnClickListener(this);
			
			coverView = this.findViewById(R.id.cover_view);
	        
	        speakerModeHelper = new VoicePlayer(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		audioService.removeListener(handler);
	}

	/**
	 * The title argument serves both as the item's local path and as what the VoicePlayer plays;
	 * the refresh is queued before playback starts.
	 */
	void startPlaying(String title, ApiUrls currentItem)
	{
		this.currentItem = currentItem;
		this.currentItem.setLocalPath(title);
		this.currentItem.setPlaying(true);
		// 2: refresh the list
		Message.obtain(handler, 2).sendToTarget();
		speakerModeHelper.play(title);
	}
	
	/**
	 * Null keeps the current items and only redraws. A non-null list replaces the contents of the
	 * same ArrayList the adapter was constructed with.
	 */
	void refreshList(ArrayList dataList)
	{
		if(dataList != null)
		{
			items.clear();
            items.addAll(dataList);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sets the checkbox of each attached child row and the selected flag of each item. getChildAt
	 * returns null past the attached rows, and those rows only get the flag.
	 */
	private void setAllChecked(boolean isChecked)
	{
		for(int i = 0; i < listView.getCount(); i++)
		{
			View view = listView.getChildAt(i);
			if(view != null)
			{
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.cloud_item_checkbox);
				checkbox.setChecked(isChecked);
			}
			((ApiUrls)items.get(i)).setSelected(isChecked);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final ApiUrls item = (ApiUrls)items.get(position);
		final ArrayList list = new ArrayList();
		list.add(item);
		switch (mode)
		{
		case modeEdit:
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.cloud_item_checkbox);
			if(item.isSelected())
			{
				checkbox.setChecked(false);
				item.setSelected(false);
			}
			else
			{
				checkbox.setChecked(true);
				item.setSelected(true);
			}
			break;
		// Tapping the playing row stops it. Tapping another row stops any playback and clears
		// every other playing flag, so at most one row is marked playing. It then records the
		// position and id and starts a BatchDownloadTask thread for the one-item list.
		case modeNormal:
			if(item.isPlaying())
			{
				item.setPlaying(false);
				MediaUtils.stopPlayback();
			}
			else
			{
				MediaUtils.stopPlayback();
				
				playingIndex = position;
				this.currentTitle = item.getId();
				for(ApiUrls i: (ArrayList<ApiUrls>)items)
				{
					if(i.isPlaying())
					{
						i.setPlaying(false);
					}
				}
				item.setPlaying(true);
				
				new Thread(new BatchDownloadTask(this, list)).start();
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
	{
		// The long press replaces both selection lists with just the pressed item before the
		// context menu opens.
		if(mode == modeNormal)
		{
			ListContentDialog menu = new ListContentDialog(this);
			selectedItems = new ArrayList();
			checkedItems = new ArrayList();
			selectedItems.add((ApiUrls)items.get(position));
			checkedItems.add((ApiUrls)items.get(position));
			menu.addItemsFromResource(R.array.cloud_context_menu, DialogIcons.getDefaultIcons(), new AudioDialogListener(this)).show();
			return true;
		}
		// Outside normal mode, returning false leaves the long press unconsumed.
		return false;
	}
	
	
	/**
	 * Updates the title bar, edit bar, adapter checkable flag and attached checkboxes for the
	 * mode, then redraws through refreshList(null). Entering edit mode clears every selection. Any
	 * value other than 0 or 1 is only stored.
	 */
	void setMode(int mode)
	{
		this.mode = mode;
	
		switch(mode)
		{
		case modeNormal:
			this.editLayout.setVisibility(View.GONE);
			this.editButton.setVisibility(View.VISIBLE);
			this.confirmButton.setVisibility(View.GONE);
			this.selectAllLayout.setVisibility(View.GONE);
			this.titleText.setText("录音");
			adapter.setCheckable(false);
			setCheckboxVisibility(View.GONE);
			break;
		case modeEdit:
			this.editLayout.setVisibility(View.VISIBLE);
			this.editButton.setVisibility(View.GONE);
			this.confirmButton.setVisibility(View.VISIBLE);
			this.selectAllLayout.setVisibility(View.VISIBLE);
			this.titleText.setText("");
			adapter.setCheckable(true);
			setCheckboxVisibility(View.VISIBLE);
			this.setAllChecked(false);
			break;
		default:
			break;
		}
		refreshList(null);
	}
	
	
	private int countChecked()
	{
		int index = 0;
		for(ApiUrls item : (ArrayList<ApiUrls>)items)
		{
			if(item.isSelected())
			{
				index++;
			}
		}
		return index;
	}
	
	private void setCheckboxVisibility(int visibility)
	{
		for(int i = 0; i < listView.getCount(); i++)
		{
			View view = listView.getChildAt(i);
			if(view != null)
			{
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.cloud_item_checkbox);
				checkbox.setVisibility(visibility);
			
				TextView totalTimeTV = (TextView) view.findViewById(R.id.cloud_audio_total_time_tv);
				// The duration text shows when the checkboxes are GONE and hides when they are
				// visible, so only one of the two appears in a row.
				if(visibility == View.GONE)
				{
					totalTimeTV.setVisibility(View.VISIBLE);
				}
				else
				{
					totalTimeTV.setVisibility(View.GONE);
				}
			}
		}
	}
	
	void confirmDelete(ArrayList list)
	{
		DialogHelper.showCancelableDialog(
				this.getString(R.string.remove),
				this.getString(R.string.delete_smms),
				this.getString(R.string.confirm), new DeleteConfirmListener(this, list), this);
	}
	
	/**
	 * A new dialog is created only when none is showing, so repeated calls do not stack dialogs.
	 */
	final void showDeletingDialog()
	{
		if(progressDialog == null || !progressDialog.isShowing())
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.cloud_deleting));
			progressDialog.show();
		}
	}
	
	private void updateSelectedTitle(int index)
	{
		// Example: 3 selected items set the title to 已选择3个, and 0 clears it.
		if(index == 0)
		{
			this.titleText.setText("");
		}
		else
		{
			this.titleText.setText(String.format("已选择%d个", index));
		}
	}
	
	/**
	 * Shows the download notification, creates the shared CloudDataLoader on first use, and starts
	 * a download of the list as AUDIO.
	 */
	final void downloadList(ArrayList list)
	{
		CloudMediaUtils.showDownloadNotification();
		
		if(cloudSaver == null)
		{
			cloudSaver = new CloudDataLoader();
		}
		cloudSaver.startFavoriteDownload(list, mediaType);
	}
	
	/**
	 * Same steps as downloadList; reached from the edit bar's download button.
	 */
	private void downloadSelected(ArrayList list)
	{
		CloudMediaUtils.showDownloadNotification();
		
		if(cloudSaver == null)
		{
			cloudSaver = new CloudDataLoader();
		}
		cloudSaver.startFavoriteDownload(list, mediaType);
	}
	
    /**
     * As a field initialiser this runs before onCreate, so the handler already exists when
     * onCreate registers it with audioService.
     */
    Handler handler = new AudioViewHandler(this);


	@Override
	public void onLevelChanged(int level)
	{
		// Level updates apply only while a row is playing; the level is formatted as a duration
		// and the row update is posted to the handler instead of being applied here.
		if(playingIndex >= 0)
		{
			String time = AudioViewHolder.formatDuration(level);
			ApiUrls item = (ApiUrls)items.get(playingIndex);
			handler.post(new UpdateItemStatusTask(this, item, time, level));
		}
	}


	@Override
	public void onStart2()
	{
		
	}


	@Override
	public void onStop2()
	{
		// Resetting the index first stops later level and progress updates for the finished row.
		playingIndex = -1;
		currentItem.setPlaying(false);
		// 2: refresh the list
		Message.obtain(handler, 2).sendToTarget();
	}


	@Override
	public void onStatusChanged(int type, int status)
	{
		// Status 1 shows the cover view. Status 0 hides it and, only when type is 1, shows the
		// speaker bar briefly.
		switch(status)
		{
		case 1:
			coverView.setVisibility(View.VISIBLE);
			break;
		case 0:
			coverView.setVisibility(View.GONE);
			if(type == 1)
			{
				showSpeakerBarBriefly();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each call creates its own Timer and schedules HideProgressTimerTask 1500 ms later, handing
	 * it that timer.
	 */
	private void showSpeakerBarBriefly()
	{
		
		speakerBar.setVisibility(View.VISIBLE);
		speakerBar.bringToFront();
		speakerBar.setClickable(true);
		Timer timer = new Timer();
		timer.schedule(new HideProgressTimerTask(this, timer), 1500L);
	}


	@Override
	public void onProgressChanged(int mediaMaxSec, int mediaSec, int progress)
	{
		if(playingIndex >= 0)
		{
			AudioViewHolder.formatDuration(mediaMaxSec);
			handler.post(new UpdateItemProgressTask(this, progress));
		}
	
	}

	@Override
	protected void onStop()
	{
		//release resource
		MediaUtils.stopPlayback();
		super.onStop();
	}
}
