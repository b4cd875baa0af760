/*
 * On each broadcast, finishes every activity tracked by ActivityStack. If
 * SSMSApplication.pendingItems is non-empty and the top running task is not a launcher, it then
 * starts EntranceActivity in a new task.
 */
package com.renbevik.ssms;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import com.renbevik.ssms.ui.ActivityStack;
import com.renbevik.ssms.ui.login.EntranceActivity;

class TopActivityReceiver extends BroadcastReceiver
{
    final SSMSApplication application;

    TopActivityReceiver(SSMSApplication application)
    {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The count is read before finishAll() and is forced to zero below when a launcher is on
        // top.
        int pending_count = SSMSApplication.pendingItems.size();

        ActivityManager am = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        ComponentName currentActivity = tasks.isEmpty() ? null : tasks.get(0).topActivity;

        ActivityStack.finishAll();

        // 桌面在前台时不再打开入口界面
        if (currentActivity != null && -1 != currentActivity.toString().indexOf("launcher.Launcher"))
            pending_count = 0;

        if (pending_count > 0) {
            Intent intent_entrance = new Intent(context, EntranceActivity.class);
            // A receiver's context is not an activity, so the new-task flag is needed to start one
            // from here.
            intent_entrance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent_entrance);
        }
    }
}
