/*
 * Click handler for a message's action menu: the label of the clicked option selects one action on
 * that message. The actions are deleting after confirmation, resending, forwarding, copying the
 * body, a recall path, entering multi-select, saving, uploading, showing statistics, or opening
 * the schedule screen. Labels are matched as exact strings, so the options array must contain
 * these literals; an unmatched label does nothing.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.schedule.Schedule;
import com.renbevik.ssms.schedule.TimeParser;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.schedule.ScheduleCreateActivity;
import com.renbevik.ssms.utils.VoiceRecorder.thread.SendThread;

import java.util.ArrayList;

/**
 * 消息操作菜单监听器
 */
class MessageActionListener implements DialogInterface.OnClickListener {

	final ComposeActivity activity;
	
	private final String[] options;
	private final Message2 message;

	MessageActionListener(ComposeActivity activity, String[] options, Message2 message) {
		this.activity = activity;
		this.options = options;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the clicked row, so it indexes the same options array the menu was built from.
		if (options[which].equals("删除")) {
			// Nothing is deleted here; deletion waits for the confirm dialog's
			// DeleteConfirmListener.
			DialogHelper.showCancelableDialog(activity.getString(R.string.remove),
	        		activity.getString(R.string.delete_smms), activity.getString(R.string.confirm),
	        		new DeleteConfirmListener(this, message), activity);
        } else if (options[which].equals("重发")) {
			activity.conversationController.sendMessage(message);
		} else if (options[which].equals("转发")) {
			// Forwarding a single message reuses the multi-message path with a one-item list.
			ArrayList<Message2> chosen = new ArrayList<Message2>();
			chosen.add(message);
			activity.conversationController.pickForwardTarget(chosen);
        } else if (options[which].equals("复制")) {
			ClipboardManager clipboard = (ClipboardManager) activity
			.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(message.getBody());
	    } else if (options[which].equals("撤回")) {
	    	// An offline account gets a toast and nothing else. When online, the outcome depends
	    	// on SendThread.sendingStopped.
	    	if(!SMMSManager.instance.getAccountStore().isOnline()){
				SSMSApplication.showToast(R.string.nonet_notice_3);
				return;
			}
			if(SendThread.sendingStopped){
				activity.conversationController.resendMessage(message);
			}else{
				activity.composeModule.onRecallUnavailable();
			}
	    	
	    } else if (options[which].equals("更多")) {
	    	activity.setSelectionMode(true);
		}else if (options[which].equals("收藏")) {
			activity.saveToFavourite(message);
	    }else if (options[which].equals("上传")) {
			activity.uploadSingle(message);
	    }else if (options[which].equals("查阅统计")) {
	    	activity.showStatistics(message);
		}else if (options[which].equals("日程提醒")) {
			Intent intent = new Intent(activity, ScheduleCreateActivity.class);
			intent.putExtra("create", true);
			// The body is parsed for a time. A result of -1 means none was found, so no time extra
			// is set and the schedule screen opens with only the create flag.
			TimeParser schedule = Schedule.createParser(this.message.getBody());
			long time = schedule.getTimeMillis();
			if(time!=-1){
				intent.putExtra("time", time);
			}
			activity.startActivity(intent);
	    }
	}
	
}
