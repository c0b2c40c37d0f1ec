/*
 * Wraps android.util.Log so that each level writes only while the LoginSessionManager singleton
 * reports logging enabled. The flag is read on every call, so toggling it affects the very next
 * message.
 */
package com.pelvobex.gamesdk.util;

import com.pelvobex.gamesdk.entity.LoginSessionManager;

public class SdkLog {

    // 通用的（用于Debug目的的）日志
    public static void debug(String tag, String msg) {
        if(LoginSessionManager.getInstance().isLogEnabled())
            android.util.Log.d(tag, msg);
    }

    // Info日志
    public static void info(String tag, String msg) {
        if(LoginSessionManager.getInstance().isLogEnabled())
            android.util.Log.i(tag, msg);
    }

    // 错误日志
    public static void error(String tag, String msg) {
        if(LoginSessionManager.getInstance().isLogEnabled())
            android.util.Log.e(tag, msg);
    }

    /**
     * Same gate as error, but it passes the Throwable on so that Log.e appends its stack trace.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        if(LoginSessionManager.getInstance().isLogEnabled())
            android.util.Log.e(tag, msg, tr);
    }

    // 详细日志
    public static void verbose(String tag, String msg) {
        if(LoginSessionManager.getInstance().isLogEnabled())
            android.util.Log.v(tag, msg);
    }

    // 警告日志
    public static void warn(String tag, String msg) {
        if(LoginSessionManager.getInstance().isLogEnabled())
            android.util.Log.w(tag, msg);
    }

    // 严重错误日志
    public static void wtf(String tag, String msg) {
        // Log.wtf records at the assert priority, above error.
        if(LoginSessionManager.getInstance().isLogEnabled())
            android.util.Log.wtf(tag, msg);
    }
}
