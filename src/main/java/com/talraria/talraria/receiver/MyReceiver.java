/*
 * Receives broadcasts, but onReceive only reads the intent's extras and does nothing with them. A
 * separate helper checks whether this app owns a running task by scanning the system's
 * running-task list.
 */
package com.talraria.talraria.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class MyReceiver extends BroadcastReceiver {

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras();
    }

    /**
     * Scans up to 100 running tasks and returns true when one has both its top and its base
     * activity in this app's package. On recent Android releases getRunningTasks returns only the
     * caller's own tasks.
     */
    public boolean isRunning(Context ctx) {  //判断当前app是否处于前台
        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager
                .getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : taskList) {
            if (info.topActivity.getPackageName().equals(ctx.getPackageName())
                    && info.baseActivity.getPackageName().equals(
                    ctx.getPackageName())) {
                return true;
            }
        }
        return false;
    }

}
