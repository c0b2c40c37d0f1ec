package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Stand-in for the UnionPay control's UPPayAssistEx, for the tests and the example game: no pay
 * control and no network. Like the control, it answers the calling activity through
 * onActivityResult (request code 10, extra "pay_result") once startPay has returned: "cancel", as
 * if the user left the payment, unless a test has called setPaid(true) ("success").
 */
public class UPPayAssistEx {

    private static volatile boolean paid;

    /** Test hook: true makes the answer "success". */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        final boolean ok = paid;
        final Intent data = new Intent().putExtra("pay_result", ok ? "success" : "cancel");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, 10, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
