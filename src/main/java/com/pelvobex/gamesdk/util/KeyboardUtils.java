/*
 * Shows, hides or toggles the soft keyboard through InputMethodManager, checking isActive before
 * showing or hiding.
 */
package com.pelvobex.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘显示隐藏
 */
public class KeyboardUtils {

	/**
	 * 显示键盘
	 * 
	 * @param v
	 *            - 接收键盘输入的View
	 */
	public static void showKeyboard(Context context, View v) {
		// Requests the keyboard only when the input method manager reports it is active.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
			imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		}
	}

	public static void hideKeyboard(Activity activity) {
		// With no focused view there is no window token, so nothing is done.
		if (activity.getCurrentFocus() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
    /**
     * 切换键盘显示状态
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 applies when showing and HIDE_NOT_ALWAYS when hiding; which happens depends on
        // the keyboard's current state.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
