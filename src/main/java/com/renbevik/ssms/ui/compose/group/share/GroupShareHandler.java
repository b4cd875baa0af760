/*
 * Turns numeric messages into UI work on the main thread. 300 replaces the list with msg.obj
 * through refreshList, 302 re-sends items to the tabs, and 304 removes msg.obj from items before
 * refreshing. 306 refetches the group's shares and closes the progress dialog, and 307, posted by
 * GroupShareActivity.onError, closes it too. 301, 303 and 305 only show a toast.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.group.GroupShare;

import java.util.ArrayList;

class GroupShareHandler extends Handler{
	final GroupShareActivity activity;
	
	GroupShareHandler(GroupShareActivity activity){
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 300: {
			ArrayList<GroupShare> items = (ArrayList<GroupShare>) msg.obj;

			activity.refreshList(items);
		}
			break;
		case 301: {
			activity.showToast("加载失败!");
		}
			break;
			
		case 302:{
			activity.showToast("下载成功！");

			activity.refreshAll();
		}
			break;
			
		case 303:{
			activity.showToast("下载失败！");
		}
			break;
			
		case 304:{
			activity.showToast("删除成功！");
			
			// remove relies on GroupShare equality; a share that is not in the list leaves it
			// unchanged.
			activity.items.remove((GroupShare)msg.obj);
			activity.refreshAll();
		}
			break;
			
		case 305:{
			activity.showToast("删除失败！");
		}
			break;
			
		case 306:
			activity.showToast("上传成功");
			
			activity.fileManager.fetchShares(activity.group.getGroupId());
			
			if(activity.progressDialog != null && activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
			}
			break;
			
		case 307:
			activity.showToast("上传失败");
			
			if(activity.progressDialog != null && activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
			}
     	
     	break;

		default:
			break;
		}
	}
}
