/*
 * Shows the user's cloud videos in a grid with a normal mode and an edit mode. In normal mode a
 * tap opens the video viewer and a long press opens a context menu for that one item. In edit mode
 * taps toggle each item's selected flag, and the edit bar downloads or deletes the selected items.
 * The file list is fetched through CloudManager, whose results go to CloudVideoHandler, registered
 * in onCreate and removed in onDestroy.
 */
package com.renbevik.ssms.ui.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.cloud.CloudDataLoader;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.cloud.CloudMediaUtils;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.DialogIcons;
import com.renbevik.ssms.ui.dialog.ListContentDialog;

import java.util.ArrayList;

public class CloudVideoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ImageButton editButton;
	private LinearLayout selectAllLayout;
	private ImageButton confirmButton;
	private TextView titleText;
	private LinearLayout editLayout;

	private CloudVideoAdapter adapter;
	private GridView mediaGrid;

	/**
	 * Holds ApiUrls entries. refreshList changes it in place, keeping the object created in
	 * onCreate.
	 */
	ArrayList items;

	CloudManager cloudManager;


    DisplayImageOptions displayOptions;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

    LinearLayout mediaLayout;

    /**
     * Rebuilt from the items' selected flags on every click, or set to the single pressed item on
     * a long press.
     */
    ArrayList selectedForDownload;
    ProgressDialog progressDialog;
	ArrayList selectedForDelete;


    final MediaType mediaType = MediaType.VIDEO;


	private CloudDataLoader downloader;


    /**
     * MODE_NORMAL and MODE_EDIT are the only values that setMode and the item click handlers act
     * on.
     */
    private final int MODE_NORMAL = 0;
    private final int MODE_EDIT = 1;
    private int mode = MODE_NORMAL;

    private Handler handler = new CloudVideoHandler(this);

	/**
	 * Counts with a full scan of the flags, so the result always matches the current selection.
	 */
	private int getSelectedCount() {
		int count = 0;
		for (ApiUrls item : (ArrayList<ApiUrls>) items)
			if (item.isSelected())
				count++;
		return count;
	}

	/**
	 * Entering edit mode clears every selection flag, so each edit session starts empty. Returning
	 * to normal mode hides the edit controls but leaves the flags as they are. Both paths end in
	 * refreshList(null) to rebind the cells.
	 */
	void setMode(int mode) {
		this.mode = mode;
		switch (mode) {
		case MODE_NORMAL:
			editLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.GONE);
			selectAllLayout.setVisibility(View.GONE);
			titleText.setText("视频");
			adapter.setSelectionMode(false);
			setCheckboxVisibility(View.INVISIBLE);
			break;		
		case MODE_EDIT:
			editLayout.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			selectAllLayout.setVisibility(View.VISIBLE);
			titleText.setText("");
			adapter.setSelectionMode(true);
			setCheckboxVisibility(View.VISIBLE);
			setAllChecked(false);
			break;
		}
		refreshList(null);
	}

	/**
	 * A null argument keeps the current contents and only rebinds. A list replaces the contents by
	 * clear and addAll, so the items object itself is never swapped. setMode, for example, passes
	 * null just to redraw.
	 */
	void refreshList(ArrayList items) {
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sets the flag on items 0 to getCount() - 1 and ticks the checkbox of each child view that
	 * exists. The items list needs at least as many entries as the grid count.
	 */
	private void setAllChecked(boolean checked) {
		for (int i = 0; i < mediaGrid.getCount(); i++) {
			View v = mediaGrid.getChildAt(i);
			if (v != null)
			    ((CheckBox) v.findViewById(R.id.cloud_item_checkbox))
					.setChecked(checked);
			((ApiUrls) items.get(i)).setSelected(checked);
		}
	}

	/**
	 * A new dialog is built only when none exists or the last one is no longer showing, so
	 * repeated calls while one is up do not stack dialogs.
	 */
	final void showDeleteProgress() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.cloud_deleting));
			progressDialog.show();
		}
	}

	/**
	 * A count of zero blanks the title. Any other count is formatted into the title, so 3 selected
	 * items put 3 into the text.
	 */
	private void updateSelectedCount(int count) {
		if (count == 0) {
			titleText.setText("");
		} else {
			titleText.setText(String.format("已选择%d个", count));
		}

	}

	/**
	 * The confirm listener receives the list to delete, and nothing is removed unless the user
	 * confirms.
	 */
	void confirmDelete(ArrayList deleteList) {
		DialogHelper.showCancelableDialog(getString(R.string.remove),
				getString(R.string.delete_smms),
				getString(R.string.confirm), new VideoDeleteClickListener(this,
						deleteList), this);

	}

	/**
	 * Only the child views currently present are changed.
	 */
	private void setCheckboxVisibility(int visibility) {
		for (int i = 0; i < mediaGrid.getCount(); i++) {
			View view = mediaGrid.getChildAt(i);
			if (view != null) {
				((CheckBox) view.findViewById(R.id.cloud_item_checkbox)).setVisibility(visibility);
			}
		}
	}

	/**
	 * The downloader is created on first use and reused for later downloads.
	 */
	void downloadItems(ArrayList selectedForDownload) {		
		CloudMediaUtils.showDownloadNotification();

		if (downloader == null)
			downloader = new CloudDataLoader();

		downloader.startFavoriteDownload(selectedForDownload, mediaType);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both lists are rebuilt before the switch, whichever view was clicked, and they hold the
		// same selected items.
		selectedForDownload = new ArrayList();
		selectedForDelete = new ArrayList();

		for (ApiUrls item : (ArrayList<ApiUrls>) items) {
			if (item.isSelected()) {
				selectedForDownload.add(item);
				selectedForDelete.add(item);
			}
		}
		switch (v.getId()) {
		case R.id.mx_cloud_title_edit_ib:
			setMode(MODE_EDIT);
			break;
			
		// With 5 items and 3 selected the counts differ, so all become selected; with 5 of 5
		// selected, all are cleared. An empty list counts as fully selected and is cleared, which
		// changes nothing.
		case R.id.cloud_title_select_all_ll:			
			if (getSelectedCount() == items.size()) {
				setAllChecked(false);
			} else {
				setAllChecked(true);
			}

			updateSelectedCount(getSelectedCount());
			break;
		case R.id.mx_cloud_title_confirm_ib:
			setMode(MODE_NORMAL);
			break;
		case R.id.cloud_edit_download_rl:
			if (selectedForDownload.size() < 1) {
				// download nothing
				showToast(R.string.cloud_edit_zero);
			} else {
				// Downloading leaves edit mode at once, while the delete branch below does not
				// change the mode.
				downloadItems(selectedForDownload);
				setMode(MODE_NORMAL);
			}
			break;

		case R.id.cloud_edit_delete_rl:
			if (selectedForDelete.size() < 1) {
				// delete nothing
				showToast(R.string.cloud_edit_zero);
			} else {
				confirmDelete(selectedForDelete);
			}
			break;

		case R.id.cloud_title_back_ll:
			finish();
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mh_cloud_media);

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

		titleText.setText("视频");

        // The handler is registered before fetchFileList is called, so the list result has a
        // receiver.
        cloudManager = new CloudManager();
        cloudManager.addListener(handler);


        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mh_default_cloud_video)
                .showImageForEmptyUri(R.drawable.mh_default_cloud_video)
                .cacheInMemory(true)
                .build();

        mediaGrid = (GridView) findViewById(R.id.cloud_media_gv);



        mediaLayout = (LinearLayout) findViewById(R.id.cloud_media_ll);

		// items is created before the adapter and before the fetch, so later refreshList calls
		// find a list to fill.
		items = new ArrayList();

		adapter = new CloudVideoAdapter(this);
		mediaGrid.setAdapter(adapter);
		mediaGrid.setOnItemClickListener(this);
		mediaGrid.setOnItemLongClickListener(this);

        // When offline, the media area is hidden and no fetch is made, so the grid stays empty.
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            SSMSApplication.showToast(R.string.nonet_notice_3);
            mediaLayout.setVisibility(View.GONE);
        } else {
            cloudManager.fetchFileList(mediaType);
        }

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the handler so fetch results no longer reach this destroyed activity.
		cloudManager.removeListener(handler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ApiUrls item = (ApiUrls) items.get(position);

		switch (mode) {
            case MODE_NORMAL:			
			// The viewer downloads the file named by body, of the message's type. The item's url
			// holds its contact and its thumbnail url its time, which a save to favourites stores.
			ChatMessage message = new ChatMessage();
			message.body = item.getId();
			message.type = MessageType.VIDEO.ordinal();
			message.from = item.getUrl();
			message.to = item.getUrl();
			message.timestamp = item.getThumbnailUrl();
			startActivity(new Intent(this, CloudShowMediaActivity.class).putExtra("key_cloud_item_data", message));

			break;
            case MODE_EDIT:
			if (item.isSelected()) {
				item.setSelected(false);
			} else {
				item.setSelected(true);
			}
			// After the flag is toggled, the title count is recomputed and the cells are rebound
			// to show the new state.
			updateSelectedCount(getSelectedCount());
			adapter.notifyDataSetChanged();

			break;
            default: break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Only normal mode reacts. The single pressed item becomes the download and delete target
		// for the menu. Normal mode consumes the event; other modes leave it unconsumed.
		if (mode == MODE_NORMAL) {
		ListContentDialog dialog = new ListContentDialog(this);
		selectedForDownload = new ArrayList();
		selectedForDelete = new ArrayList();

		selectedForDownload.add(items.get(position));
		selectedForDelete.add(items.get(position));

		dialog.addItemsFromResource(R.array.cloud_context_menu,
				DialogIcons.getTertiaryIcons(),
				new VideoDialogClickListener(this)).show();
		return true;
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops pending image loads while the screen is not visible.
		this.imageLoader.stop();
	}



}
