/*
 * Error notice dialog that shows the given text under the fixed title "出现异常" with a single confirm
 * button, and both buttons only dismiss it. It reuses the dialog_pelvobex_upgrade layout and hides
 * that layout's cancel button.
 */
package com.pelvobex.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.gamesdk.util.ActivityHelper;

/**
 * 异常弹窗
 */

public class PelvoBexNoticeDialog extends Dialog {

    TextView titleText;
    TextView contentText;
    TextView cancelText;
    TextView sureText;

    private String content;

    public PelvoBexNoticeDialog(Context context, String content) {
        super(context, ActivityHelper.getStyleResId("dialog_pelvobex_notice"));
        // content is stored before initViews reads it, and initViews runs before
        // setClickListeners, which needs the button views that initViews finds.
        this.content = content;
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
                dismiss();
            }
        });

    }

    private void initViews() {
        View dialogView = LayoutInflater.from(getContext()).inflate(ActivityHelper.getLayoutResId("dialog_pelvobex_upgrade"), null);
        titleText = dialogView.findViewById(ActivityHelper.getIdResId("tv_dialog_title"));
        contentText = dialogView.findViewById(ActivityHelper.getIdResId("tv_dialog_content"));
        cancelText = dialogView.findViewById(ActivityHelper.getIdResId("tv_dialog_cancel"));
        sureText = dialogView.findViewById(ActivityHelper.getIdResId("tv_dialog_sure"));

        titleText.setText("出现异常");
        // With cancel hidden, the confirm button is the only on-screen way to close the dialog.
        cancelText.setVisibility(View.GONE);
        contentText.setText(content);

        setContentView(dialogView);

    }
}
