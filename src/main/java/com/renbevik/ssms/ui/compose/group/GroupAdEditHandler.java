/*
 * Reacts to publish and edit result codes from the ad edit screen by dismissing its progress
 * dialog and showing a toast; success codes also finish the activity.
 */
package com.renbevik.ssms.ui.compose.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

class GroupAdEditHandler extends Handler {

	final GroupAdEditActivity activity;
	
	GroupAdEditHandler(GroupAdEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// The method keeps running after finish, so the temporary photo is still removed. Only
		// paths under SDCardManager.hiddenAppDir are deleted, so pictures stored elsewhere are
		// left alone.
		case 96:
			activity.dismissDialog();
			activity.showToast("发布公告成功");
			activity.finish();
			if (!StringUtils.isEmpty(activity.photoPath)
					&& activity.photoPath
							.startsWith(SDCardManager.hiddenAppDir)) {
				FileUtils.deleteFile(activity.photoPath);
			}
			break;
		case 97:
		case 98:
			activity.dismissDialog();
			activity.showToast("发布公告失败");
			break;
		case 105:
			activity.dismissDialog();
			activity.showToast("修改公告成功");
			// setResult must come before finish so the caller receives the updated ad under
			// "key_group_ad" with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("key_group_ad",
					activity.groupAd);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			if (!StringUtils.isEmpty(activity.photoPath)
					&& activity.photoPath
							.startsWith(SDCardManager.hiddenAppDir)) {
				FileUtils.deleteFile(activity.photoPath);
			}
			break;
		case 106:
		case 107:
			activity.dismissDialog();
			activity.showToast("修改公告失败");
			break;
		}
	}
}
