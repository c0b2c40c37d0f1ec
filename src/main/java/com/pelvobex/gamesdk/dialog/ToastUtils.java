/*
 * Shows short toasts; both the instance method and the static method do nothing for a null context
 * or an empty or null message.
 */
package com.pelvobex.gamesdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具
 */

public class ToastUtils {

    private Context context;
    private Toast toast;
    private String message;
    private Toast cachedToast;

    public ToastUtils() {
    }

    public void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Each call makes and shows a new Toast with LENGTH_SHORT.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 默认使用 Toast.LENGTH_SHORT
     *
     * @param context
     * @param message
     */
    public static void showToastStatic(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
