/*
 * Handles a choice in a per-message action dialog. The label at the chosen index is matched
 * against fixed strings, and the matching action runs on the captured message. Most actions
 * delegate to composeMode or the activity. Others work directly, through the clipboard, a confirm
 * dialog or an intent to ScheduleCreateActivity. A label that matches no branch does nothing.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.schedule.Schedule;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.schedule.ScheduleCreateActivity;
import com.renbevik.ssms.utils.VoiceRecorder.thread.SendThread;

import java.util.ArrayList;

class MessageActionListener implements DialogInterface.OnClickListener {
    final ComposeCSOnlineActivity activity;

    private final Message2 message;

    private final String[] labels;

    MessageActionListener(ComposeCSOnlineActivity activity, String[] labels_, Message2 msg) {
        this.activity = activity;
        labels = labels_;
        message = msg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is only an index into labels, so the labels array passed in must contain these
        // exact strings.
        if (labels[which].equals("删除")) {
            // Deletion waits for the confirm button. DeleteConfirmListener keeps this listener so
            // it can reach the activity.
            DialogHelper.showCancelableDialog(activity.getString(R.string.remove), activity
                    .getString(R.string.delete_smms), activity.getString(R.string.confirm),
                    new DeleteConfirmListener(this, message), activity);
        } else if (labels[which].equals("重发")) {
            activity.composeMode.sendMessage(message);

        } else if (labels[which].equals("转发")) {
            // A single message is wrapped in a one-element list, the same form
            // ForwardClickListener passes to pickForwardTarget.
            ArrayList<Message2> msgs = new ArrayList<Message2>();
            msgs.add(message);
            activity.composeMode.pickForwardTarget(msgs);

        } else if (labels[which].equals("复制")) {
            ClipboardManager cmb = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies only the message body as plain text to the platform clipboard.
            cmb.setText(message.getBody());
        } else if (labels[which].equals("撤回")) {
            // This branch needs the account online. While SendThread.sendingStopped is false, the
            // record module is told recall is unavailable; only once it is true is the message
            // resent.
            if(!SMMSManager.instance.getAccountStore().isOnline())
            	SSMSApplication.showToast(R.string.nonet_notice_3);
            else{
            	if(!SendThread.sendingStopped)
            		activity.recordModule.onRecallUnavailable();
            	else
            		activity.composeMode.resendMessage(message);
            }
        } else if (labels[which].equals("更多")) {
            activity.setSelectMode(true);

        } else if (labels[which].equals("收藏")) {
            activity.addToFavourite(message);

        } else if (labels[which].equals("上传")) {
            activity.uploadToCloud(message);
        }
        else if (labels[which].equals("查阅统计")) {
        	activity.openStatistics(message);
        }
		else if (labels[which].equals("日程提醒")) {
            Intent intent = new Intent(activity, ScheduleCreateActivity.class);
            intent.putExtra("create", true);
            // A result of -1 is treated as no time. In that case the time extra is left out, and
            // the schedule screen opens with only create set.
            long time = Schedule.createParser(message.getBody())
                    .getTimeMillis();
            if (time != -1) {
                intent.putExtra("time", time);
            }
            activity.startActivity(intent);
        }
    }
}
