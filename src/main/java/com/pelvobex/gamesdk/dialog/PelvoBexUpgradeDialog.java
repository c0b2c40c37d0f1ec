/*
 * Update prompt built from an AppConfig.UpdateConfig: it shows the title and content, and its
 * confirm button opens the update url with an ACTION_VIEW intent. When the update is forced, the
 * cancel button is hidden.
 */
package com.pelvobex.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.gamesdk.entity.AppConfig;
import com.pelvobex.gamesdk.util.ActivityHelper;

/**
 * 更新弹窗
 */

public class PelvoBexUpgradeDialog extends Dialog {

    TextView titleText;
    TextView contentText;
    TextView cancelText;
    TextView sureText;
    private AppConfig.UpdateConfig upgradeInfo;

    public PelvoBexUpgradeDialog(Context context, AppConfig.UpdateConfig info) {
        super(context, ActivityHelper.getStyleResId("common_dialog"));
        // upgradeInfo must be set before initViews reads it, and it stays in use for the confirm
        // click.
        this.upgradeInfo = info;
        initViews();
        setClickListeners();
    }

    private void setClickListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm launches the url but does not dismiss, so the dialog is still up when
                // the user returns.
                Uri uri = Uri.parse(upgradeInfo.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });

    }

    private void initViews() {
        View dialogView = LayoutInflater.from(getContext()).inflate(ActivityHelper.getLayoutResId("dialog_pelvobex_upgrade"), null);
        titleText = dialogView.findViewById(ActivityHelper.getIdResId("tv_dialog_title"));
        contentText = dialogView.findViewById(ActivityHelper.getIdResId("tv_dialog_content"));
        cancelText = dialogView.findViewById(ActivityHelper.getIdResId("tv_dialog_cancel"));
        sureText = dialogView.findViewById(ActivityHelper.getIdResId("tv_dialog_sure"));

        titleText.setText(upgradeInfo.getTitle());
        contentText.setText(upgradeInfo.getContent());

        // A forced update removes the cancel button, leaving confirm, which does not close the
        // dialog, as the only button.
        if (upgradeInfo.isForced()){
            cancelText.setVisibility(View.GONE);
        }

        setContentView(dialogView);

    }
}
