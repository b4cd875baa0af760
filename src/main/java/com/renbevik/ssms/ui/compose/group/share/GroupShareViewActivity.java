/*
 * Opens one group share in an external viewer. If the share file from the "group_file" extra is
 * already on disk, openFile runs at once; otherwise a progress dialog is shown and
 * GroupFileManager downloads it with ShareHandler listening. openFile writes a copy through
 * SDCardManager and starts an ACTION_VIEW intent for it, and when the viewer returns the activity
 * finishes and onDestroy deletes that copy.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.group.GroupFileManager;
import com.renbevik.ssms.group.GroupShare;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;

public class GroupShareViewActivity extends BaseActivity{
	
	private NonDismissProgressDialog loadingDialog;

	private GroupFileManager fileManager;
	
	private GroupShare groupFile;
	private String localPath;
	
	private Handler handler = new ShareHandler(this);

	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_group_file);
		setRightBtnVisibility(View.INVISIBLE);
		
		address = getIntent().getStringExtra("address");
		
		groupFile = (GroupShare) getIntent().getSerializableExtra("group_file");
		setTitleText(groupFile.fileName);
		
		if(FileUtils.isLocalFileExists(GroupFileManager.getSharePath(groupFile.fileId))){
			openFile();
		}
		else{
			loadingDialog = new NonDismissProgressDialog(this);
			loadingDialog.setMessage("正在下载...");
			loadingDialog.show();
			
			fileManager = new GroupFileManager();
			fileManager.addListener(handler);
			
			fileManager.downloadFile(groupFile,address);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// fileManager exists only when onCreate took the download path.
		if(fileManager != null)
			fileManager.removeListener(handler);
		
		FileUtils.deleteFile(localPath);
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
	
	final void openFile(){
		localPath = SDCardManager.encryptToTimestampedFile(GroupFileManager.getSharePath(groupFile.fileId));
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(new File(localPath)), FileUtils.getMimeType(localPath));
		// Started for a result so onActivityResult learns when the viewer closes; any result code
		// finishes this activity.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		finish();
	}
}
