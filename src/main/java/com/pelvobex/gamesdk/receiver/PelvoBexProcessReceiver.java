/*
 * Broadcast receiver that hands matching broadcasts to an OnProcessListener as a result code plus
 * the intent's extras. Only intents whose action equals the one given at construction are handled;
 * a null listener makes matches do nothing.
 */
package com.pelvobex.gamesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvobex.gamesdk.listener.OnProcessListener;

public class PelvoBexProcessReceiver extends BroadcastReceiver {
    private static final String TAG = PelvoBexProcessReceiver.class.getSimpleName();

    String action;
    OnProcessListener listener;

    public PelvoBexProcessReceiver(String action, OnProcessListener listener) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //getAction() returns null if intent was not specified with an action attribute.
        if (action != null && action.equals(this.action)) {
            if (listener != null) {
                // The code is 0x21 when the "APPAAME_CODE" extra is absent, and getExtras can be
                // null when the intent carries no extras.
                listener.finishProcess(intent.getIntExtra("APPAAME_CODE", 0x21), intent.getExtras());
            }
        }
    }
}
