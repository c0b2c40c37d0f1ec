/*
 * Gives the SDK the application context when the process starts, before any activity is created.
 */
package com.pelvobex.example;

import android.app.Application;

import com.pelvobex.zssdk.ZsSdk;

/** The example game's Application: hands its context to the SDK first. */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZsSdk.getInstance().initApplicationContext(this);
    }
}
