/*
 * Base launcher screen that an app subclasses to supply a background color and the next activity
 * class. On creation it sets up a full-screen, untitled window with a transparent background and
 * an invisible layout. It then hands the next class to ZsSplashActivity through an intent extra
 * and finishes itself, so it does not stay on the back stack.
 */
package com.pelvobex.zssdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 启动页
 */
public abstract class ZsSdkSplashActivity extends Activity {

    /**
     * Extra key under which the next activity's Class travels; ZsSplashActivity reads it back with
     * the same constant.
     */
    public static final String NextClass = "NextActivity";

    private ImageView imageView;
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        layout = new RelativeLayout(this);

        layout.setBackgroundColor(getBackgroundColor());
        layout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(imageView, params);
        setContentView(layout, layoutParams);

        Intent intent = new Intent();
        intent.putExtra(NextClass, getNextAcitivity());
        intent.setClass(this, ZsSplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 启动页背景色
     * @return
     */
    public abstract int getBackgroundColor();

    /**
     * 传入下个Activity的类
     * @return
     */
    public abstract Class getNextAcitivity();
}
