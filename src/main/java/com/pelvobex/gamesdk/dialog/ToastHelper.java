/*
 * Lazily created shared instance that shows short toasts through ToastUtils. It skips a null
 * context or message and logs any exception instead of throwing it.
 */
package com.pelvobex.gamesdk.dialog;

import android.content.Context;

import com.pelvobex.gamesdk.util.SdkLog;

/**
 * 封装 Dialog 和 toast
 */

public class ToastHelper {

    private static ToastHelper instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static ToastHelper getInstance() {
        if (instance == null){
            instance = new ToastHelper();
        }
        return instance;
    }
    public void showToast(Context context, String msg){
        if (context == null || msg == null){
            return;
        }
        try{
           ToastUtils.showToastStatic(context, msg);
        }catch (Exception e){
            e.printStackTrace();
            SdkLog.error("dialogError", "error: " + e.getMessage());
        }
    }

    public void showDialog(Context context, String code, String msg){
    }
}
