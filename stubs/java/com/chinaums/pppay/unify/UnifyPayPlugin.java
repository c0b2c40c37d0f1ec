package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ChinaUMS unified pay plugin, for the tests and the example game: no pay app and
 * no network. Like the plugin, it answers on the main thread after sendPayRequest has returned, to
 * the listener set by then: "1000" (cancelled by the user), unless a test has called
 * setPaid(true) ("0000").
 */
public class UnifyPayPlugin {

    private static UnifyPayPlugin instance;
    private static volatile boolean paid;

    private UnifyPayListener listener;

    /** Test hook: true makes the answer "0000" (paid). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        final boolean ok = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(ok ? "0000" : "1000", ok ? "支付成功" : "用户取消支付");
                }
            }
        });
    }
}
