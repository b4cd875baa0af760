/*
 * Lists a group's shared files in three pager tabs kept in step with a radio group, and uploads an
 * image, video or file the user picks. onCreate reads the GroupInfo extra, registers
 * GroupShareHandler with a GroupFileManager and calls fetchShares. The handler later calls
 * refreshList and refreshAll, which copy results into the shared items list and pass it to
 * whichever tab fragments GroupSharePagerAdapter has built. The title bar's right button toggles a
 * popup whose entries start a picker; onActivityResult turns the returned Uri into a path and
 * checks its type and size, and sendFile runs a ResumableUploader on a new thread. As its
 * UploadListener this activity drives the progress dialog and stores the uploaded file afterwards.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soldarex.http.resumable.ResumableUploader;
import com.soldarex.http.resumable.UploadListener;
import com.soldarex.http.upload.GroupUploadParams;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.group.GroupFileManager;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.group.GroupShare;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseFragmentActivity;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class GroupShareActivity extends BaseFragmentActivity implements UploadListener{
	ViewPager viewPager;
	private GroupSharePagerAdapter pagerAdapter;
	RadioButton timeRadioButton;
	RadioButton typeRadioButton;
	RadioButton userRadioButton;

	/**
	 * One list shared by all three tabs: refreshList replaces its contents in place and
	 * GroupShareHandler removes a deleted share from it, so refreshAll always hands the tabs this
	 * same object.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler
	 * constructor binds it to the main looper and its messages run on the UI thread.
	 */
	private Handler handler = new GroupShareHandler(this);
	
	GroupInfo group;
	
	GroupFileManager fileManager;
	
	/**
	 * Set by GroupSharePagerAdapter.getItem when the pager first builds each page; null until
	 * then, which refreshAll checks.
	 */
	GroupShareListFragment timeFragment;
	GroupShareDateFragment typeFragment;
	GroupShareNameFragment userFragment;
	
	/**
	 * Tell the three pickers apart when their result comes back to onActivityResult.
	 */
	private int REQUEST_PICK_IMAGE = 0;
	private int REQUEST_PICK_VIDEO = 1;
	private int REQUEST_PICK_FILE = 2;
	
	private PopupWindow popupMenu;
	private View emptyLayout;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_group_share);
		
		setTitleText("群共享");
		setRightBtnSrc(R.drawable.mx_title_add_btn);
		
		emptyLayout = findViewById(R.id.mx_group_share_none_layout);
		
		// Every fetch, upload and delete below reads group.getGroupId(), so the launching intent
		// must carry this extra.
		group = (GroupInfo) getIntent().getSerializableExtra("group");
		
		pagerAdapter = new GroupSharePagerAdapter(this,getSupportFragmentManager());

		fileManager = new GroupFileManager();
		// Registered before fetchShares at the end of onCreate so the first result reaches the
		// handler; removed again in onDestroy.
		fileManager.addListener(handler);
		
		viewPager = (ViewPager) findViewById(R.id.mx_group_share_vp);
		viewPager.setAdapter(pagerAdapter);
		// With three pages, a limit of 3 keeps every tab's fragment and view alive, so refreshAll
		// can reach all of them once they are built.
		viewPager.setOffscreenPageLimit(3);
		viewPager
				.setOnPageChangeListener(new GroupSharePageListener(this));
		RadioGroup rg = (RadioGroup) findViewById(R.id.mx_group_share_rg);
		rg.setOnCheckedChangeListener(new GroupShareCheckListener(this));
		
		timeRadioButton = (RadioButton)this.findViewById(R.id.mx_group_share_time_rb);
		typeRadioButton = (RadioButton)this.findViewById(R.id.mx_group_share_type_rb);
		userRadioButton = (RadioButton)this.findViewById(R.id.mx_group_share_user_rb);
		
		// The check listener is already attached, so this selects page 0 through
		// GroupShareCheckListener.
		timeRadioButton.setChecked(true);
		
		fileManager.fetchShares(group.getGroupId());
	}
	
	protected void onStart() {
		super.onStart();
		
		// Re-sends the current items to every tab that has a view each time the activity becomes
		// visible again, such as after a picker returns.
		refreshAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fileManager.removeListener(handler);
	}

	void refreshList(ArrayList newItems){
		items.clear();
		items.addAll(newItems);
		
		// the list may come before the pager has made the tabs: each tab takes items when its view is made
		refreshAll();
		
		if(newItems.size() == 0){
			emptyLayout.setVisibility(View.VISIBLE);
		}
		else{
			emptyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A tab is skipped when the pager hasn't created its fragment yet or the fragment has no view
	 * at the moment.
	 */
	final void refreshAll(){
		if(timeFragment != null && timeFragment.getView() != null)
			timeFragment.setItems(items);
		if(typeFragment != null && typeFragment.getView() != null)
			typeFragment.setItems(items);
		if(userFragment != null && userFragment.getView() != null)
			userFragment.setItems(items);
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
	
	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		
		showPopMenu(this.findViewById(R.id.mx_title_right_ib));
	}

	private void showPopMenu(View v) {
		// The popup is inflated once and reused; its three entries send their clicks to this
		// activity's onClick.
		if(popupMenu == null)
		{
			View root = getLayoutInflater().inflate(R.layout.mx_group_share_popmenu,null,false);
			
			root.findViewById(R.id.mx_group_share_popmenu_image_tv).setOnClickListener(this);
			root.findViewById(R.id.mx_group_share_popmenu_video_tv).setOnClickListener(this);
			root.findViewById(R.id.mx_group_share_popmenu_file_tv).setOnClickListener(this);
			
			popupMenu = new PopupWindow(root,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
			popupMenu.setOutsideTouchable(true);
			popupMenu.setTouchable(true);
			// An empty BitmapDrawable background is what lets an older PopupWindow close on an
			// outside touch.
			popupMenu.setBackgroundDrawable(new BitmapDrawable()); 
		}
		
		if(popupMenu.isShowing())
		{
			dismissPopMenu();
		}
		else
		{
			int[] location = new int[2]; 
			v.getLocationOnScreen(location); //获取在整个屏幕内的绝对坐标   
	
			// Anchors the menu to the screen's top-right corner: x is the padding from the right
			// edge and y drops below the title bar, e.g. a button at y=50 with a 48-pixel title
			// height puts the menu's top at 98.
			popupMenu.showAtLocation(v, Gravity.TOP|Gravity.RIGHT
					, getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right)
					, location[1] + getResources().getDimensionPixelOffset(R.dimen.mx_title_height));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.mx_group_share_popmenu_image_tv:{
			dismissPopMenu();
			Intent intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		}
			break;
		case R.id.mx_group_share_popmenu_video_tv:{
			dismissPopMenu();
			Intent intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			intent.setType("video/*");
			startActivityForResult(intent, REQUEST_PICK_VIDEO);
		}
			break;
		case R.id.mx_group_share_popmenu_file_tv:{
			dismissPopMenu();
			
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

			// ACTION_GET_CONTENT can have no app to handle it, in which case a toast is shown
			// instead of a picker.
			try {
				startActivityForResult(intent, REQUEST_PICK_FILE);
			} catch (android.content.ActivityNotFoundException e) {
				showToast("请先安装文件管理器");
			}
		}

			break;

		default:
			break;
		}
	}

	private void dismissPopMenu() {
		if(popupMenu != null && popupMenu.isShowing())
		{
			popupMenu.dismiss();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PICK_IMAGE && data != null) {
				String picPath = resolveImagePath(data.getData());

				// resolveImagePath returns an empty string when the media query finds no row or no
				// DATA value.
				if (StringUtils.isEmpty(picPath)) {
					showToast(getString(R.string.type_pick_photo_failed));
					return;
				}

				// "type_not_support" is the sentinel the image and video path methods return for a
				// path of the wrong type.
				if(picPath.equals("type_not_support"))
					showToast(getString(R.string.type_not_support));
				else{
					if (!FileUtils.isSizeAllowed(picPath)) {
						showToast(R.string.file_too_large);
					} else {
						sendFile(picPath,MessageType.IMAGE);
					}
				}
			}else if (requestCode == REQUEST_PICK_VIDEO && data != null) {
				
				String picPath;
				// The outer test already requires an intent; this falls back to lastVideoPath only
				// when the intent carries no Uri.
				if(data != null && data.getData() != null)
					picPath = resolveVideoPath(data.getData());
				else
					picPath = lastVideoPath();

				if(picPath.equals("type_not_support"))
					showToast(getString(R.string.type_not_support));
				else{
					if (!FileUtils.isSizeAllowed(picPath)) {
						showToast(R.string.file_too_large);
					} else {
						sendFile(picPath,MessageType.VIDEO);
					}
				}

			}else if (requestCode == REQUEST_PICK_FILE && data != null) {
				
				// resolveFilePath gives an empty string for a failed query or for a scheme other
				// than content or file, and no type check is made before the size test.
				String picPath = resolveFilePath(data.getData());

				if(!FileUtils.isSizeAllowed(picPath)){
					showToast(R.string.file_too_large);
					return;
				}
				
				// A file from the generic picker is still sent as an image or video when
				// FileUtils classifies it that way.
				MessageType type = MessageType.FILE;
				if(FileUtils.isImageFile(picPath)){
					type = MessageType.IMAGE;
				}else if(FileUtils.isVideoFile(picPath)){
					type = MessageType.VIDEO;
				}
				
				sendFile(picPath,type);

			}
		}
	}
	
	/**
	 * Reads the DATA path of the last row of the external video table; the query gives no sort
	 * order. Returns "type_not_support" when that path is not a video or there is no row.
	 */
	private String lastVideoPath() {
		String[] prj = {MediaStore.Video.Media.DATA };
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, prj, null, null, null);
		if (cursor == null)
			return "type_not_support";
		int indexOfData = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		if (!cursor.moveToLast()) {
			cursor.close();
			return "type_not_support";
		}
		String imagePath = cursor.getString(indexOfData);
		cursor.close();
		
		if(FileUtils.isVideoFile(imagePath))
			return imagePath;

		return "type_not_support";
	}

	/**
	 * Returns the path of a file: Uri directly after an image-type check; for a content: Uri it
	 * reads the DATA column of the first row. The result is the image path, an empty string when
	 * no row or value is found, or the sentinel for a non-image path.
	 */
	private String resolveImagePath(Uri uri) {
		if(!uri.toString().matches("^content:.*")){
			String imagePath = uri.getPath();
			
			if(FileUtils.isImageFile(imagePath))
				return imagePath;
			else
				return "type_not_support";
		}
		
		String picPath = "";
		String[] tagStr = { android.provider.MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, tagStr, null, null, null);
		if (cursor == null || !cursor.moveToFirst())
			return "";
		int columnIndex = cursor
				.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
		picPath = cursor.getString(columnIndex);

		// managedQuery leaves the cursor to the activity's lifecycle; it is closed here by hand
		// only below API 14.
		if(Integer.parseInt(android.os.Build.VERSION.SDK) < 14){
			cursor.close();
		}
		
		if (TextUtils.isEmpty(picPath)) {
			return "";
		} else {
			if(FileUtils.isImageFile(picPath)){
				return picPath;
			}else{
				return "type_not_support";
			}
		}
	}
	
	/**
	 * Same steps as resolveImagePath but for videos, except that a missing row returns the
	 * sentinel rather than an empty string.
	 */
	private String resolveVideoPath(Uri uri){
		if(!uri.toString().matches("^content:.*")){
			String imagePath = uri.getPath();
			
			if(FileUtils.isVideoFile(imagePath))
				return imagePath;
			else
				return "type_not_support";
		}
		
		
		String[] tagStr = { android.provider.MediaStore.Video.Media.DATA };
		Cursor cursor = managedQuery(uri, tagStr, null, null, null);
		if (cursor == null || !cursor.moveToFirst())
			return "type_not_support";
		int columnIndex = cursor
				.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DATA);
		String picPath = cursor.getString(columnIndex);

		if(Integer.parseInt(android.os.Build.VERSION.SDK) < 14){
			cursor.close();
		}
		
		String type = "type_not_support";
		if(FileUtils.isVideoFile(picPath)){
			return picPath;
		}else
			return type;
	}
	
	/**
	 * Reads the DATA column for content: Uris and the path for file: Uris. Any exception while
	 * querying is swallowed and leaves the result empty, and the cursor is closed in finally
	 * either way.
	 */
	private String resolveFilePath(Uri uri){
		String type = "";
		if("content".equalsIgnoreCase(uri.getScheme())){
			
			String[] tagStr = { android.provider.MediaStore.Video.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri, tagStr, null, null, null);
				int columnIndex = cursor
						.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DATA);
				if (cursor.moveToFirst()) {
					type = cursor.getString(columnIndex);
				}
				
			} catch (Exception e) {
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}else if("file".equalsIgnoreCase(uri.getScheme())){
			type = uri.getPath();
		}
		
		return type;
	}
	
	/**
	 * Checks that the file exists, resets and shows the progress dialog, then builds the upload
	 * request: the file under "file", plus the group as recipient, a fresh random UUID as id, the
	 * media key, a category name for the message type and the file's base name. The
	 * ResumableUploader runs on its own thread and reports back through onProgress, onComplete and
	 * onError.
	 */
	private void sendFile(final String filePath,MessageType type){
		
		File file = new File(filePath);
		if(!file.exists()){
			showToast("所选文件不存在！");
			return;
		}
		
		// The dialog is created once and reused; each upload only resets it to 0 of 100.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this,ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("正在上传...");
			progressDialog.setMax(100);
		}
		progressDialog.setProgress(0);
		progressDialog.show();
		
		HashMap<String,String> fileMap = new HashMap<String,String>();
		fileMap.put("file",filePath);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("to", group.getGroupId());
		params.put("id", UUID.randomUUID().toString());
        params.put("key", SSMSApplication.getMediaKey());
        
        params.put("type", ApiUrls.getCategoryName(type));
        params.put("isGroup", "true");
        
        params.put("fileName", new File(filePath).getName());
        
        GroupUploadParams upParams = new GroupUploadParams(fileMap,params);

        ResumableUploader uploader = new ResumableUploader(upParams,this);
        Thread upThread = new Thread(uploader);
        upThread.start();
	}

	@Override
	public void onProgress(long uploadedLength, long totalLength) {
		// Percent done, computed in long arithmetic before the cast: 512 of 2048 bytes gives 51200
		// / 2048 = 25.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.setProgress((int) (uploadedLength * 100 / totalLength));
	}

	@Override
	public void onComplete(String type, String address, String resultStr) {
		SDCardManager.copyFile(resultStr, GroupFileManager.getFilePath(type));
		
		SDCardManager.copyEncrypted(GroupFileManager.getFilePath(type));
		
		if(address.equals("image")){
			String thumbnailPath = SDCardManager.saveImageThumbnail(GroupFileManager.getFilePath(type));
			SDCardManager.copyEncrypted(thumbnailPath);
			FileUtils.deleteFile(thumbnailPath);
		}else if(address.equals("video")){
			String thumbnailPath = SDCardManager.createVideoThumbnail(GroupFileManager.getFilePath(type));
			SDCardManager.copyEncrypted(thumbnailPath);
			FileUtils.deleteFile(thumbnailPath);
		}
		
		FileUtils.deleteFile(GroupFileManager.getFilePath(type));
		
		fileManager.uploadFile(type,address,resultStr,group.getGroupId());
	}

	/**
	 * The error is posted as message 307, so the toast and the dialog dismissal run on the
	 * handler's main thread whichever thread the uploader reports from.
	 */
	@Override
	public void onError(int errorCode, String msg) {
		// 307: upload failed
		handler.sendEmptyMessage(307);
	}

	public void forwardItem(GroupShare item) {
		fileManager.downloadFile(item, group.getGroupId());
	}

	/**
	 * Calls deleteShare for the item in this group; a 304 message carrying the share later removes
	 * it from items.
	 */
	public void saveItem(GroupShare item) {
		fileManager.deleteShare(group.getGroupId(),item);
	}
}
