/*
 * Opens the menu screen and exercises MainFragment's child pages: switching tabs through onClick,
 * pushing a page through a web page's handleJsPush, and the back key. setUp idles the main looper
 * after building the activity, so committed fragment transactions have run before MainFragment is
 * looked up.
 */
package com.pelvobex.gamesdk.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvobex.SdkTestRunner;
import com.pelvobex.gamesdk.activity.PelvoBexContentActivity;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.util.ActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The menu screen's pages: tabs in MainFragment, pages pushed from a web page, and the back key. */
@RunWith(SdkTestRunner.class)
public class FragmentStackTest {
    private PelvoBexContentActivity activity;
    private MainFragment main;

    @Before
    public void setUp() {
        ActivityHelper.init(RuntimeEnvironment.getApplication());
        LoginSessionManager.getInstance().setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(PelvoBexContentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main = activity.findFragmentByClass(MainFragment.class);
    }

    @Test
    public void tabSwitchShowsOnePageAndHidesTheOthers() {
        // The account tab starts shown.
        assertFalse(main.accountFragment.isHidden());
        main.onClick(activity.findViewById(ActivityHelper.getIdResId("tv_menu_gift")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.accountFragment.isHidden());
        assertFalse(main.giftFragment.isHidden());
        main.onClick(activity.findViewById(ActivityHelper.getIdResId("tv_menu_account")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.accountFragment.isHidden());
        assertTrue(main.giftFragment.isHidden());
    }

    @Test
    public void pushedPagePopsOnBackAndAnUncloseablePageClosesTheScreen() {
        WebviewFragment tab = main.accountFragment;
        // handleJsPush with type "0" adds a new page to MainFragment's child manager and hides the
        // tab it came from.
        tab.handleJsPush("0", "http://203.0.113.10:8080/next", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment pushed = (BaseFragment) main.getChildFragmentManager().getFragments().get(1);
        assertTrue(tab.isHidden());
        // The pushed page links back to its tab, which back shows again.
        assertSame(tab, pushed.getPreFragment());

        // The first back pops the pushed page and shows the tab again without finishing the
        // activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tab.isHidden());
        assertFalse(main.getChildFragmentManager().getFragments().contains(pushed));
        assertFalse(activity.isFinishing());

        // The tab cannot be popped, so the second back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
