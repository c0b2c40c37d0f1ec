/*
 * Minimal AppCompatActivity that only shows the activity_pelvobex_usercenter layout, with no view
 * lookups, data or click handling.
 */
package com.pelvobex.gamesdk.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvobex.gamesdk.R;

public class PelvobexUserinfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelvobex_usercenter);
    }

}
