/*
 * Shows a tabbed panel that hosts one WebviewFragment at a time in the fl_content frame, each tab
 * loading its own page URL. The openPosition extra picks the starting tab in initParams, initViews
 * binds the tabs and their red-dot badges from the FloatServiceHelper flags, initListeners selects
 * the starting tab, and initData wires the clicks. Selecting a tab clears that tab's badge, both
 * on screen and in the shared FloatServiceHelper flag. It then marks only that tab as selected and
 * loads a newly built fragment as the root of the frame. A click on the CS tab instead opens the
 * service screen through the PelvoBex helper and finishes this activity, and taps on the area
 * outside the content also close it.
 */
package com.pelvobex.gamesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelvobex.sdk.SdkConstants;
import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.fragment.WebviewFragment;
import com.pelvobex.gamesdk.fragmentation.anim.FragmentAnimator;
import com.pelvobex.gamesdk.service.FloatServiceHelper;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.KeyboardHider;
import com.pelvobex.gamesdk.widget.CenterTextView;

/**
 * 主界面
 */
public class PelvoBexMainActivity extends PelvoBexBaseFragmentActivity implements View.OnClickListener {
    /**
     * Tab indices 0 to 4, passed to selectTab and clearRedDot; POSITION_HOME is the same value as
     * POSITION_ACCOUNT, so both pick the account tab.
     */
    public final int POSITION_ACCOUNT = 0;
    public final int POSITION_HOME = POSITION_ACCOUNT;//"首页"
    public final int POSITION_GIFT = 1;//礼包
    public final int POSITION_GUIDE = 2;//攻略
    public final int POSITION_CS = 3;//CS
    public final int POSITION_MESSAGE = 4;//消息
    /**
     * Intent extra key read in initParams; an int above POSITION_MESSAGE falls back to the home
     * tab.
     */
    public static final String EXTRA_OPEN_POSITION = "openPosition";//开哪个页面
    /**
     * Each field holds the most recent fragment built for its tab; selectTab replaces it on every
     * selection instead of reusing it.
     */
    protected WebviewFragment accountFragment;
    protected WebviewFragment giftFragment;
    protected WebviewFragment guideFragment;
    protected WebviewFragment messageFragment;
    protected WebviewFragment csFragment;
    private FrameLayout contentFrame;//content区域
    private LinearLayout othersLayout;//content-其他内容区域
    private CenterTextView accountTab;
    private CenterTextView giftTab;
    private CenterTextView guideTab;
    private CenterTextView messageTab;
    private CenterTextView csTab;
    private TextView accountRedDot, giftRedDot, guideRedDot, messageRedDot, csRedDot;
    /**
     * Set only in initParams; later tab clicks call selectTab directly and leave this value
     * unchanged.
     */
    private int currentPosition = POSITION_HOME;//开哪个页面 默认为账号
    /**
     * Time in milliseconds of the last outside tap that hid the keyboard; it drives the 1000 ms
     * double-tap close in initData.
     */
    private long lastBackClickTime;//上次点击外部区域的时间

    @Override
    public int getLayoutResId() {
        return ActivityHelper.getLayoutResId("activity_pelvobex_mainmenu");
    }

    @Override
    public void initViews() {
        accountTab = findViewByResId(CenterTextView.class, ActivityHelper.getIdResId("tv_menu_account"));
        giftTab = findViewByResId(CenterTextView.class, ActivityHelper.getIdResId("tv_menu_gift"));
        guideTab = findViewByResId(CenterTextView.class, ActivityHelper.getIdResId("tv_menu_guide"));
        csTab = findViewByResId(CenterTextView.class, ActivityHelper.getIdResId("tv_menu_cs"));
        messageTab = findViewByResId(CenterTextView.class, ActivityHelper.getIdResId("tv_menu_message"));

        contentFrame = findViewByResId(FrameLayout.class, ActivityHelper.getIdResId("fl_content"));
        othersLayout = findViewByResId(LinearLayout.class, ActivityHelper.getIdResId("ll_others"));

        //小圆点
        accountRedDot = findViewByResId(TextView.class, ActivityHelper.getIdResId("tv_menu_account_rp"));
        giftRedDot = findViewByResId(TextView.class, ActivityHelper.getIdResId("tv_menu_gift_rp"));
        guideRedDot = findViewByResId(TextView.class, ActivityHelper.getIdResId("tv_menu_guide_rp"));
        csRedDot = findViewByResId(TextView.class, ActivityHelper.getIdResId("tv_menu_cs_rp"));
        messageRedDot = findViewByResId(TextView.class, ActivityHelper.getIdResId("tv_menu_message_rp"));

        // Each badge starts visible only if its FloatServiceHelper flag is set when the views are
        // bound; the CS badge follows getCcRedPoint.
        accountRedDot.setVisibility(FloatServiceHelper.getInstance().getAccountRedPoint() ? View.VISIBLE : View.GONE);
        giftRedDot.setVisibility(FloatServiceHelper.getInstance().getGiftRedPoint() ? View.VISIBLE : View.GONE);
        guideRedDot.setVisibility(FloatServiceHelper.getInstance().getGuideRedPoint() ? View.VISIBLE : View.GONE);
        csRedDot.setVisibility(FloatServiceHelper.getInstance().getCcRedPoint() ? View.VISIBLE : View.GONE);
        messageRedDot.setVisibility(FloatServiceHelper.getInstance().getMessageRedPoint() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListeners() {

        // finish() does not return early, so selectTab below still runs for the CS position and
        // clears its badge after the service screen is opened.
        if (currentPosition == POSITION_CS) {
            PelvoBex.getInstance().gethelper().openService(this);
            finish();
        }
        selectTab(currentPosition);
    }

    @Override
    public void initParams() {
        Intent intent = getIntent();
        try {
            // Falls back to the current value (home) when the extra is absent; for example, 7 is
            // above POSITION_MESSAGE and becomes 0.
            currentPosition = intent.getIntExtra(EXTRA_OPEN_POSITION, currentPosition);
            if (currentPosition > POSITION_MESSAGE) {
                currentPosition = POSITION_HOME;
            }
        } catch (Exception e) {
            currentPosition = POSITION_HOME;
        }
    }

    @Override
    public void initData() {
        // When hideKeyboard returns true, a tap closes only if it comes within 1000 ms of the
        // previous such tap: taps at 0 and 600 ms close on the second, taps 1500 ms apart do not.
        // When it returns false, one tap closes.
        othersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardHider.hideKeyboard(PelvoBexMainActivity.this, v)) {
                    if (System.currentTimeMillis() - lastBackClickTime < 1000) {
                        finish();
                    }
                    // Stored after the check, so the comparison above always uses the previous
                    // tap's time.
                    lastBackClickTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
        });
        accountTab.setOnClickListener(this);
        giftTab.setOnClickListener(this);
        guideTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        // The CS tab gets its own listener, so its clicks never reach onClick(View); they open the
        // service screen and close this activity.
        csTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelvoBex.getInstance().gethelper().openService(PelvoBexMainActivity.this);
                finish();
            }
        });
        // Compares the root view's height with othersLayout's height on every layout pass; a gap
        // above 100 px is taken as the soft keyboard being shown and is only logged.
        othersLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = othersLayout.getRootView().getHeight();
                int heightDifference = screenHeight - othersLayout.getHeight();
                //判断软键盘是否弹出
                if (heightDifference > 100) {
                    Log.e("TAG", "弹出了软键盘");
                } else {
                    Log.e("TAG", "没有弹出");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against the tab fields and maps it to its position.
        if (v == accountTab) {
            selectTab(POSITION_ACCOUNT);
        } else if (v == giftTab) {
            selectTab(POSITION_GIFT);
        } else if (v == guideTab) {
            selectTab(POSITION_GUIDE);
        } else if (v == csTab) {
            selectTab(POSITION_CS);
        } else if (v == messageTab) {
            selectTab(POSITION_MESSAGE);
        }
    }

    /**
     * 选择哪个界面
     *
     * @param position
     */
    private void selectTab(int position) {
        // The badge is cleared before the fragment swap, so reselecting the tab that is already
        // open still clears it.
        clearRedDot(position);
        // Passed as the ShowBackIV extra; it is false for every tab.
        Boolean showBackIv = false;
        if (position == POSITION_ACCOUNT) {
            clearTabSelection();
            accountTab.setSelected(true);
            // Both branches build a new fragment, so each selection, including a repeat of the
            // current tab, reloads the page from scratch.
            if (accountFragment == null) {
                accountFragment = createWebFragment(SdkConstants.ApiUrl.PERSONAL_CENTER_URL, showBackIv);
            } else {
                accountFragment = null;
                accountFragment = createWebFragment(SdkConstants.ApiUrl.PERSONAL_CENTER_URL, showBackIv);
            }

            // Replaces the root of the fl_content container with the new fragment.
            loadRootFragment(ActivityHelper.getIdResId("fl_content"), accountFragment);
        } else if (position == POSITION_GIFT) {
            clearTabSelection();
            giftTab.setSelected(true);
            if (giftFragment == null) {
                giftFragment = createWebFragment(SdkConstants.ApiUrl.GIFT_CODE_URL, showBackIv);
            } else {
                giftFragment = null;
                giftFragment = createWebFragment(SdkConstants.ApiUrl.GIFT_CODE_URL, showBackIv);
            }

            loadRootFragment(ActivityHelper.getIdResId("fl_content"), giftFragment);
        } else if (position == POSITION_GUIDE) {
            clearTabSelection();
            guideTab.setSelected(true);
            if (guideFragment == null) {
                guideFragment = createWebFragment(SdkConstants.ApiUrl.GAME_WALKTHROUGH_URL, showBackIv);
            } else {
                guideFragment = null;
                guideFragment = createWebFragment(SdkConstants.ApiUrl.GAME_WALKTHROUGH_URL, showBackIv);
            }

            loadRootFragment(ActivityHelper.getIdResId("fl_content"), guideFragment);
        } else if (position == POSITION_CS) {
            clearTabSelection();
            csTab.setSelected(true);
            if (csFragment == null) {
                csFragment = createWebFragment(SdkConstants.ApiUrl.GAME_WALKTHROUGH_URL, showBackIv);
            } else {
                csFragment = null;
                csFragment = createWebFragment(SdkConstants.ApiUrl.GAME_WALKTHROUGH_URL, showBackIv);
            }

            loadRootFragment(ActivityHelper.getIdResId("fl_content"), csFragment);
        } else if (position == POSITION_MESSAGE) {
            clearTabSelection();
            messageTab.setSelected(true);
            if (messageFragment == null) {
                messageFragment = createWebFragment(SdkConstants.ApiUrl.MESSAGE_URL, showBackIv);
            } else {
                messageFragment = null;
                messageFragment = createWebFragment(SdkConstants.ApiUrl.MESSAGE_URL, showBackIv);
            }
            loadRootFragment(ActivityHelper.getIdResId("fl_content"), messageFragment);
        }
    }

    /**
     * Resets all five tabs so that only the tab set right after this call shows as selected.
     */
    public void clearTabSelection() {
        accountTab.setSelected(false);
        giftTab.setSelected(false);
        guideTab.setSelected(false);
        csTab.setSelected(false);
        messageTab.setSelected(false);
    }

    /**
     * Clears only the badge for the given position, and only when its flag is set; it writes false
     * back to FloatServiceHelper so other readers of the flag also see it cleared. A position
     * outside 0 to 4 changes nothing.
     */
    public void clearRedDot(int position) {
        if (position == POSITION_ACCOUNT) {//账号区
            if (FloatServiceHelper.getInstance().getAccountRedPoint()) {
                FloatServiceHelper.getInstance().setAccountRedPoint(false);
                accountRedDot.setVisibility(View.GONE);
            }
        }

        if (position == POSITION_GIFT) {//礼包区
            if (FloatServiceHelper.getInstance().getGiftRedPoint()) {
                FloatServiceHelper.getInstance().setGiftRedPoint(false);
                giftRedDot.setVisibility(View.GONE);
            }
        }

        if (position == POSITION_GUIDE) {//攻略区
            if (FloatServiceHelper.getInstance().getGuideRedPoint()) {
                FloatServiceHelper.getInstance().setGuideRedPoint(false);
                guideRedDot.setVisibility(View.GONE);
            }
        }

        if (position == POSITION_CS) {//CS区
            if (FloatServiceHelper.getInstance().getCcRedPoint()) {
                FloatServiceHelper.getInstance().setCcRedPoint(false);
                csRedDot.setVisibility(View.GONE);
            }
        }

        if (position == POSITION_MESSAGE) {//消息区
            if (FloatServiceHelper.getInstance().getMessageRedPoint()) {
                FloatServiceHelper.getInstance().setMessageRedPoint(false);
                messageRedDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    /**
     * Packs the URL under "Url" and the flag under "ShowBackIV" into the bundle handed to
     * WebviewFragment.newInstance.
     */
    protected WebviewFragment createWebFragment(String url, Boolean showBackIv) {
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putBoolean("ShowBackIV", showBackIv);
        return WebviewFragment.newInstance(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handleBackPress();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();

    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        // Takes the base animator and replaces its enter, exit, pop-enter and pop-exit animations
        // with SDK anim resources looked up by name.
        FragmentAnimator fragmentAnimator = super.getFragmentAnimator();
        fragmentAnimator.setEnter(ActivityHelper.getAnimResId("pelvobex_fragment_enter"));
        fragmentAnimator.setExit(ActivityHelper.getAnimResId("pelvobex_fragment_exit"));
        fragmentAnimator.setPopEnter(ActivityHelper.getAnimResId("pelvobex_fragment_pop_enter"));
        fragmentAnimator.setPopExit(ActivityHelper.getAnimResId("pelvobex_fragment_pop_exit"));

        return fragmentAnimator;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
