/*
 * Opens a file shared in a group, described by a JSON "body" extra. If the file already exists at
 * its share path it is opened at once. Otherwise a progress dialog is shown while GroupFileManager
 * downloads it, with downloadHandler registered as its listener. openFile gives a separate local
 * copy to an external viewer, the activity finishes when the viewer returns, and onDestroy deletes
 * that copy.
 */
package com.renbevik.ssms.ui.compose;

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

import org.json.JSONException;
import org.json.JSONObject;

public class GroupFileActivity extends BaseActivity {
	private String fileName = "";

	private String fileSize = "";

	private String fileId = "";

	private String fileType = "";

	private String address;
	
	private String localPath;

	private NonDismissProgressDialog progressDialog;

	private GroupFileManager fileDownloader;

	private Handler downloadHandler = new GroupFileHandler(this); 
	
	final void openFile() {
		// The viewer receives the file made by SDCardManager from the share path, not the share
		// path itself. That file is the one deleted in onDestroy.
		localPath = SDCardManager.encryptToTimestampedFile(GroupFileManager.getSharePath(fileId));

		Intent openFile = new Intent(Intent.ACTION_VIEW);
		openFile.addCategory(Intent.CATEGORY_DEFAULT);
		openFile.setDataAndType(Uri.fromFile(new File(localPath)),
				FileUtils.getMimeType(localPath));
		startActivityForResult(openFile,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result from the viewer, including a cancel, closes this screen.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_group_file);
		setRightBtnVisibility(View.INVISIBLE);
		Intent intent = getIntent();
		address = intent.getStringExtra("address");

		//获取共享文件的内容
		JSONObject represent = null;

		try {
			represent = new JSONObject(intent.getStringExtra("body"));

			// Missing or null keys keep the "" defaults. A parse error leaves every field empty,
			// so fileId is "" when the share path is looked up.
			if (!represent.isNull("fileName")) {
				fileName = represent.getString("fileName");
			}

			if (!represent.isNull("size")) {
				fileSize = represent.getString("size");
			}

			if (!represent.isNull("fileId")) {
				fileId = represent.getString("fileId");
			}

			if (!represent.isNull("type")) {
				// The type is lower-cased before it is put into the GroupShare request.
				fileType = represent.getString("type").toLowerCase();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		setTitleText(fileName);

		//如果已经存在文件直接打开，否则下载
		if (FileUtils.fileExists(GroupFileManager.getSharePath(fileId))) {
			openFile();
		} else {
			// 开始下载
			progressDialog = new NonDismissProgressDialog(this);
			progressDialog.setMessage("正在下载...");
			progressDialog.show();

			fileDownloader = new GroupFileManager();
			fileDownloader.addListener(downloadHandler);

			GroupShare gs = new GroupShare();
			gs.fileId = this.fileId;
			gs.type = this.fileType;

			// The group address from the intent is sent along with the file description.
			this.fileDownloader.downloadFile(gs, address);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The listener exists only if a download was started.
		if (fileDownloader != null) {
			fileDownloader.removeListener(downloadHandler);
		}
		
		// localPath is set only by openFile, so it is null here if the file was never opened.
		FileUtils.deleteFile(localPath);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		
		finish();
	}

}
