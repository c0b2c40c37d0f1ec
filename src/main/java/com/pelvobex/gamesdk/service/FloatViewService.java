package com.pelvobex.gamesdk.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.gamesdk.widget.FloatView;

import org.json.JSONArray;

/**
 * A bind-only service that owns a FloatView and five flags driving its red points. The flags are
 * kept even without a view and are pushed once a view is attached.
 */
public class  FloatViewService extends Service {

    private static final String TAG = "FloatService";
    private FloatBinder binder = new FloatBinder();

    private FloatView floatView;

    /**
     * Flag to red point: floatEnabled to account, tapEnabled to gift, moveEnabled to guide,
     * sideEnabled to cc, hideEnabled to message.
     */
    Boolean floatEnabled = false;
    Boolean tapEnabled = false;
    Boolean moveEnabled = false;
    Boolean sideEnabled = false;
    Boolean hideEnabled = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatView != null) {
            floatView.removeFloatView();
            floatView = null;
        }
    }

    private Boolean parseFlag(JSONArray filters, int index) {
        Boolean fraud = false;
        try {
            // A value of 1 or more is true. For example [1,0,2,0,-1] gives
            // true,false,true,false,false. A missing entry or a non-Integer such as 1.0 or "1"
            // throws and gives false.
            fraud = (int) filters.get(index) >= 1;
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
        }
        return fraud;
    }

    public void setFloatEnabled(Boolean v) {
        floatEnabled = v;
        if (floatView != null)
            floatView.setAccountRedPoint(v);
    }

    public void setTapEnabled(Boolean v) {
        tapEnabled = v;
        if (floatView != null)
            floatView.setGiftRedPoint(v);
    }

    public void setMoveEnabled(Boolean v) {
        moveEnabled = v;
        if (floatView != null)
            floatView.setGuideRedPoint(v);
    }

    public void setSideEnabled(Boolean v) {
        sideEnabled = v;
        if (floatView != null)
            floatView.setCcRedPoint(v);
    }

    public void setHideEnabled(Boolean v) {
        hideEnabled = v;
        if (floatView != null)
            floatView.setMessageRedPoint(v);
    }


    public class FloatBinder extends Binder {
        //连接的时候，在当前activity上创建float view
        void attachFloat(Activity newActivity) {
            SdkLog.error("FloatBinder","mFloatView onCreate");
            if (floatView != null) {
                // An existing view is moved to the new activity, otherwise a new one is made. The
                // stored flags are then pushed to it.
                floatView.resetFloatView(newActivity);
            } else {
                floatView = new FloatView();
                floatView.showFloatView(newActivity);
            }
            pushFlagsToView();
        }

        //解绑的时候，销毁float view
        void detachFloat() {
            if (floatView != null) {
                floatView.removeFloatView();
                floatView = null;
            }
        }

        public void recreateFloat(Activity newActivity) {
            // Removes the old view, replaces the reference and does not push the stored flags.
            if (floatView != null) {
                floatView.removeFloatView();
            }
            floatView = new FloatView();
            floatView.showFloatView(newActivity);
        }

        void applyConfig(JSONArray filters) {
            if (filters == null) return;
            // With fewer than five entries the whole array is ignored and the flags stay as they
            // were. Entries past index 4 are ignored.
            if (filters.length() >= 5) {
                floatEnabled = parseFlag(filters, 0);
                tapEnabled = parseFlag(filters, 1);
                moveEnabled = parseFlag(filters, 2);
                sideEnabled = parseFlag(filters, 3);
                hideEnabled = parseFlag(filters, 4);
                pushFlagsToView();
            }
        }

        private void pushFlagsToView() {
            // Dereferences floatView, so a view must already be attached.
            floatView.setAccountRedPoint(floatEnabled);
            floatView.setGiftRedPoint(tapEnabled);
            floatView.setGuideRedPoint(moveEnabled);
            floatView.setCcRedPoint(sideEnabled);
            floatView.setMessageRedPoint(hideEnabled);
            // The master red point is on when any one of the five flags is set.
            if (floatEnabled || tapEnabled || moveEnabled || sideEnabled || hideEnabled) {
                floatView.setShowRedPoint(true);
            } else {
                floatView.setShowRedPoint(false);
            }
        }


        /**
         * These setters mirror the service's own and write the same fields.
         */
        public void setFloatEnabled(Boolean v) {
            floatEnabled = v;
            if (floatView != null)
                floatView.setAccountRedPoint(v);
        }

        public void setTapEnabled(Boolean v) {
            tapEnabled = v;
            if (floatView != null)
                floatView.setGiftRedPoint(v);
        }

        public void setMoveEnabled(Boolean v) {
            moveEnabled = v;
            if (floatView != null)
                floatView.setGuideRedPoint(v);
        }

        public void setSideEnabled(Boolean v) {
            sideEnabled = v;
            if (floatView != null)
                floatView.setCcRedPoint(v);
        }

        public void setHideEnabled(Boolean v) {
            hideEnabled = v;
            if (floatView != null)
                floatView.setMessageRedPoint(v);
        }

    }

}
