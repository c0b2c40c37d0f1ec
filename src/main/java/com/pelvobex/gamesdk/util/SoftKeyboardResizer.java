/*
 * Shrinks the first child of the fl_webmain frame so it stays above the soft keyboard. bindToView
 * finds that child and installs a global-layout listener; on each layout, resizeContent compares
 * the visible window height with the last one seen and, when it changed, sets the child's height
 * to the visible height or back to the full root height. getInstance keeps one static instance
 * tied to the first Activity passed, and later calls ignore their argument.
 */
package com.pelvobex.gamesdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘自适应
 */
public class SoftKeyboardResizer {

    // 记录界面可以用的高度
    private int lastVisibleHeight;
    private View contentView;
    private Activity activity;
    private FrameLayout.LayoutParams layoutParams;
    private static SoftKeyboardResizer instance;

    public static SoftKeyboardResizer getInstance(Activity activity) {
        if (instance == null) {
            instance = new SoftKeyboardResizer(activity);
        }
        return instance;
    }
    public SoftKeyboardResizer(Activity activity) {
        this.activity = activity;
    }
    public void bindToView( View decorView){
        if(activity == null){
            return;
        }
        FrameLayout fl_webmain = decorView.findViewById(ActivityHelper.getIdResId("fl_webmain"));
        if(fl_webmain == null){
            return;
        }
        contentView = fl_webmain.getChildAt(0);
        if(contentView == null){
            return;
        }
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        resizeContent();
                    }
                });
        layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            // 界面变化了，按根布局高度与可用高度之差判断键盘是否弹出
            int bottomHeight = contentView.getRootView().getHeight();
            int softHeight = bottomHeight - visibleHeight;
            // The keyboard counts as open when it covers over a quarter of the root: with a 2000
            // px root and 1200 px visible, 800 > 500, so the height becomes 1200; with 1900
            // visible, 100 is below 500 and the full 2000 is used.
            if (softHeight > bottomHeight / 4) {
                layoutParams.height = bottomHeight - softHeight;
            } else {
                layoutParams.height = bottomHeight;
            }
            contentView.requestLayout();
            // 记录上一次界面可用的显示高度
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

}
