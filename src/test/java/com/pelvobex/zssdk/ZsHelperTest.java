/*
 * Checks what ZsSdk reports through its listeners when login or pay is called without an activity,
 * an order or a prior init, and what a logout from the channel layer does to listeners and stored
 * users. Before each test the three singletons are set to null by reflection, so every test starts
 * from fresh state. Callbacks are recorded in order in calls, and the asserts compare the whole
 * list.
 */
package com.pelvobex.zssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.pelvobex.SdkTestRunner;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.zssdk.extra.ZsOrderInfo;
import com.pelvobex.zssdk.extra.ZsSdkUserInfo;
import com.pelvobex.zssdk.listener.LoginZsSdkListener;
import com.pelvobex.zssdk.listener.LogoutZsSdkListener;
import com.pelvobex.zssdk.listener.PayZsSdkListener;
import com.pelvobex.zssdk.utils.ChannelUtils;
import com.pelvobex.zssdk.utils.GameSdkData;
import com.pelvobex.zssdk.utils.ZsSdkData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The checks ZsHelper makes before login and pay, and what a logout leaves behind. */
@RunWith(SdkTestRunner.class)
public class ZsHelperTest {

    /**
     * Comparing the whole list makes any extra, missing or repeated callback fail the test.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void freshSdk() throws Exception {
        // Each pair names a class and its static instance field; setting it to null makes the next
        // getInstance build a new one.
        for (Object[] holder : new Object[][]{{ZsHelper.class, "zsHelper"}, {ZsSdkData.class, "mInstance"},
                {GameSdkData.class, "gameSdkData"}}) {
            staticField((Class<?>) holder[0], (String) holder[1]).set(null, null);
        }
        ActivityHelper.init(RuntimeEnvironment.getApplication());
        // A real activity passes the null check, so later calls reach the init check.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loginNeedsAnActivityAndAnInit() {
        LoginZsSdkListener listener = new LoginZsSdkListener() {
            public void onLoginSuccess(ZsSdkUserInfo userInfo) { calls.add("success"); }
            public void onLoginFailure(String error) { calls.add(error); }
        };
        ZsSdk.getInstance().login(null, listener);
        ZsSdk.getInstance().login(activity, listener);
        // The null activity is reported first; the second call fails only because init never ran,
        // and success is never called.
        assertEquals(Arrays.asList("activity = null", "init error"), calls);
    }

    @Test
    public void payNeedsAnOrderAndAnInit() {
        PayZsSdkListener listener = new PayZsSdkListener() {
            public void onPayEnd(String resultInfo) { calls.add("end"); }
            public void onPayFailure(String errormsg) { calls.add(errormsg); }
        };
        ZsSdk.getInstance().pay(activity, null, listener);
        // An empty order passes the null check and stops at the init check.
        ZsSdk.getInstance().pay(activity, new ZsOrderInfo(), listener);
        assertEquals(Arrays.asList("orderinfo = null", "check ----> sdk.init()"), calls);
    }

    @Test
    public void logoutTellsEachListenerOnceAndClearsTheUser() throws Exception {
        LogoutZsSdkListener first = logoutListener("first");
        ZsSdk.getInstance().addLogoutListener(first);
        // The listener is added twice but called once, so the same listener is never told twice.
        ZsSdk.getInstance().addLogoutListener(first);
        LogoutZsSdkListener removed = logoutListener("removed");
        ZsSdk.getInstance().addLogoutListener(removed);
        // A listener removed before logout gets no callback.
        ZsSdk.getInstance().removeLogoutListener(removed);
        signIn();
        // The logout arrives the way the gamesdk sends it, through the listener that ZsHelper gave
        // the channel layer.
        channelListener().onLogout();
        assertEquals(Arrays.asList("first"), calls);
        assertSignedOut();

        // With no listeners left, a logout still clears both stored users.
        ZsSdk.getInstance().removeLogoutListener(first);
        signIn();
        channelListener().onLogout();
        assertSignedOut();
    }

    private LogoutZsSdkListener logoutListener(final String name) {
        return new LogoutZsSdkListener() {
            public void onLogoutSuccess() { calls.add(name); }
            public void onLogoutFailure(String error) { calls.add(error); }
        };
    }

    private void signIn() {
        // Fills both data holders so that the logout has a user to clear.
        ZsSdkData.getInstance().setSdkUserInfo(new ZsSdkUserInfo("u1", "t1"));
        GameSdkData.getInstance().setUserid("c1");
        GameSdkData.getInstance().setAppid("20001");
    }

    private void assertSignedOut() {
        assertFalse(ZsSdkData.getInstance().isLogin());
        assertFalse(GameSdkData.getInstance().isLogin());
    }

    /** The listener ZsHelper hands the channel layer, through which the gamesdk's logout (code 6) arrives. */
    private ChannelUtils.OnLoadListener channelListener() throws Exception {
        // Reads the private field by name; renaming it makes getDeclaredField throw
        // NoSuchFieldException.
        Field field = ZsHelper.class.getDeclaredField("onLoadListener");
        field.setAccessible(true);
        return (ChannelUtils.OnLoadListener) field.get(ZsHelper.getInstance());
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on this class itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
