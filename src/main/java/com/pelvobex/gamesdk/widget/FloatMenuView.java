/*
 * Floating ball shown through WindowManager. createLayoutParams builds overlay parameters anchored
 * to the left or right edge, createView builds the ImageView once with a touch handler, and
 * destroyView drops it so the next createView builds a new one. A gesture counts as a tap unless
 * it travels more than 10 pixels on either axis: a tap calls the listener, and a drag moves the
 * window and on release snaps it to the nearer side. The side lives in a static field shared by
 * every instance and kept across view rebuilds.
 */
package com.pelvobex.gamesdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelvobex.gamesdk.util.ActivityHelper;

/**
 * 悬浮球: 拖动后停靠到最近的屏幕左右边缘, 点击时通知打开菜单.
 */
public class FloatMenuView extends BaseFloatWindow {
    /**
     * 悬浮球停靠的一侧: 1 左侧, 其余为右侧.
     */
    private static int position;
    private Context context;
    private WindowManager windowManager;
    private OnMenuClickListener listener;

    public interface OnMenuClickListener {
        void onClick();
    }

    public FloatMenuView(Context context, String packageName, WindowManager windowManager, OnMenuClickListener listener) {
        this.context = context;
        this.windowManager = windowManager;
        this.listener = listener;
    }

    public static void setPosition(int position) {
        FloatMenuView.position = position;
    }

    public static int getPosition() {
        return position;
    }

    /**
     * x为到停靠一侧边缘的距离, y为到顶部的距离.
     */
    @Override
    public WindowManager.LayoutParams createLayoutParams(int x, int y) {
        // TYPE_APPLICATION_OVERLAY needs API 26 and the overlay permission, and FLAG_NOT_FOCUSABLE
        // lets key input keep going to the window below.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With RIGHT gravity x is measured from the right edge, so the same x keeps the ball the
        // same distance from whichever side it is docked on.
        layoutParams.gravity = (position == 1 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
        layoutParams.x = x;
        layoutParams.y = y;
        return layoutParams;
    }

    /**
     * 在destroyView之前每次返回同一个View.
     */
    @Override
    public View createView() {
        if (view == null) {
            ImageView ball = new ImageView(context);
            ball.setImageDrawable(ActivityHelper.getDrawableByName("af_icon_menu_tab"));
            ball.setOnTouchListener(new View.OnTouchListener() {
                private float downX, downY;
                private int startX, startY;
                private boolean moved;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The deltas are computed before the action check, so on ACTION_DOWN they use
                    // the previous gesture's origin and are not used.
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // The window position at touch-down is the base for every move in this
                        // gesture, so createLayoutParams must have run first or layoutParams is
                        // null here.
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        moved = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Once the 10 pixel threshold is passed, the gesture stays a drag even if
                        // the finger returns near its start, so it will not fire a click.
                        moved = moved || Math.abs(dx) > 10 || Math.abs(dy) > 10;
                        if (moved) {
                            // On the right side x grows leftwards, so dx is negated: a 30 pixel
                            // drag to the left with the ball docked right gives dx = -30 and adds
                            // 30 to x.
                            layoutParams.x = startX + (int) (position == 1 ? dx : -dx);
                            layoutParams.y = startY + (int) dy;
                            windowManager.updateViewLayout(v, layoutParams);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!moved) {
                            listener.onClick();
                        } else {
                            // 松手后停靠到较近的一侧
                            position = event.getRawX() < context.getResources().getDisplayMetrics().widthPixels / 2 ? 1 : 2;
                            // The side picked from the release point is stored in the static
                            // position, so later createLayoutParams calls and other instances use
                            // it too, and a release at exactly half the width docks right. x goes
                            // to 0 so the ball sits on the edge while y keeps the dragged height.
                            layoutParams.gravity = (position == 1 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
                            layoutParams.x = 0;
                            windowManager.updateViewLayout(v, layoutParams);
                        }
                    }
                    // Consuming every event means the ImageView's own click handling never runs,
                    // and taps are detected only in this handler.
                    return true;
                }
            });
            view = ball;
        }
        return view;
    }

    @Override
    public void destroyView() {
        // Clears only the cached reference: the view is not removed from windowManager here, and
        // the next createView builds a new ball.
        view = null;
    }
}
