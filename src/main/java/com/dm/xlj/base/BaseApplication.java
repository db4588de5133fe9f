/*
 * Application subclass with one static helper. The helper finds the current process's name by
 * matching its own pid against the running processes that ActivityManager reports.
 */
package com.dm.xlj.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

/**
 * The app's Application.
 */
public class BaseApplication extends Application {

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when the service or its list is missing, and also when no entry has this
        // pid.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
