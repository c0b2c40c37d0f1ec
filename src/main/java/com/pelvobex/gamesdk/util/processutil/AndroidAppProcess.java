/*
 * Snapshot of one RunningAppProcessInfo: whether it ran at foreground importance, and its package,
 * taken from the first pkgList entry or else from the process name before any ':'.
 */
package com.pelvobex.gamesdk.util.processutil;

import android.app.ActivityManager;

/**
 * 一个运行中的应用进程.
 */
public class AndroidAppProcess {
    /**
     * 进程是否在前台.
     */
    public boolean foreground;
    private String packageName;

    public AndroidAppProcess(ActivityManager.RunningAppProcessInfo info) {
        foreground = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // 进程名形如"包名:子进程名"
        packageName = info.pkgList != null && info.pkgList.length > 0 ? info.pkgList[0] : info.processName.split(":")[0];
    }

    public String getPackageName() {
        return packageName;
    }
}
