/*
 * Keeps one shared handle to FloatViewService so a caller can bind it from an Activity, show the
 * float view on that Activity and push red-point settings to it. bindFloatService starts a
 * binding. Its connection callback casts the binder, attaches the view to the remembered activity
 * and replays pendingConfig. unbindFloatService detaches the view and releases the binding. The
 * five red-point flags and the config are mirrored here and forwarded only while floatBinder is
 * set, which holds from connect until disconnect or unbind.
 */
package com.pelvobex.gamesdk.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.pelvobex.gamesdk.util.SdkLog;

import org.json.JSONArray;

/**
 * 悬浮窗服务绑定/解绑帮助类，封装在activity上显示/移除悬浮窗
 */

public class FloatServiceHelper {
    /**
     * Created lazily by getInstance; the constructor is public, so only callers that go through
     * getInstance share this object.
     */
    private static FloatServiceHelper instance;

    /**
     * Non-null only from onServiceConnected until disconnect or unbind; every call that forwards
     * to the service checks it first.
     */
    private FloatViewService.FloatBinder floatBinder;
    private ServiceConnection serviceConnection;

    private Intent serviceIntent;

    /**
     * Last activity passed to bindFloatService; the connection callback attaches the view to
     * whichever activity is stored here when the service connects, and unbind releases through its
     * application context.
     */
    private Activity activity;

    private String TAG = FloatServiceHelper.class.getName();

    /**
     * Set true right after bindService is called, whatever that call returns, and set false only
     * by unbindFloatService.
     */
    private boolean bound = false;

    /**
     * Helper-side copies of the five flags; values set while unbound stay only here, since a new
     * connection replays pendingConfig and not these fields.
     */
    private Boolean accountRedPoint = false;
    private Boolean giftRedPoint = false;
    private Boolean guideRedPoint = false;
    private Boolean ccRedPoint = false;
    private Boolean messageRedPoint = false;

    /**
     * Config received while not connected, replayed when a connection below connects.
     */
    private JSONArray pendingConfig;

    public FloatServiceHelper() {
    }

    public synchronized static FloatServiceHelper getInstance() {
        if (instance == null) {
            instance = new FloatServiceHelper();
        }
        return instance;
    }

    /**
     * When a binding is already in place, this first unbinds, which detaches the view and clears
     * serviceConnection; the kept serviceIntent then skips the first branch and the block further
     * down builds a fresh connection. The activity is stored before unbinding, so the new
     * activity's application context does the unbind.
     */
    public void bindFloatService(Activity newActivity) {
        activity = newActivity;
        if (serviceIntent != null && serviceConnection != null) {
            unbindFloatService();
        }
        // Only the first call builds the intent, from the first activity; later calls reuse it.
        if(serviceIntent == null) {
            serviceIntent = new Intent(newActivity, FloatViewService.class);

            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected( ComponentName name, IBinder service) {
                    // The cast relies on FloatViewService.onBind handing back its FloatBinder
                    // object directly.
                    floatBinder = (FloatViewService.FloatBinder) service;
                    floatBinder.attachFloat(activity);
                    if (pendingConfig != null) {
                        floatBinder.applyConfig(pendingConfig);
                    }
                }

                @Override
                public void onServiceDisconnected( ComponentName name) {
                    if (floatBinder != null) {
                        floatBinder.detachFloat();
                        floatBinder = null;
                    }
                }
            };
        }else{
            SdkLog.error("TAG","end floatServiceIntent");
        }
        if(serviceConnection == null){
            // Connections built here on later binds attach the view and replay pendingConfig too.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected( ComponentName name, IBinder service) {
                    floatBinder = (FloatViewService.FloatBinder) service;
                    floatBinder.attachFloat(activity);
                    if (pendingConfig != null) {
                        floatBinder.applyConfig(pendingConfig);
                    }
                }

                @Override
                public void onServiceDisconnected( ComponentName name) {
                    if (floatBinder != null) {
                        floatBinder.detachFloat();
                        floatBinder = null;
                    }
                }
            };
        }
        // Binding and unbinding both go through the application context, which must match for
        // unbindService to accept the same connection; BIND_AUTO_CREATE creates the service if it
        // is not running.
        newActivity.getApplication().bindService(serviceIntent, serviceConnection,  Context.BIND_AUTO_CREATE);
        bound = true;
    }

    public boolean isBound() {return bound;}

    /**
     * Does nothing when serviceConnection is null, so a second call or a call before any bind is
     * skipped. The view is detached here because onServiceDisconnected is not called on a normal
     * unbind.
     */
    public void unbindFloatService() {
        SdkLog.error(TAG,"destoryFloat");
        if (serviceConnection != null) {
            if (floatBinder != null) {
                floatBinder.detachFloat();
                floatBinder = null;
            }
            activity.getApplicationContext().unbindService(serviceConnection);
            serviceConnection = null;
            bound = false;
        }
    }

    /**
     * Parses the array into the helper's flags, then hands the same array to the service if
     * connected; otherwise it is kept in pendingConfig and applied on the next connect.
     */
    public void updateConfig(JSONArray filters) {
        parseConfig(filters);
        if(floatBinder != null) {
            floatBinder.applyConfig(filters);
        } else {
            pendingConfig = filters;
        }
    }
    public Boolean getAccountRedPoint() {
        return accountRedPoint;
    }

    /**
     * Stores the flag and forwards it only when connected; the service then updates just that
     * item, not the overall red point.
     */
    public void setAccountRedPoint(Boolean enabled) {
        this.accountRedPoint = enabled;
        if(floatBinder != null) {
            floatBinder.setAccountRedPoint(enabled);
        }
    }

    public Boolean getGiftRedPoint() {
        return giftRedPoint;
    }

    public void setGiftRedPoint(Boolean giftRedPoint) {
        this.giftRedPoint = giftRedPoint;
        if(floatBinder != null) {
            floatBinder.setGiftRedPoint(giftRedPoint);
        }
    }

    public Boolean getGuideRedPoint() {
        return guideRedPoint;
    }

    public void setGuideRedPoint(Boolean enabled) {
        this.guideRedPoint = enabled;
        if(floatBinder != null) {
            floatBinder.setGuideRedPoint(enabled);
        }

    }

    public Boolean getCcRedPoint() {
        return ccRedPoint;
    }

    public void setCcRedPoint(Boolean enabled) {
        this.ccRedPoint = enabled;
        if(floatBinder != null) {
            floatBinder.setCcRedPoint(enabled);
        }

    }

    public Boolean getMessageRedPoint() {
        return messageRedPoint;
    }

    public void setMessageRedPoint(Boolean enabled) {
        this.messageRedPoint = enabled;
        if(floatBinder != null) {
            floatBinder.setMessageRedPoint(enabled);
        }
    }

    /**
     * Needs at least five entries, in the order account, gift, guide, cc, message; a null or
     * shorter array leaves all flags as they were. For example [1, 0, 2, 0, 0] sets account and
     * guide true and the other three false.
     */
    void parseConfig (JSONArray filters) {
        if (filters == null) return;
        if (filters.length() >= 5) {
            accountRedPoint = parseFlag(filters, 0);
            giftRedPoint = parseFlag(filters, 1);
            guideRedPoint = parseFlag(filters, 2);
            ccRedPoint = parseFlag(filters, 3);
            messageRedPoint = parseFlag(filters, 4);
        }
    }

    /**
     * An entry counts as set when it unboxes to an int of 1 or more. An entry that is not an
     * Integer, such as 1.5 or "1", makes the cast throw; the exception is logged and the flag
     * reads false.
     */
    private Boolean parseFlag(JSONArray filters, int index) {
        Boolean flag = false;
        try {
            flag = (int) filters.get(index) >= 1;
        }catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
        }
        return flag;
    }
}
