/*
 * Pass-through activity that reads the Class sent by ZsSdkSplashActivity, starts it if present and
 * finishes; a null or missing extra just closes it.
 */
package com.pelvobex.zssdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ZsSplashActivity extends Activity{

	private Class nextActivityname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Class implements Serializable, which is how it fits in the extra.
        nextActivityname = (Class)getIntent().getSerializableExtra(ZsSdkSplashActivity.NextClass);
        onFinish();
    }

    /**
     * 启动完成
     */
    public void onFinish() {
        if(nextActivityname != null) {
            Intent intent = new Intent();
            intent.setClass(this, nextActivityname);
            startActivity(intent);
        }
        finish();
    }
}
