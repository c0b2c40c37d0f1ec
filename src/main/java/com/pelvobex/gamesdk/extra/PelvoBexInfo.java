/*
 * Mutable holder for the app configuration handed to the SDK: an Android Context plus an app id,
 * key and company number. Each is read and written through plain getters and setters with no
 * validation.
 */
package com.pelvobex.gamesdk.extra;

import android.content.Context;

public class PelvoBexInfo {
    private Context ctx;
    private int appId;
    private String appKey;
    private int appCompany;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getAppCompany() {
        return appCompany;
    }

    public void setAppCompany(int appCompany) {
        this.appCompany = appCompany;
    }

}
