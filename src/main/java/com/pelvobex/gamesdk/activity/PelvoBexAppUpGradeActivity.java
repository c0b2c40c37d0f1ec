/*
 * Shows an upgrade prompt whose title, text, link and type come from intent extras. The base class
 * runs readIntentData before setupViews, so the fields hold the intent values by the time the
 * views are filled, and a type of "2" hides the cancel button. Confirming opens the link in an
 * outside viewer, key-down events are consumed, and destroying the page tells the SDK helper that
 * the upgrade step has ended.
 */
package com.pelvobex.gamesdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.util.ActivityHelper;

public class PelvoBexAppUpGradeActivity extends PelvoBexBaseActivity {

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView sureView;

    /**
     * Filled from the "APPAAME_id" extra; when it equals forceUpdateType the cancel option is
     * removed in setupViews.
     */
    private String upgradeType = "1";

    private String forceUpdateType = "2";

    private String title = "";
    private String content = "";
    private String url = "";

    @Override
    public int getLayoutResId() {
        return ActivityHelper.getLayoutResId("activity_pelvobex_upgrade");
    }

    @Override
    public void initViews() {
        titleView = this.findView(TextView.class, ActivityHelper.getIdResId("tv_title"));
        contentView = this.findView(TextView.class, ActivityHelper.getIdResId("tv_content"));
        cancelView = this.findView(TextView.class, ActivityHelper.getIdResId("tv_cancel"));
        sureView = this.findView(TextView.class, ActivityHelper.getIdResId("tv_sure"));
    }

    @Override
    public void setupViews() {
        // An empty title leaves whatever text the layout defines.
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        contentView.setText(content);
        if(forceUpdateType.equals(upgradeType)) {
            cancelView.setVisibility(View.GONE);
        }
    }

    @Override
    public void readIntentData() {
        Intent data = this.getIntent();
        if (data != null) {
            if (data.hasExtra("APPAAME_title")) {
                title = data.getStringExtra("APPAAME_title");
            }
            if (data.hasExtra("APPAAME_url")) {
                url = data.getStringExtra("APPAAME_url");
            }
            if (data.hasExtra("APPAAME_id")) {
                // The type is read from the extra named "APPAAME_id", not from a separate type
                // key.
                upgradeType = data.getStringExtra("APPAAME_id");
            }
            if (data.hasExtra("APPAAME_content")) {
                content = data.getStringExtra("APPAAME_content");
            }
        }
    }


    @Override
    public void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //打开链接
                Uri uri = Uri.parse(url);
                // The page stays open after launching the viewer, so the prompt is still there
                // when the user comes back.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every ACTION_DOWN key event is consumed here, so the back key cannot close the page
        // through default handling.
        if(event.getAction()== KeyEvent.ACTION_DOWN){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(event.getAction()== 4){
            return  true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs however the page ends, including through the cancel button.
        PelvoBex.getInstance().gethelper().setUpgradeFinished(true);
    }
}
