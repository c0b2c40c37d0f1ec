/*
 * Wraps each entry of ActivityManager.getRunningAppProcesses in an AndroidAppProcess, keeping the
 * system's order. A new list is built on every call, and a null from the system gives an empty
 * list.
 */
package com.pelvobex.gamesdk.util.processutil;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AndroidProcesses {

    /**
     * 运行中的应用进程, 没有时为空列表.
     */
    public static List<AndroidAppProcess> getRunningAppProcesses(Context context) {
        List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
        List<ActivityManager.RunningAppProcessInfo> infos = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                processes.add(new AndroidAppProcess(info));
            }
        }
        return processes;
    }
}
