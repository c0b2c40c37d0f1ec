/*
 * Bound service that owns the float view and the five red-point flags shown on it. Clients reach
 * it only through FloatBinder, which onBind returns unchanged on every bind. attachFloat shows or
 * reuses the view on an Activity and pushes the stored flags, and applyConfig parses a five-entry
 * array into the flags and pushes them. detachFloat removes the view. The flag fields belong to
 * the service, so they survive a detach and are pushed again on the next attach; onDestroy removes
 * any view still shown.
 */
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

public class  FloatViewService extends Service {

    private static final String TAG = "FloatService";
    /**
     * One binder per service instance, so all clients share the same view and flags.
     */
    private FloatBinder binder = new FloatBinder();

    /**
     * Null while no view is attached; set by attachFloat or recreateFloat and cleared by
     * detachFloat and onDestroy.
     */
    private FloatView floatView;

    /**
     * Whether each float menu item shows its red point: account, gift, guide, cc and message.
     */
    Boolean accountRedPoint = false;
    Boolean giftRedPoint = false;
    Boolean guideRedPoint = false;
    Boolean ccRedPoint = false;
    Boolean messageRedPoint = false;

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

    /**
     * An entry is on when it unboxes to an int of at least 1, e.g. 3 gives true and 0 gives false;
     * a non-Integer entry throws on the cast, is logged and counts as off.
     */
    private Boolean parseFlag(JSONArray filters, int index) {
        Boolean flag = false;
        try {
            flag = (int) filters.get(index) >= 1;
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
        }
        return flag;
    }

    /**
     * These setters change the stored flag and the matching view item only; they do not recompute
     * the overall red point, which pushFlagsToView alone sets.
     */
    public void setAccountRedPoint(Boolean v) {
        accountRedPoint = v;
        if (floatView != null)
            floatView.setAccountRedPoint(v);
    }

    public void setGiftRedPoint(Boolean v) {
        giftRedPoint = v;
        if (floatView != null)
            floatView.setGiftRedPoint(v);
    }

    public void setGuideRedPoint(Boolean v) {
        guideRedPoint = v;
        if (floatView != null)
            floatView.setGuideRedPoint(v);
    }

    public void setCcRedPoint(Boolean v) {
        ccRedPoint = v;
        if (floatView != null)
            floatView.setCcRedPoint(v);
    }

    public void setMessageRedPoint(Boolean v) {
        messageRedPoint = v;
        if (floatView != null)
            floatView.setMessageRedPoint(v);
    }


    /**
     * Inner class, so its methods read and write the enclosing service's floatView and flag fields
     * directly.
     */
    public class FloatBinder extends Binder {
        //连接的时候，在当前activity上创建float view
        void attachFloat(Activity newActivity) {
            SdkLog.error("FloatBinder","mFloatView onCreate");
            // An existing view is moved onto the new activity through resetFloatView instead of
            // being rebuilt; either way pushFlagsToView then brings it in line with the stored
            // flags.
            if (floatView != null) {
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

        /**
         * Unlike attachFloat, this always builds a new FloatView, even when one already exists.
         */
        public void recreateFloat(Activity newActivity) {
            // Removes the old view, replaces the reference and does not push the stored flags.
            if (floatView != null) {
                floatView.removeFloatView();
            }
            floatView = new FloatView();
            floatView.showFloatView(newActivity);
        }

        /**
         * Arrays shorter than five entries are ignored, leaving flags and view unchanged;
         * otherwise all five flags are replaced and pushed together.
         */
        void applyConfig(JSONArray filters) {
            if (filters == null) return;
            if (filters.length() >= 5) {
                accountRedPoint = parseFlag(filters, 0);
                giftRedPoint = parseFlag(filters, 1);
                guideRedPoint = parseFlag(filters, 2);
                ccRedPoint = parseFlag(filters, 3);
                messageRedPoint = parseFlag(filters, 4);
                pushFlagsToView();
            }
        }

        /**
         * Sets each item's red point, then turns the overall red point on when at least one flag
         * is true: only gift true gives setShowRedPoint(true), all five false gives
         * setShowRedPoint(false).
         */
        private void pushFlagsToView() {
            floatView.setAccountRedPoint(accountRedPoint);
            floatView.setGiftRedPoint(giftRedPoint);
            floatView.setGuideRedPoint(guideRedPoint);
            floatView.setCcRedPoint(ccRedPoint);
            floatView.setMessageRedPoint(messageRedPoint);
            if (accountRedPoint || giftRedPoint || guideRedPoint || ccRedPoint || messageRedPoint) {
                floatView.setShowRedPoint(true);
            } else {
                floatView.setShowRedPoint(false);
            }
        }


        /**
         * Binder setters act like the service's own setters: store the flag, forward it to the
         * view if one exists, and leave the overall indicator as it was.
         */
        public void setAccountRedPoint(Boolean v) {
            accountRedPoint = v;
            if (floatView != null)
                floatView.setAccountRedPoint(v);
        }

        public void setGiftRedPoint(Boolean v) {
            giftRedPoint = v;
            if (floatView != null)
                floatView.setGiftRedPoint(v);
        }

        public void setGuideRedPoint(Boolean v) {
            guideRedPoint = v;
            if (floatView != null)
                floatView.setGuideRedPoint(v);
        }

        public void setCcRedPoint(Boolean v) {
            ccRedPoint = v;
            if (floatView != null)
                floatView.setCcRedPoint(v);
        }

        public void setMessageRedPoint(Boolean v) {
            messageRedPoint = v;
            if (floatView != null)
                floatView.setMessageRedPoint(v);
        }

    }

}
