/*
 * Builds a five-tab menu screen in which each tab shows a web page inside one shared content
 * container. initView finds the tab views and layouts by resource name, afterInit attaches the
 * click handlers, and initListeners opens the first tab. A tab click goes from onClick to showTab,
 * which creates that tab's WebviewFragment on first use, loads it into fl_content and then shows
 * it while hiding the others. clearSelection and setSelected keep exactly one tab highlighted. The
 * five fragment fields are shared state, so later clicks reuse pages that are already loaded.
 */
package com.pelvobex.gamesdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelvobex.gamesdk.R;
import com.pelvobex.gamesdk.fragmentation.SupportFragment;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.widget.CenterTextView;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    private CenterTextView accountTab;
    private CenterTextView giftTab;
    private CenterTextView guideTab;
    private CenterTextView csTab;
    private CenterTextView messageTab;
    private FrameLayout contentLayout;
    private LinearLayout othersLayout;

    private SupportFragment[] fragments = new SupportFragment[5];
    public final int modeSingle = 1;
    public final int modeNone = 0;
    public final int modeDefault = 1;
    public final int modeTwo = 2;
    public final int modeThree = 3;
    public final int modeFour = 4;
    protected WebviewFragment accountFragment, giftFragment, guideFragment, csFragment, messageFragment;

    /**
     * Each tab reads its address only once, when its fragment is first created, so changing a
     * value afterwards has no effect on a tab that is already open.
     */
    String accountUrl = "http://203.0.113.10:8080/account";
    String giftUrl = "http://203.0.113.10:8080/gift";
    String guideUrl = "http://203.0.113.10:8080/guide";
    String csUrl = "http://203.0.113.10:8080/cs";
    String homeUrl = "https://www.baidu.com/";

    /**
     * Attaches an empty argument bundle, so getArguments is non-null for this fragment.
     */
    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pelvobex_menu;
    }

    @Override
    public void initView(View view) {
        // Views are looked up through ActivityHelper by resource name, so each string here must
        // match an id in the fragment_pelvobex_menu layout.
        accountTab = findView(CenterTextView.class, ActivityHelper.getIdResId("tv_menu_account"));
        giftTab = findView(CenterTextView.class, ActivityHelper.getIdResId("tv_menu_gift"));
        guideTab = findView(CenterTextView.class, ActivityHelper.getIdResId("tv_menu_guide"));
        csTab = findView(CenterTextView.class, ActivityHelper.getIdResId("tv_menu_cs"));
        messageTab = findView(CenterTextView.class, ActivityHelper.getIdResId("tv_menu_message"));
        contentLayout = findView(FrameLayout.class, ActivityHelper.getIdResId("fl_content"));
        othersLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_others"));//单击此处关闭页面

    }

    @Override
    public void initData(Bundle params) {

    }

    @Override
    public void initListeners() {
        // Opens the account page as the starting tab and highlights its tab to match, because no
        // click has run clearSelection yet.
        showTab(0);
        accountTab.setSelected(true);

    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // Tapping the area outside the menu finishes the whole host activity, not just this
        // fragment.
        othersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // All five tabs share this fragment as their listener, and onClick tells them apart by
        // reference.
        accountTab.setOnClickListener(this);
        giftTab.setOnClickListener(this);
        guideTab.setOnClickListener(this);
        csTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch shows its page first, then clears every tab and selects the clicked one, so
        // exactly one tab stays highlighted. For example, tapping giftTab calls showTab(1),
        // deselects all five tabs and then reselects giftTab.
        if (v == accountTab) {
            showTab(0);
            clearSelection();
            v.setSelected(true);
        } else if (v == giftTab) {
            showTab(1);
            clearSelection();
            v.setSelected(true);
        } else if (v == guideTab) {
            showTab(2);
            clearSelection();
            v.setSelected(true);
        } else if (v == csTab) {
            showTab(3);
            clearSelection();
            v.setSelected(true);
        } else if (v == messageTab) {
            showTab(4);
            clearSelection();
            v.setSelected(true);
        }
    }

    /**
     * Builds each tab's fragment lazily. The first visit creates the fragment and loads it into
     * fl_content, and every visit calls showHideFragment to make it the visible one. Later visits
     * skip creation and reuse the same instance, so the page keeps its state. A position outside
     * 0–4 does nothing.
     */
    private void showTab(int position) {
        // Tab pages are created with the back flag false, so WebviewFragment hides its back view.
        Boolean showBack = false;

        if (position == 0) { //账户中心
            if (accountFragment == null) {
                accountFragment = createWebFragment(accountUrl, showBack, "");
                loadMultipleRootFragment(R.id.fl_content, modeSingle, accountFragment);
            }
            showHideFragment(accountFragment);
        } else if (position == 1) {//礼包中心
            if (giftFragment == null) {
                giftFragment = createWebFragment(giftUrl, showBack, "");
                loadMultipleRootFragment(R.id.fl_content, modeSingle, giftFragment);
            }
            showHideFragment(giftFragment);
        } else if (position == 2) {
            if (guideFragment == null) {
                guideFragment = createWebFragment(guideUrl, showBack, "");
                loadMultipleRootFragment(R.id.fl_content, modeSingle, guideFragment);
            }
            showHideFragment(guideFragment);
        } else if (position == 3) {//客服
            if (csFragment == null) {
                csFragment = createWebFragment(csUrl, showBack, "");
                loadMultipleRootFragment(R.id.fl_content, modeSingle, csFragment);
            }
            showHideFragment(csFragment);
        } else if (position == 4) {//消息中心
            if (messageFragment == null) {
                // The message tab loads homeUrl, not one of the other tab addresses.
                messageFragment = createWebFragment(homeUrl, showBack, "");
                loadMultipleRootFragment(R.id.fl_content, modeSingle, messageFragment);
            }
            showHideFragment(messageFragment);
        }

    }

    public void clearSelection() {
        accountTab.setSelected(false);
        giftTab.setSelected(false);
        guideTab.setSelected(false);
        csTab.setSelected(false);
        messageTab.setSelected(false);
    }

    /**
     * Packs the arguments that WebviewFragment.initData reads back: the url, the back-button flag
     * and an extra string, with a null extra stored as empty. putBoolean unboxes showBack, so a
     * null flag throws NullPointerException.
     */
    protected WebviewFragment createWebFragment(String url, Boolean showBack, String extra) {
        Bundle bundle = new Bundle();
        bundle.putString(WebviewFragment.KEY_URL, url);
        bundle.putBoolean(WebviewFragment.KEY_SHOW_BACK, showBack);
        bundle.putString("extra", extra == null ? "" : extra);
        return WebviewFragment.newInstance(bundle);
    }

}
