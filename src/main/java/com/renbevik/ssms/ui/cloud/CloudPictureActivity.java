/*
 * Shows the user's cloud images in a grid, opens a pager viewer on tap, and lets the user select
 * images to save to disk or delete. onCreate sets up the grid. When online, it asks a CloudManager
 * for the IMAGE file list; the handler, a CloudPictureHandler, is registered as that manager's
 * listener. onDestroy removes the handler and calls cancelDownload on each item. Selection lives
 * in each ApiUrls item's selected flag, and onClick and onItemLongClick rebuild checkedItems and
 * selectedItems from it before acting. Mode 0 opens the viewer; mode 1 toggles checkboxes and
 * shows the selected count in the title.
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
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.cloud.CloudDataLoader;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.cloud.CloudMediaUtils;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.DialogIcons;
import com.renbevik.ssms.ui.dialog.ListContentDialog;
import com.renbevik.ssms.ui.imagebrowser.ImageHolder;
import com.renbevik.ssms.ui.imagebrowser.ImagePagerActivity;

import java.util.ArrayList;

public class CloudPictureActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	final MediaType mediaType = MediaType.IMAGE;
	
	CloudManager mediaService;
	CloudDataLoader imageSaver;
	
	GridView gridView;
	LinearLayout gridContainer;
	ProgressDialog progressDialog;
	
	CloudPictureAdapter adapter;
	
	ArrayList items;
	ArrayList checkedItems;
	ArrayList selectedItems;
	
	DisplayImageOptions displayOptions;
	
	// [S]Mode
	private final int modeNormal = 0;
	private final int modeEdit = 1;
	private int mode = modeNormal;
	
	// [S]Layout
	private TextView titleText;
	private ImageButton editButton;	
	private LinearLayout selectAllLayout;
	private ImageButton confirmButton;
	private LinearLayout editLayout;
	// [E]Layout
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Created at field initialisation, so it exists before onCreate registers it with
	 * mediaService.
	 */
	private Handler handler = new CloudPictureHandler(this);
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Both lists receive the same selected items; download uses checkedItems and delete uses
		// selectedItems.
		checkedItems = new ArrayList();
		selectedItems = new ArrayList();
		for(ApiUrls item: (ArrayList<ApiUrls>)items)
		{
			if(item.isSelected())
			{
				checkedItems.add(item);
				selectedItems.add(item);
			}
		}
		switch (v.getId())
		{
		case R.id.cloud_title_back_ll:
			finish();
			break;
		case R.id.cloud_title_select_all_ll:
			// Toggle example: with 5 of 5 selected it clears all, and with 2 of 5 it selects all;
			// an empty grid gives 0 equals 0 and clears.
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
			this.setMode(modeNormal, false);
			break;
		case R.id.mx_cloud_title_edit_ib:
			this.setMode(modeEdit, false);
			break;
		case R.id.cloud_edit_download_rl:
			// The mode switches back to normal before saving. Passing false means the grid is not
			// redrawn here.
			if(checkedItems.size() < 1)
			{
				showToast(R.string.cloud_edit_zero);
			}
			else
			{
				this.setMode(modeNormal, false);
				this.saveToDisk(checkedItems);
			}
			break;
		case R.id.cloud_edit_delete_rl:
			if(checkedItems.size() < 1)
			{
				showToast(R.string.cloud_edit_zero);
			}
			else
			{
				confirmDelete(selectedItems);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mh_cloud_media);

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

		this.titleText.setText("图片");
		
		mediaService = new CloudManager();
		mediaService.addListener(handler);
		
		// The default photo shows while an image loads and when its URI is empty; loaded images
		// are cached in memory.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mh_favourite_default_photo)
				.showImageForEmptyUri(R.drawable.mh_favourite_default_photo).cacheInMemory(true).build();

		gridView = (GridView)findViewById(R.id.cloud_media_gv);
		gridContainer = (LinearLayout)findViewById(R.id.cloud_media_ll);
		
		items = new ArrayList();
		
		adapter = new CloudPictureAdapter(this);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		
		// Offline, the grid is hidden and no fetch is made, so items stays empty.
		if(!SMMSManager.instance.getAccountStore().isOnline())
		{
			SSMSApplication.showToast(R.string.nonet_notice_3);
			gridContainer.setVisibility(View.GONE);
		}
		else
		{
			mediaService.fetchFileList(mediaType);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mediaService.removeListener(handler);
		// Every item in the current list gets cancelDownload, whether or not it was downloading.
		for(ApiUrls item: (ArrayList<ApiUrls>)items)
		{
			item.cancelDownload();
		}
	}
	
	
	/**
	 * Shows the download notification, creates the shared CloudDataLoader on first use, and starts
	 * a download of the list as IMAGE.
	 */
	final void saveToDisk(ArrayList list)
	{
		CloudMediaUtils.showDownloadNotification();
		
		if(imageSaver == null)
		{
			imageSaver = new CloudDataLoader();
		}
		imageSaver.startFavoriteDownload(list, mediaType);
	}

	/**
	 * When changePosition is true, the grid is redrawn before the mode changes. Normal mode hides
	 * checkboxes with INVISIBLE, which keeps their space, while edit mode also clears every
	 * selection.
	 */
	final void setMode(int mode, boolean changePosition)
	{
		if(changePosition)
		{
			refreshList(null);
		}
	
		this.mode = mode;
	
		switch(mode)
		{
		case modeNormal:
			this.editLayout.setVisibility(View.GONE);
			this.editButton.setVisibility(View.VISIBLE);
			this.confirmButton.setVisibility(View.GONE);
			this.selectAllLayout.setVisibility(View.GONE);
			this.titleText.setText("图片");
			adapter.setEditMode(false);
			setCheckboxVisibility(View.INVISIBLE);
			break;
		case modeEdit:
			this.editLayout.setVisibility(View.VISIBLE);
			this.editButton.setVisibility(View.GONE);
			this.confirmButton.setVisibility(View.VISIBLE);
			this.selectAllLayout.setVisibility(View.VISIBLE);
			this.titleText.setText("");
			adapter.setEditMode(true);
			setCheckboxVisibility(View.VISIBLE);
			this.setAllChecked(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Null keeps the current items and only redraws; a non-null list replaces the contents of
	 * items in place.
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
	 * Sets the checkbox of each attached child cell and every item's flag; getChildAt returns null
	 * past the attached cells, so those cells only get the flag.
	 */
	private void setAllChecked(boolean isChecked)
	{
		for(int i = 0; i < gridView.getCount(); i++)
		{
			View view = gridView.getChildAt(i);
			if(view != null)
			{
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.cloud_item_checkbox);
				checkbox.setChecked(isChecked);
			}
			((ApiUrls)items.get(i)).setSelected(isChecked);
		}
	}
	
	
	/**
	 * Only cells currently attached as children are changed.
	 */
	private void setCheckboxVisibility(int visibility)
	{
		for(int i = 0; i < gridView.getCount(); i++)
		{
			View view = gridView.getChildAt(i);
			if(view != null)
			{
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.cloud_item_checkbox);
				checkbox.setVisibility(visibility);
			}
		}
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
	
	
	
	void confirmDelete(ArrayList list)
	{		
		DialogHelper.showCancelableDialog(
				this.getString(R.string.remove),
				this.getString(R.string.delete_smms),
				this.getString(R.string.confirm), new CloudPictureConfirmListener(this, list), this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final ApiUrls item = (ApiUrls)items.get(position);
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
			// After toggling both the checkbox and the flag, the title is recounted; for example,
			// a third selection shows 已选择3个.
			updateSelectedTitle(this.countChecked());
			break;
		case modeNormal:
			// The whole items list goes to ImageHolder, and the tapped position is passed as
			// current, so the viewer opens at that image within the full list.
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			intent.putExtra("current", position);
			intent.setClass(this, ImagePagerActivity.class);
			ImageHolder.setImages(items);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
	{		
		// The long press replaces both selection lists with only the pressed item before the menu
		// opens; outside normal mode nothing changes.
		if (mode == modeNormal)
		{
			ListContentDialog menu = new ListContentDialog(this);
			checkedItems = new ArrayList();
			selectedItems = new ArrayList();
			checkedItems.add((ApiUrls)items.get(position));
			selectedItems.add((ApiUrls)items.get(position));	
			menu.addItemsFromResource(R.array.cloud_context_menu, DialogIcons.getAlternateIcons(), new CloudPictureDialogListener(this)).show();
			return true;
		}
		// Outside normal mode the long press is left unconsumed.
		return false;
	}
	
	
	
	/**
	 * A count of 0 clears the title; any other count is formatted into it.
	 */
	private void updateSelectedTitle(int index)
	{
		if(index == 0)
		{
			this.titleText.setText("");
		}
		else
		{
			this.titleText.setText(String.format("已选择%d个", index));
		}
	}
	
	@Override
	protected void onStop()
	{
		// Stops the image loader's running and scheduled tasks before the screen leaves view.
		imageLoader.stop();
		super.onStop();
	}
}
