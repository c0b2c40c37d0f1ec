/*
 * Hides the soft keyboard through InputMethodManager, using the window token of either the focused
 * view or a given view; both return the manager's result, or false when anything throws.
 */
package com.pelvobex.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏键盘
 */

public class KeyboardHider {

    // 隐藏虚拟键盘
    //该方法不需要传入EditText，可以用在非输入框界面关闭输入框使用
    public static Boolean hideKeyboard(Activity activity) {
        Boolean result = false;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // With nothing focused getCurrentFocus returns null, the exception is only logged, and
            // false comes back.
            View view = activity.getWindow().getCurrentFocus();
            IBinder windowToken = view.getWindowToken();
            result = imm.hideSoftInputFromWindow(windowToken, 0);
        } catch (Exception e) {
            Log.e("TAG", "msg: " + e.getMessage());
        }
        return result;
    }

    //该方法传递View，按该View所在窗口隐藏键盘
    public static Boolean hideKeyboard(Activity activity, View view) {
        Boolean result = false;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // Any view in the target window gives the right token; a null view is logged and
            // yields false.
            IBinder windowToken = view.getWindowToken();
            result = imm.hideSoftInputFromWindow(windowToken, 0);
        } catch (Exception e) {
            Log.e("TAG", "msg: " + e.getMessage());
        }
        return result;
    }
}
