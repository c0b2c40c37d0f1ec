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
     * One helper per process. getInstance is synchronized so concurrent first calls share one
     * instance.
     */
    private static FloatServiceHelper instance;

    private FloatViewService.FloatBinder floatBinder;
    private ServiceConnection serviceConnection;

    private Intent serviceIntent;

    private Activity activity;

    private String TAG = FloatServiceHelper.class.getName();

    private boolean bound = false;

    /**
     * Local copies let the getters answer before any connection exists.
     */
    private Boolean floatEnabled = false;
    private Boolean tapEnabled = false;
    private Boolean moveEnabled = false;
    private Boolean sideEnabled = false;
    private Boolean hideEnabled = false;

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

    public void bindFloatService(Activity newActivity) {
        activity = newActivity;
        // Rebinding first unbinds, which nulls serviceConnection but keeps serviceIntent. The
        // second block then builds the new connection.
        if (serviceIntent != null && serviceConnection != null) {
            unbindFloatService();
        }
        if(serviceIntent == null) {
            serviceIntent = new Intent(newActivity, FloatViewService.class);

            // Attaches to whichever activity is current when the connection completes, not when
            // bind was called.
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
        // Binding through the Application keeps the binding independent of the activity.
        // BIND_AUTO_CREATE creates the service if needed.
        newActivity.getApplication().bindService(serviceIntent, serviceConnection,  Context.BIND_AUTO_CREATE);
        bound = true;
    }

    public boolean isBound() {return bound;}

    public void unbindFloatService() {
        SdkLog.error(TAG,"destoryFloat");
        if (serviceConnection != null) {
            if (floatBinder != null) {
                // onServiceDisconnected is not called on an explicit unbind, so the view is
                // removed here. Needs activity to have been set by bindFloatService.
                floatBinder.detachFloat();
                floatBinder = null;
            }
            activity.getApplicationContext().unbindService(serviceConnection);
            serviceConnection = null;
            bound = false;
        }
    }

    public void updateConfig(JSONArray filters) {
        // Local flags are always updated. The array is forwarded when connected, otherwise it is
        // kept for replay.
        parseConfig(filters);
        if(floatBinder != null) {
            floatBinder.applyConfig(filters);
        } else {
            pendingConfig = filters;
        }
    }
    public Boolean getFloatEnabled() {
        return floatEnabled;
    }

    public void setFloatEnabled(Boolean enabled) {
        this.floatEnabled = enabled;
        if(floatBinder != null) {
            floatBinder.setFloatEnabled(enabled);
        }
    }

    public Boolean getTapEnabled() {
        return tapEnabled;
    }

    public void setTapEnabled(Boolean tapEnabled) {
        this.tapEnabled = tapEnabled;
        if(floatBinder != null) {
            floatBinder.setTapEnabled(tapEnabled);
        }
    }

    public Boolean getMoveEnabled() {
        return moveEnabled;
    }

    public void setMoveEnabled(Boolean enabled) {
        this.moveEnabled = enabled;
        if(floatBinder != null) {
            floatBinder.setMoveEnabled(enabled);
        }

    }

    public Boolean getSideEnabled() {
        return sideEnabled;
    }

    public void setSideEnabled(Boolean enabled) {
        this.sideEnabled = enabled;
        if(floatBinder != null) {
            floatBinder.setSideEnabled(enabled);
        }

    }

    public Boolean getHideEnabled() {
        return hideEnabled;
    }

    public void setHideEnabled(Boolean enabled) {
        this.hideEnabled = enabled;
        if(floatBinder != null) {
            floatBinder.setHideEnabled(enabled);
        }
    }

    void parseConfig (JSONArray filters) {
        if (filters == null) return;
        // Same five-entry rule as the service: shorter arrays leave the flags unchanged.
        if (filters.length() >= 5) {
            floatEnabled = parseFlag(filters, 0);
            tapEnabled = parseFlag(filters, 1);
            moveEnabled = parseFlag(filters, 2);
            sideEnabled = parseFlag(filters, 3);
            hideEnabled = parseFlag(filters, 4);
        }
    }

    private Boolean parseFlag(JSONArray filters, int index) {
        Boolean fraud = false;
        try {
            // Same rule as the service: a value of 1 or more is true, and a missing or non-Integer
            // entry is false.
            fraud = (int) filters.get(index) >= 1;
        }catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
        }
        return fraud;
    }
}
