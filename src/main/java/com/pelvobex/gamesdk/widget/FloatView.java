/*
 * Shows a draggable floating logo over an activity through its window manager. On release the logo
 * snaps to the left or right edge, it swaps to a half image after a countdown, and a tap opens a
 * side menu of account, gift, guide, cc and message entries. Both public entry points run setUp,
 * which builds the window params, inflates the layout, binds the menu views, measures the right
 * menu once it is laid out, attaches the touch listener and starts the hide timer. Touch events
 * flow down, move, up; the release picks the side, places the badge, restarts the timer and
 * toggles the menu when the finger barely moved. Per-item red-point flags drive each item's dots
 * and the single badge on the logo, while windowManager and statusBarHeight are static and shared
 * by all instances.
 */
package com.pelvobex.gamesdk.widget;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.AccountManager;
import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.service.FloatServiceHelper;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.SdkLog;

public class FloatView implements View.OnClickListener {

    private String logTag = "FloatView";

    /**
     * Static, so all instances share it; initLayoutParams reassigns it from the current activity
     * on each setUp, and the handler, menus and drag code all add, update and remove floatView
     * through it.
     */
    private static WindowManager windowManager;

    /**
     * floatView is the inflated root that lives in the window manager; setUp removes any earlier
     * one before inflating a new one.
     */
    private View floatView, secondaryView;

    private Activity activity;

    /**
     * Subtracted from screenWidth when the logo docks right; 0 whenever getNavigationBarHeight
     * rejects the bar, for example when it reports 48 px.
     */
    private int navBarHeight = 0;

    /**
     * Rebuilt by each setUp; cancelled while the finger is down or a menu opens, and restarted
     * after a release, a menu close or a left-menu collapse. Only its finish does anything.
     */
    private CountDownTimer hideTimer;
    /**
     * With these values the logo half-hides 3000 ms after the last restart; the 1000 ms ticks do
     * nothing.
     */
    private int hideDelay = 3000;
    private int tickInterval = 1000;

    /**
     * Static and shared; 0 when the activity window has FLAG_FULLSCREEN, otherwise the system
     * status bar height. Raw touch Y is reduced by it so it lines up with the window's y
     * coordinate.
     */
    private static int statusBarHeight;

    private PopupWindow popupWindow;

    /**
     * One params object for the window's whole life: drag, docking and menu moves edit x and y in
     * place and then push them with updateViewLayout or a fresh addView.
     */
    private WindowManager.LayoutParams layoutParams;

    private float touchOffsetX; // 触屏位置相对于浮动桌面图表坐标原点的X偏移

    private float touchOffsetY; // 触屏位置相对于浮动桌面图表矩阵坐标原点的Y偏移

    private float downRawX;// 手指放下屏幕时相对于原点的X坐标

    private float downRawY;// 手指放下屏幕时相对于原点的Y坐标

    private float rawX;// 手指当前相对于原点的X坐标

    private float rawY;// 手指当前相对于原点的Y坐标

    private int sizeDp = 85;

    /**
     * Docked edge, 0 for left or 1 for right. It picks the starting x, the half-hidden image,
     * which menu opens and which side of the logo shows the badge; onTouchUp sets it on every
     * release.
     */
    private int sideLeft = 0;

    private int sideRight = 1;

    private int side = sideLeft;

    /**
     * Right edge of the activity's visible display frame in px; onTouchUp docks right at this
     * value minus navBarHeight and splits left from right at half of it.
     */
    private int screenWidth;

    /**
     * Set once halfHideLogo swaps in a half image; onTouchDown checks it to bring back the full
     * icon.
     */
    private Boolean isHalfHidden = false;

    /**
     * Whether the logo badge is wanted; setShowRedPoint writes it, and showRedPointBySide reads it
     * after each release and each inflate.
     */
    private Boolean showRedPoint = false;


    /**
     * Recomputed from the two menus' visibility at the start of toggleMenu and hideMenus, so a
     * stale value never decides what happens.
     */
    private Boolean menuOpen = false;


    private LinearLayout mainView, leftMenu, rightMenu;

    /**
     * Measured size of the right menu; both stay 0 until measureRightMenu's first layout pass.
     * menuWidth moves x left when the right menu opens and back when hideMenus closes it.
     */
    private int menuHeight = 0, menuWidth = 0;

    private ImageView logoImage;

    private RelativeLayout logosLayout, redPointLayout;

    private TextView leftRedPoint, rightRedPoint, leftAccount, leftGift, leftGuide, leftCc,
            leftMessage, rightMenuAccount,
            rightMenuGift, rightMenuGuide,
            rightMenuCc, rightMenuMessage;

    private ImageView leftBack, rightBack;

    private ImageView leftRedPointAccount, leftRedPointGuide, leftRedPointGift, leftRedPointCc, leftRedPointMessage,
            rightRedPointAccount, rightRedPointGuide, rightRedPointGift, rightRedPointCc, rightRedPointMessage;

    private LinearLayout rightContent, leftContent;

    private LayoutTransition leftContentTransition, rightContentTransition;

    /**
     * What-codes for messageHandler; showRedPointBySide posts the two badge codes, so the badge
     * change runs on a later looper pass.
     */
    private int msgIdle = 110, msgShowView = 111, msgLeftRedPoint = 121, msgRightRedPoint = 122;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this FloatView; that thread must have a looper, and because the branches touch views
     * it should be the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgIdle) {
            }
            if (msg.what == msgShowView) {
                // The view must not already be in the window manager here, since adding an
                // attached view again fails.
                windowManager.addView(floatView, layoutParams);
                logosLayout.setVisibility(View.VISIBLE);
            }
            // The left and right badges are exclusive: each branch shows its own dot inside the
            // visible holder and hides the other.
            if (msg.what == msgLeftRedPoint) {
                redPointLayout.setVisibility(View.VISIBLE);
                leftRedPoint.setVisibility(View.VISIBLE);
                rightRedPoint.setVisibility(View.GONE);
            }
            if (msg.what == msgRightRedPoint) {
                redPointLayout.setVisibility(View.VISIBLE);
                leftRedPoint.setVisibility(View.GONE);
                rightRedPoint.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * One flag per menu item; the matching setter keeps that item's two dots in step with it, and
     * any true flag makes the logo badge show.
     */
    private Boolean accountRedPoint = false, giftRedPoint = false, guideRedPoint = false,
            ccRedPoint = false, messageRedPoint = false;

    /**
     * Both entry points store the activity and rebuild the whole view, removing the window and
     * timer of the view shown before.
     */
    public void showFloatView(Activity activity) {
        this.activity = activity;
        setUp();
    }

    public void resetFloatView(Activity activity) {
        this.activity = activity;
        setUp();
    }

    /**
     * Order matters: initLayoutParams sets the windowManager and layoutParams that
     * inflateFloatView needs to add the view, initMenus binds views that measureRightMenu uses,
     * initListeners needs logoImage from the inflate, and the timer starts last.
     */
    private void setUp() {
        // floatView is null only before the first setUp, so later calls drop the old view and
        // timer before building anew.
        if (floatView != null) {
            removeFloatView();
        }
        initLayoutParams();
        inflateFloatView();
        initMenus();
        measureRightMenu();
        initListeners();
        startHideTimer();
    }

    /**
     * The right menu is shown for one layout pass so it gets a real size, then hidden again. Until
     * that pass menuWidth is 0, so a right-side open before it would shift x by the view width
     * alone.
     */
    private void measureRightMenu() {
        if (rightMenu != null) {
            rightMenu.setVisibility(View.VISIBLE);
            rightMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so it runs once; otherwise every later layout, including the
                    // one after the right menu opens, would hide the menu again.
                    rightMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    menuHeight = rightMenu.getMeasuredHeight();
                    menuWidth = rightMenu.getMeasuredWidth();
                    Log.e("TAG", "vHeight" + menuHeight);
                    Log.e("TAG", "vWidth" + menuWidth);
                    rightMenu.setVisibility(View.GONE);
                }
            });
        }
    }

    private void startHideTimer() {
        // Every setUp makes a fresh timer; removeFloatView has already cancelled the one before
        // it.
        hideTimer = new CountDownTimer(hideDelay, tickInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Only swaps the image; the window does not move.
                halfHideLogo();
            }
        };
        hideTimer.start();
    }

    private void initMenus() {

        // Ids are resolved by name at run time through ActivityHelper; both menus start GONE so
        // only the logo shows.
        leftMenu = floatView.findViewById(ActivityHelper.getIdResId("ll_left_menu"));
        leftMenu.setVisibility(View.GONE);
        rightMenu = floatView.findViewById(ActivityHelper.getIdResId("ll_right_menu"));
        rightMenu.setVisibility(View.GONE);
        leftBack = floatView.findViewById(ActivityHelper.getIdResId("iv_left_back"));
        leftAccount = floatView.findViewById(ActivityHelper.getIdResId("tv_leftmenu_account"));
        leftGift = floatView.findViewById(ActivityHelper.getIdResId("tv_leftmenu_gift"));
        leftGuide = floatView.findViewById(ActivityHelper.getIdResId("tv_leftmenu_guide"));
        leftCc = floatView.findViewById(ActivityHelper.getIdResId("tv_leftmenu_cc"));
        leftMessage = floatView.findViewById(ActivityHelper.getIdResId("tv_leftmenu_message"));

        rightRedPointMessage = floatView.findViewById(ActivityHelper.getIdResId("iv_rightredpoint_message"));
        rightRedPointCc = floatView.findViewById(ActivityHelper.getIdResId("iv_rightredpoint_cc"));
        rightRedPointGuide = floatView.findViewById(ActivityHelper.getIdResId("iv_rightredpoint_guide"));
        rightRedPointGift = floatView.findViewById(ActivityHelper.getIdResId("iv_rightredpoint_gift"));
        rightRedPointAccount = floatView.findViewById(ActivityHelper.getIdResId("iv_rightredpoint_account"));

        rightBack = floatView.findViewById(ActivityHelper.getIdResId("iv_right_back"));
        rightMenuAccount = floatView.findViewById(ActivityHelper.getIdResId("tv_rightmenu_account"));
        rightMenuGift = floatView.findViewById(ActivityHelper.getIdResId("tv_rightmenu_gift"));
        rightMenuGuide = floatView.findViewById(ActivityHelper.getIdResId("tv_rightmenu_guide"));
        rightMenuCc = floatView.findViewById(ActivityHelper.getIdResId("tv_rightmenu_cc"));
        rightMenuMessage = floatView.findViewById(ActivityHelper.getIdResId("tv_rightmenu_message"));

        leftRedPointAccount = floatView.findViewById(ActivityHelper.getIdResId("iv_leftredpoint_account"));
        leftRedPointGift = floatView.findViewById(ActivityHelper.getIdResId("iv_leftredpoint_gift"));
        leftRedPointGuide = floatView.findViewById(ActivityHelper.getIdResId("iv_leftredpoint_guide"));
        leftRedPointCc = floatView.findViewById(ActivityHelper.getIdResId("iv_leftredpoint_cc"));
        leftRedPointMessage = floatView.findViewById(ActivityHelper.getIdResId("iv_leftredpoint_message"));

        rightContent = floatView.findViewById(ActivityHelper.getIdResId("ll_right_content"));
        leftContent = floatView.findViewById(ActivityHelper.getIdResId("ll_left_content"));
        // Each item exists once per side; both copies share onClick, which tells them apart by
        // identity.
        leftAccount.setOnClickListener(this);
        rightMenuAccount.setOnClickListener(this);
        leftGift.setOnClickListener(this);
        rightMenuGift.setOnClickListener(this);
        leftGuide.setOnClickListener(this);
        rightMenuGuide.setOnClickListener(this);
        leftCc.setOnClickListener(this);
        rightMenuCc.setOnClickListener(this);
        leftMessage.setOnClickListener(this);
        rightMenuMessage.setOnClickListener(this);

        leftBack.setOnClickListener(this);
        rightBack.setOnClickListener(this);

        initMenuTransitions();
    }

    /**
     * Children appearing in the left content slide in from translationX -1000 to 0 while fading
     * in; in the right content they come from +1000. Both transitions last 400 ms.
     */
    private void initMenuTransitions() {
        leftContentTransition = new LayoutTransition();
        rightContentTransition = new LayoutTransition();
        leftContentTransition.setDuration(400);
        rightContentTransition.setDuration(400);
        PropertyValuesHolder rightAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder rightX = PropertyValuesHolder.ofFloat("translationX", -1000f, 0f);
        // The null target is filled in for each child by LayoutTransition when it plays the
        // animator.
        ObjectAnimator rightAnim = ObjectAnimator.ofPropertyValuesHolder((Object) null, rightX, rightAlpha);
        PropertyValuesHolder leftAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder leftX = PropertyValuesHolder.ofFloat("translationX", 1000f, 0f);
        ObjectAnimator leftAnim = ObjectAnimator.ofPropertyValuesHolder((Object) null, leftX, leftAlpha);
        // With no CHANGE_APPEARING animator, siblings jump to their new places instead of sliding.
        leftContentTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        leftContentTransition.setAnimator(LayoutTransition.APPEARING, rightAnim);
        rightContentTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        rightContentTransition.setAnimator(LayoutTransition.APPEARING, leftAnim);
        rightContent.setLayoutTransition(rightContentTransition);
        leftContent.setLayoutTransition(leftContentTransition);
    }

    private void halfHideLogo() {
        Log.e("TAG", "change position");
        if (logoImage != null) {
            isHalfHidden = true;
            if (side == sideLeft) {
                logoImage.setImageDrawable(ActivityHelper.getDrawableByName("af_icon_menu_half_left"));
            } else if (side == sideRight) {
                logoImage.setImageDrawable(ActivityHelper.getDrawableByName("af_icon_menu_half_right"));
            }
        }
    }

    /**
     * Reads screen sizes from the current activity and sets the starting spot: left dock at x 0,
     * right dock at x screenWidth, both at half the display height, so a 1920 px tall display puts
     * y at 960.
     */
    private void initLayoutParams() {
        windowManager = activity.getWindowManager();

        // 设置layoutParams属性
        Rect vis = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(vis);
        screenWidth = vis.right;

        navBarHeight = getNavigationBarHeight(activity);

        int screenHeight =  windowManager.getDefaultDisplay().getHeight();

        // WRAP_CONTENT lets the window take the size of whatever is visible, the logo or a menu;
        // TYPE_APPLICATION_PANEL ties the window to the activity's own window.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                552, PixelFormat.RGBA_8888);

        // Assigning flags replaces the value passed to the constructor, leaving only
        // FLAG_NOT_FOCUSABLE so key input keeps going to the activity.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角，便于调整坐标
        if (side == sideLeft) {
            layoutParams.x = 0;
            layoutParams.y = screenHeight / 2;
        } else {
            layoutParams.x = screenWidth;
            layoutParams.y = screenHeight / 2;
        }
    }

    /**
     * Inflates with no parent because the window manager becomes its container. It binds the badge
     * views and hides both, then lets showRedPointBySide post a badge message that runs after this
     * method returns.
     */
    private void inflateFloatView() {
        sizeDp = dpToPx(activity, sizeDp);
        floatView = LayoutInflater.from(activity).inflate(
                ActivityHelper.getLayoutResId("pelvobex_view_floatview"), null);

        leftRedPoint = floatView
                .findViewById(ActivityHelper.getIdResId("tv_left_redpoint"));
        rightRedPoint = floatView
                .findViewById(ActivityHelper.getIdResId("tv_right_redpoint"));
        redPointLayout = floatView
                .findViewById(ActivityHelper.getIdResId("rl_redpoint"));
        leftRedPoint.setVisibility(View.GONE);
        rightRedPoint.setVisibility(View.GONE);

        logosLayout = floatView
                .findViewById(ActivityHelper.getIdResId("rl_floatview_logos"));
        logoImage = floatView.findViewById(ActivityHelper
                .getIdResId("iv_floatview_logo"));
        mainView = floatView.findViewById(ActivityHelper
                .getIdResId("ll_floatview_mainview"));

        showRedPointBySide();

        // A fullscreen window has no status bar above it, so touch Y needs no correction.
        if ((((activity.getWindow().getAttributes()).flags) & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = getStatusBarHeight(activity);
        }
        windowManager.addView(floatView, layoutParams);
    }

    private void initListeners() {
        // Returns true for every action so the logo owns the whole gesture; taps are therefore
        // found in onTouchUp by distance, not by a click listener.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchDown(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        onTouchUp(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onTouchMove(event);
                        break;
                }
                return true;
            }
        };
        logoImage.setOnTouchListener(touchListener);
        // Clicks on the main area only log.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkLog.error("click_main ", "click_main");
            }
        });
    }

    /**
     * Without a user token, this opens login and leaves the menu unchanged. Opening on the right
     * moves x left so the menu ends where the logo ended: x 1000, view width 170, menuWidth 600
     * gives x 570.
     */
    private void toggleMenu() {
        SdkLog.error("showmenus ", "showmenus");
        if (!LoginSessionManager.getInstance().hasUserToken()) {
            PelvoBex.getInstance().showLoginView(activity);
            return;
        }
        // Whether a menu is open is judged from visibility, not from menuOpen.
        if (leftMenu.getVisibility() == View.VISIBLE) {
            menuOpen = true;
        } else if (rightMenu.getVisibility() == View.VISIBLE) {
            menuOpen = true;
        } else {
            menuOpen = false;
        }
        if (menuOpen) {
            menuOpen = false;
            // The view is removed before the visibility changes and added back after, so the
            // window returns with the current layoutParams.
            windowManager.removeViewImmediate(floatView);
            rightMenu.setVisibility(View.GONE);
            leftMenu.setVisibility(View.GONE);
            windowManager.addView(floatView, layoutParams);
        } else {
            menuOpen = true;
            // Stops the half-hide while a menu is open.
            hideTimer.cancel();
            if (side == sideLeft) {
                windowManager.removeViewImmediate(floatView);
                leftMenu.setVisibility(View.VISIBLE);
                rightMenu.setVisibility(View.GONE);
                logosLayout.setVisibility(View.GONE);
                if (floatView.getParent() == null) {
                    windowManager.addView(floatView, layoutParams);
                }
            } else {
                windowManager.removeViewImmediate(floatView);
                leftMenu.setVisibility(View.GONE);
                rightMenu.setVisibility(View.VISIBLE);
                logosLayout.setVisibility(View.GONE);
                layoutParams.x = layoutParams.x - menuWidth
                        + floatView.getWidth();
                windowManager.addView(floatView, layoutParams);
            }
        }
    }

    /**
     * Called from onTouchMove while the finger moves; it shows mainView again and restarts the
     * full countdown, even when the left menu was already hidden.
     */
    private void closeLeftMenu() {
        if (leftMenu.getVisibility() == View.VISIBLE) {
            leftMenu.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
        }
        hideTimer.start();
    }

    /**
     * Any menu or back click first requires a user token, else the login view opens. For a tapped
     * item whose red point is set, clearRedPoint gets that item's code (1 to 5) and one
     * FloatServiceHelper flag is turned off. Then the menus close and that red point clears.
     */
    @Override
    public void onClick(View v) {
        if (!LoginSessionManager.getInstance().hasUserToken()) {
            PelvoBex.getInstance().showLoginView(activity);
            return;
        }

        // Either back arrow closes whichever menu is open.
        if (v == leftBack) {
            hideMenus();
        }

        if (v == rightBack) {
            hideMenus();
        }

        // openMainPageAt gets 0 for account, 1 for gift, 2 for guide and 4 for message; cc calls
        // openService instead.
        if (v == leftAccount || v == rightMenuAccount) {
            if (activity != null) {
                PelvoBex.getInstance().gethelper().openMainPageAt(activity, 0);
                // The account-manager and service flags are cleared only when this item had a red
                // point; the local dot is cleared in every case.
                if (accountRedPoint) {
                    AccountManager.getInstance().clearRedPoint(1);
                    FloatServiceHelper.getInstance().setAccountRedPoint(false);
                }
                hideMenus();
                setAccountRedPoint(false);
                updateRedPointVisibility();
            }
        }
        if (v == leftGift || v == rightMenuGift) {
            if (activity != null) {
                PelvoBex.getInstance().gethelper().openMainPageAt(activity, 1);
                if (giftRedPoint) {
                    AccountManager.getInstance().clearRedPoint(2);
                    FloatServiceHelper.getInstance().setGiftRedPoint(false);
                }
                hideMenus();
                setGiftRedPoint(false);
                updateRedPointVisibility();
            }
        }
        if (v == leftGuide || v == rightMenuGuide) {
            if (activity != null) {
                PelvoBex.getInstance().gethelper().openMainPageAt(activity, 2);
                if (guideRedPoint) {
                    AccountManager.getInstance().clearRedPoint(3);
                    FloatServiceHelper.getInstance().setGuideRedPoint(false);
                }
                hideMenus();
                setGuideRedPoint(false);
                updateRedPointVisibility();
            }
        }
        if (v == leftCc || v == rightMenuCc) {
            if (activity != null) {
                PelvoBex.getInstance().gethelper().openService(activity);
                if (ccRedPoint) {
                    AccountManager.getInstance().clearRedPoint(4);
                    FloatServiceHelper.getInstance().setCcRedPoint(false);
                }
                hideMenus();
                setCcRedPoint(false);
                updateRedPointVisibility();
            }
        }
        if (v == leftMessage || v == rightMenuMessage) {
            if (activity != null) {
                PelvoBex.getInstance().gethelper().openMainPageAt(activity, 4);
                if (messageRedPoint) {
                    AccountManager.getInstance().clearRedPoint(5);
                    FloatServiceHelper.getInstance().setMessageRedPoint(false);
                }
                hideMenus();
                setMessageRedPoint(false);
                updateRedPointVisibility();
            }
        }
    }

    /**
     * Only one of the two blocks below runs: the first hides both menus, so the right-menu check
     * then sees GONE. Each block re-adds the view, shows the logo again and restarts the hide
     * timer.
     */
    private void hideMenus() {
        if (leftMenu.getVisibility() == View.VISIBLE) {
            menuOpen = true;
        } else if (rightMenu.getVisibility() == View.VISIBLE) {
            menuOpen = true;
        } else {
            menuOpen = false;
        }
        if (leftMenu.getVisibility() == View.VISIBLE) {
            windowManager.removeViewImmediate(floatView);
            rightMenu.setVisibility(View.GONE);
            leftMenu.setVisibility(View.GONE);
            windowManager.addView(floatView, layoutParams);
            logosLayout.setVisibility(View.VISIBLE);
            hideTimer.start();
        }
        if (rightMenu.getVisibility() == View.VISIBLE) {
            windowManager.removeViewImmediate(floatView);
            // Undoes the open-time shift using the logo's measured width: x 570, menuWidth 600 and
            // logo width 170 give x 1000.
            layoutParams.x = layoutParams.x + menuWidth
                    - logoImage.getMeasuredWidth();
            rightMenu.setVisibility(View.GONE);
            leftMenu.setVisibility(View.GONE);
            windowManager.addView(floatView, layoutParams);
            logosLayout.setVisibility(View.VISIBLE);
            hideTimer.start();
        }
    }

    /**
     * When the logo is half-hidden, the full icon comes back and the window is refreshed before
     * the drag starts.
     */
    private void onTouchDown(MotionEvent event) {
        if (isHalfHidden) {
            if (logoImage != null) {
                logoImage.setImageDrawable(ActivityHelper
                        .getDrawableByName("af_icon_menu_tab"));
            }
            updateLayout();
        }
        // Offsets of the touch inside the logo; onTouchMove subtracts them so the touched point
        // stays under the finger.
        touchOffsetX = event.getX();
        touchOffsetY = event.getY();
        downRawX = event.getRawX();
        // Down Y is stored already reduced by statusBarHeight; onTouchUp accounts for that when it
        // measures movement.
        downRawY = event.getRawY() - statusBarHeight;
        rawX = event.getRawX();
        rawY = event.getRawY() - statusBarHeight;
        // 悬浮窗口移动前关闭自动隐藏计时器
        hideTimer.cancel();
    }

    private View.OnTouchListener touchListener;

    /**
     * Does nothing while popupWindow is null, which is how removeFloatView leaves it.
     */
    public void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void onTouchMove(MotionEvent event) {
        // 手指滑动后悬浮窗位置跟着手指移动
        rawX = event.getRawX();
        rawY = event.getRawY();
        // 手指移动后收起左侧菜单
        if (rawX != downRawX && rawY != downRawY) {
            // Runs only when both coordinates differ from the down point.
            closeLeftMenu();
        }
        // Worked case: raw (400, 900), touch offset (30, 40) and statusBarHeight 60 give x 370 and
        // y 800.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY - statusBarHeight);

        updateLayout();
    }

    private void onTouchUp(MotionEvent event) {

        rawX = event.getRawX();
        rawY = event.getRawY();

        // The integer half of screenWidth splits the sides: with 1080, a release at raw x 539
        // docks left at x 0, and one at 540 docks right at 1080 minus navBarHeight. Y stays where
        // the drag left it.
        if (rawX < screenWidth / 2) {
            layoutParams.x = 0;
            side = sideLeft;
        } else {
            layoutParams.x = screenWidth - navBarHeight;
            side = sideRight;
        }
        // 根据贴边位置显示红点
        showRedPointBySide();
        // Restarted before toggleMenu, which cancels it again when it opens a menu.
        hideTimer.start();
        updateLayout();
        int moveX = (int) Math.abs(rawX - downRawX);
        // downRawY already had statusBarHeight taken off, so subtracting it again compares raw
        // values: down raw 900 with a 60 px bar and up raw 905 give 5.
        int moveY = (int) Math.abs(rawY - downRawY - statusBarHeight);
        // 当手指抬起的位置在指定范围内，切换菜单
        if (moveX <= 15 && moveY <= 15) {
            // A release within 15 px of the down point on both axes counts as a tap.
            toggleMenu();
        }
    }


    /**
     * Any exception is swallowed, so calling this before setUp, when there is no timer yet, or for
     * a view not in the window just returns.
     */
    public void removeFloatView() {
        try {


            hideTimer.cancel();
            popupWindow = null;
            windowManager.removeViewImmediate(floatView);
        } catch (Exception e) {
        }
    }

    /**
     * Goes through messageHandler, so the badge appears on a later looper pass; a left dock shows
     * the right dot and a right dock shows the left one.
     */
    private void showRedPointBySide() {
        if (showRedPoint) {
            if (side == sideLeft) {
                Message mMessage = new Message();
                mMessage.what = msgRightRedPoint;
                messageHandler.sendMessage(mMessage);
            } else {
                Message mMessage = new Message();
                mMessage.what = msgLeftRedPoint;
                messageHandler.sendMessage(mMessage);
            }
        }
    }

    /**
     * Does nothing before an activity is set; otherwise it pushes the edited layoutParams to the
     * attached view.
     */
    private void updateLayout() {
        if (activity == null) {
            return;
        }
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * Adds 0.5 before truncating, so it rounds to the nearest pixel: 85 dp at density 2.75 is
     * 233.75 + 0.5, giving 234 px.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Reads the platform's internal status_bar_height dimen id by reflection and converts it to
     * pixels; any failure is printed and 0 comes back.
     */
    public static int getStatusBarHeight(Activity context) {
        int statusHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object r = c.newInstance();
            int id = (Integer) c.getField("status_bar_height")
                    .get(r);
            statusHeight = context.getResources().getDimensionPixelSize(id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Uses the same reflective lookup for navigation_bar_height. Returns 0 for a null activity, a
     * failed lookup, a value of 50 px or less, or when isNavigationBarShown reports no navigation bar.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        SdkLog.error("TAG", "rect: " + rect.top + "-" + rect.right + "-" + rect.bottom + "-" + rect.bottom);
        int navigationBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object r = c.newInstance();
            int id = Integer.parseInt(c
                    .getField("navigation_bar_height")
                    .get(r).toString());
            navigationBarHeight = activity.getResources()
                    .getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (navigationBarHeight <= 50) {
            return 0;
        }
        if (!isNavigationBarShown(activity.getWindowManager())) {
            return 0;
        }
        return navigationBarHeight;
    }

    /**
     * This helper and resetSystemUi each write a fixed flag value to the decor view's system UI
     * visibility and do nothing for a null activity.
     */
    private void enterImmersiveMode(Activity activity) {
        if (activity == null) {
            return;
        }
        int uiOptions = 12038;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    private void resetSystemUi(Activity activity) {
        if (activity == null) {
            return;
        }
        int uiOptions = 10000;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    // 判断是否显示虚拟按键栏
    public static boolean isNavigationBarShown(WindowManager windowManager) {
        // getRealMetrics needs API 17, so older devices are taken to show a bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Compares the full display with the app's usable area, and any shortfall counts: a real
        // height of 2340 against 2210 returns true.
        return realHeight - displayHeight > 0 || realWidth - displayWidth > 0;

    }

    /**
     * Needs the item dot views bound by initMenus, so call it only after showFloatView or
     * resetFloatView. The gift, guide, cc and message setters follow the same pattern.
     */
    public void setAccountRedPoint(Boolean flag) {
        accountRedPoint = flag;
        if (flag) {
            leftRedPointAccount.setVisibility(View.VISIBLE);
            rightRedPointAccount.setVisibility(View.VISIBLE);
        } else {
            leftRedPointAccount.setVisibility(View.GONE);
            rightRedPointAccount.setVisibility(View.GONE);
        }
        updateRedPointVisibility();
    }

    public void setGiftRedPoint(Boolean flag) {
        giftRedPoint = flag;
        if (flag) {
            leftRedPointGift.setVisibility(View.VISIBLE);
            rightRedPointGift.setVisibility(View.VISIBLE);
        } else {
            leftRedPointGift.setVisibility(View.GONE);
            rightRedPointGift.setVisibility(View.GONE);
        }
        updateRedPointVisibility();
    }

    public void setGuideRedPoint(Boolean flag) {
        guideRedPoint = flag;
        if (flag) {
            leftRedPointGuide.setVisibility(View.VISIBLE);
            rightRedPointGuide.setVisibility(View.VISIBLE);
        } else {
            leftRedPointGuide.setVisibility(View.GONE);
            rightRedPointGuide.setVisibility(View.GONE);
        }
        updateRedPointVisibility();
    }

    public void setCcRedPoint(Boolean flag) {
        ccRedPoint = flag;
        if (flag) {
            leftRedPointCc.setVisibility(View.VISIBLE);
            rightRedPointCc.setVisibility(View.VISIBLE);
        } else {
            leftRedPointCc.setVisibility(View.GONE);
            rightRedPointCc.setVisibility(View.GONE);
        }
        updateRedPointVisibility();
    }

    public void setMessageRedPoint(Boolean flag) {
        messageRedPoint = flag;
        if (flag) {
            leftRedPointMessage.setVisibility(View.VISIBLE);
            rightRedPointMessage.setVisibility(View.VISIBLE);
        } else {
            leftRedPointMessage.setVisibility(View.GONE);
            rightRedPointMessage.setVisibility(View.GONE);
        }
        updateRedPointVisibility();
    }

    /**
     * Builds nothing; the views and the window exist only after showFloatView or resetFloatView.
     */
    public FloatView() {

    }

    /**
     * The badge shows when at least one of the five item flags is true.
     */
    public void updateRedPointVisibility() {
        if (!accountRedPoint && !giftRedPoint && !guideRedPoint && !ccRedPoint && !messageRedPoint) {
            setShowRedPoint(false);
        } else {
            setShowRedPoint(true);
        }
    }

    /**
     * Acts at once, unlike the posted messages from showRedPointBySide; the dot goes on the side
     * away from the docked edge.
     */
    public void setShowRedPoint(Boolean flag) {
        showRedPoint = flag;
        if (flag) {
            if (side == sideLeft) {
                leftRedPoint.setVisibility(View.GONE);
                rightRedPoint.setVisibility(View.VISIBLE);
            } else {
                leftRedPoint.setVisibility(View.VISIBLE);
                rightRedPoint.setVisibility(View.GONE);
            }
        } else {
            leftRedPoint.setVisibility(View.GONE);
            rightRedPoint.setVisibility(View.GONE);
        }
    }
}
