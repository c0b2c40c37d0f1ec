/*
 * Uses the SDK's splash screen on a black background and names GameActivity as the screen that
 * follows it.
 */
package com.pelvobex.example;

import android.graphics.Color;

import com.pelvobex.zssdk.activity.ZsSdkSplashActivity;

/** The example game's launcher: the SDK's splash, then the game screen. */
public class LaunchActivity extends ZsSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public Class getNextAcitivity() {
        return GameActivity.class;
    }
}
