/*
 * Loading dialog that plays a frame animation from construction until it is dismissed.
 */
package com.pelvobex.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.gamesdk.util.ActivityHelper;

/**
 * 加载弹窗
 */

public class PelvoBexLoadingDialog extends Dialog {

    private AnimationDrawable animationDrawable;

    public PelvoBexLoadingDialog(Context context) {
        this(context, ActivityHelper.getStyleResId("pelvobex_base_loading_dialog"));
    }

    public PelvoBexLoadingDialog(Context context, int style) {
        super(context, style);
        initUI(context);
    }

    public void initUI(Context context) {
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(context).inflate(ActivityHelper.getLayoutResId("pelvobex_dialog_loading"), null);
        // The inflated layout is added with wrap-content size, so the dialog is only as large as
        // its content.
        addContentView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        //初始化动画资源对象，执行动画
        ImageView loadingImg = rootView.findViewById(ActivityHelper.getIdResId("iv_loading"));
        loadingImg.setImageDrawable(ActivityHelper.getDrawableByName("pelvobex_anim_loading"));
        // The drawable named pelvobex_anim_loading must be an AnimationDrawable, or this cast
        // throws.
        animationDrawable = (AnimationDrawable) loadingImg.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void dismiss() {
        // Stops the animation before the dialog goes away. Nothing in this class restarts it, so a
        // dismissed instance shows a still image if shown again.
        animationDrawable.stop();
        super.dismiss();
    }
}
