/*
 * Drives the SDK through init, the device-config switches, the silent re-login of a saved user,
 * the periodic account check, the order re-check and the logout report, each against a live test
 * server. Before every test the static singletons are cleared by reflection, so no session,
 * receiver map or account watcher carries over from an earlier test. Result codes from one
 * OnProcessListener collect in the shared codes list. Server replies arrive on other threads, so
 * waitFor polls a condition while pumping the main looper. The post helper sends raw requests with
 * the SDK's encryption and header to set up server state.
 */
package com.pelvobex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelvobex.SdkTestRunner;
import com.pelvobex.gamesdk.activity.PelvoBexAppUpGradeActivity;
import com.pelvobex.gamesdk.activity.PelvoBexNoticeActivity;
import com.pelvobex.gamesdk.entity.AFGoodsInfo;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.AppConfig;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.AccountInfo;
import com.pelvobex.gamesdk.extra.PelvoBexInfo;
import com.pelvobex.gamesdk.listener.OnProcessListener;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.HttpUtils;
import com.pelvobex.gamesdk.util.PasswordEncoder;
import com.pelvobex.gamesdk.util.PayPrefs;

import app.account.AccountManager;
import app.network.HttpTask;
import app.network.PostRequest;
import app.pay.PayRequestClient;
import pelvobex.sdk.SdkConstants;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * PelvoBex, PelvoBexSdkManager and AccountManager against the stand-in server: init, the
 * /api/device gates, the saved-user re-login, the 300 s account check and the order re-check.
 */
@RunWith(SdkTestRunner.class)
public class GameSdkFlowsTest {

    private Application app;
    private final PelvoBexInfo info = new PelvoBexInfo();
    /**
     * Codes in arrival order; copy-on-write because callbacks may come from other threads while
     * the test thread polls the list.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final OnProcessListener listener = new OnProcessListener() {
        public void finishProcess(int resultCode, Bundle resultData) { codes.add(resultCode); }
    };

    @Before
    public void freshSdk() throws Exception {
        // Nulling the singleton fields makes the next getInstance build fresh objects, so state
        // from an earlier test is not reused.
        staticField(PelvoBex.class, "instance").set(null, null);
        // A new empty map drops any receivers an earlier test registered.
        staticField(PelvoBex.class, "receiverMap").set(null, new HashMap<>());
        staticField(LoginSessionManager.class, "instance").set(null, null);
        // This field is public, so it is reset directly rather than by reflection.
        AccountManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        info.setCtx(app);
        info.setAppId(20001);
        info.setAppKey("pelvobexkey00001");
        ActivityHelper.init(app);
        // The fresh session gets the app id and key set above before any test makes a call.
        LoginSessionManager.getInstance().applyAppInfo(info);
        PelvoBex.getInstance(); // its handler belongs to the main thread, where the game starts the SDK
    }

    @Test
    public void initSucceedsThenTheSavedUserLogsInAgainSilently() throws Exception {
        PelvoBex.getInstance().initsdk(info, listener);
        // 39 is the code initsdk reports once the server accepts the app.
        waitFor(() -> codes.contains(39));
        assertNull(shadowOf(app).getNextStartedActivity()); // update.show and notice.show are 0
        // A real resumed activity for login to run against.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a guest saved without the account watcher, whose check with this token could land after the new login
        LoginSessionManager.getInstance().saveUserRecord(new AccountInfo(post(SdkConstants.ApiUrl.LOGIN_GUEST_URL)));
        // The saved record is read back before the current user is cleared, so its id and token
        // can be compared after login; the saved record itself stays for login to reuse.
        AccountInfo saved = LoginSessionManager.getInstance().loadLastLoginUser();
        LoginSessionManager.getInstance().clearCurrentUser();

        // The agreement is marked accepted before login is called, so the re-login below runs with
        // it already accepted.
        PayPrefs.setUserAgreement(true);
        PelvoBex.getInstance().login(activity, listener);
        // Both conditions must hold, since the code alone does not show that the session holds the
        // user.
        waitFor(() -> codes.contains(35) && LoginSessionManager.getInstance().getCurrentUser() != null);
        AccountInfo now = LoginSessionManager.getInstance().getCurrentUser();
        assertEquals(saved.getUserId(), now.getUserId());
        // Same account id with a different token shows the server issued a new login instead of
        // reusing the saved token.
        assertNotEquals(saved.getUserToken(), now.getUserToken());
    }

    @Test
    public void initThatTheServerRefusesTellsTheListener() throws Exception {
        info.setAppId(99999); // a product the server holds no key for
        PelvoBex.getInstance().initsdk(info, listener);
        // 3 is what the listener receives when the server refuses init.
        waitFor(() -> codes.contains(3));
    }

    @Test
    public void deviceConfigOpensTheForcedUpgradeAndTheNoticeAndSetsTheSwitches() throws Exception {
        PelvoBexSdkManager sdk = new PelvoBexSdkManager(app);
        // Worked values: update.show 2 should open the forced upgrade, notice.show 1 the notice,
        // and function and certification feed the switches asserted below.
        AppConfig config = new AppConfig(new JSONObject("{\"result\":1,\"data\":{"
                + "\"certification\":{\"certification_pay_before\":1,\"certification_pay_after\":0,\"certification_login\":1},"
                + "\"update\":{\"show\":2,\"title\":\"t\",\"content\":\"c\",\"url\":\"https://u\"},"
                + "\"notice\":{\"show\":1,\"title\":\"n\",\"url\":\"https://n\"},"
                + "\"function\":{\"reg\":1,\"pay\":0,\"name_auth\":1},\"company\":1}}"));
        // A result-1 config with full data still reports no message.
        assertFalse(config.hasMessage());
        // The upgrade is started before the notice, so the notice is the most recent activity and
        // is read back first.
        sdk.handleUpgradeAction(config.getUpdate());
        sdk.applyUserSettings(config.getFunction());
        sdk.handleDialogAction(config.getNotice());
        sdk.applyFlags(config.getCertification());

        // The notice, started last by handleDialogAction, comes off the started-activity stack
        // first.
        assertEquals(PelvoBexNoticeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent upgrade = shadowOf(app).getNextStartedActivity(); // the most recent comes first
        assertEquals(PelvoBexAppUpGradeActivity.class.getName(), upgrade.getComponent().getClassName());
        // The upgrade screen receives update.show as the string "2".
        assertEquals("2", upgrade.getStringExtra("APPAAME_id"));
        LoginSessionManager session = LoginSessionManager.getInstance();
        // function.reg 1 leaves the register button hidden and pay 0 leaves the pay button shown,
        // so these switches read opposite to their raw values.
        assertFalse(session.getShowRegisterButton());
        assertTrue(session.getShowPayButton());
        // name_auth 1 turns on the real-name confirmation preference.
        assertTrue(PayPrefs.getCheckComfirmRealName());
        // certification_login 1 and certification_pay_before 1 switch on; certification_pay_after
        // 0 stays off.
        assertTrue(session.getCertifyAtLogin() && session.getCertifyBeforePay());
        assertFalse(session.getCertifyAfterPay());
    }

    @Test
    public void theCheckEvery300sLogsOutAnAccountSignedInElsewhere() throws Exception {
        // The account check reports through the message callback, so its codes land in the same
        // list.
        PelvoBex.getInstance().setMessageCallBack(listener);
        LoginSessionManager.getInstance().clearCurrentUser();
        // Starts the periodic check; its first run is queued on the main looper, so the idle below
        // runs it while no user is signed in.
        AccountManager.getInstance().startWork();
        shadowOf(Looper.getMainLooper()).idle(); // the first check finds nobody signed in

        // A guest is saved as the current user, then the same account logs in again by a direct
        // request, so a newer server session replaces the saved token.
        AccountInfo user = new AccountInfo(post(SdkConstants.ApiUrl.LOGIN_GUEST_URL));
        LoginSessionManager.getInstance().saveUserRecord(user);
        post(SdkConstants.ApiUrl.LOGIN_URL, "account", user.getUserId(), "verify_code", "",
                "password", PasswordEncoder.encode(user.getUserId()), "login_type", "3");
        // Nothing has reported 6 yet, because no check has run since the second login.
        assertFalse(codes.contains(6));
        // Moving the looper clock 300 s brings the next scheduled check due; it finds the saved
        // token replaced and reports 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        waitFor(() -> codes.contains(6));
    }

    @Test
    public void anUnpaidOrderIsCheckedAgain15sLaterAndThenReportedPaid() throws Exception {
        AFGoodsInfo goods = new AFGoodsInfo();
        goods.setGoodsCode("gem60");
        goods.setGoodsPrice("6");
        List<JSONObject> replies = new CopyOnWriteArrayList<>();
        // The nanoTime suffix gives each run a new game order id; the listener keeps the server's
        // reply.
        new PayRequestClient().reportOrderWithGoods(null, goods, "gem60", "game-" + System.nanoTime(), "", "", "0", "6", "1",
                new OnRequestListener() {
                    public void OnSuccess(JSONObject data) { replies.add(data); }
                    public void OnError(String err) { }
                });
        waitFor(() -> !replies.isEmpty());
        // confirmPayment needs the server's own order id from the reply data, not the game's id.
        String orderId = replies.get(0).getJSONObject("data").getString("order_id");

        // The first check finds the order unpaid and schedules a retry as message 119 on the
        // manager's private handler, which is read by reflection.
        AccountManager.getInstance().confirmPayment(orderId);
        Field field = AccountManager.class.getDeclaredField("messageHandler");
        field.setAccessible(true);
        Handler retries = (Handler) field.get(AccountManager.getInstance());
        waitFor(() -> retries.hasMessages(119));
        // No toast yet, because the only check so far saw the order unpaid.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The server's test hook marks the order paid.
        HttpUtils.getRequest("https://api.game-sdk.example/stub/pay?order_id=" + orderId, "");
        // 15 s of looper time delivers message 119; the re-check then finds the order paid and
        // shows the toast checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPayReplyWithNoLoadingDialogShownClosesNothing() throws Exception {
        AFGoodsInfo goods = new AFGoodsInfo();
        goods.setGoodsCode("gem60");
        goods.setGoodsPrice("6");
        PayRequestClient client = new PayRequestClient();
        // The client has an activity but shows no loading dialog before the request.
        client.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        List<Object> replies = new CopyOnWriteArrayList<>();
        client.reportGoodsInfo(null, goods, false, new OnRequestListener() {
            public void OnSuccess(JSONObject data) { replies.add(data); }
            public void OnError(String err) { replies.add(err); }
        });
        // Either a success or an error reply counts, because only the dismiss that follows it is
        // being exercised.
        waitFor(() -> !replies.isEmpty());
        shadowOf(Looper.getMainLooper()).idle(); // the dismiss that the reply posts
    }

    @Test
    public void theLogoutReportEndsTheSessionAtTheServer() throws Exception {
        PelvoBex.getInstance().initsdk(info, listener);
        waitFor(() -> codes.contains(39));
        LoginSessionManager.getInstance().saveUserRecord(new AccountInfo(post(SdkConstants.ApiUrl.LOGIN_GUEST_URL)));
        // With the guest's session live, the certification call succeeds, which is the baseline
        // for the logout check.
        assertTrue(new ApiResponse(post(SdkConstants.ApiUrl.CERTIFICATION_URL)).isSuccess());

        // logoutReport sends asynchronously, so the wait repeats the certification call until the
        // server answers with the desc it gives when no user is logged in.
        PelvoBex.getInstance().logoutReport();
        waitFor(() -> {
            try {
                return "请先登录".equals(new ApiResponse(post(SdkConstants.ApiUrl.CERTIFICATION_URL)).getDesc());
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so failures are rethrown as an
                // assertion error.
                throw new AssertionError(e);
            }
        });
    }

    /** Posts the fields, encrypted as the SDK sends them, and returns the reply. */
    private static JSONObject post(String url, String... namesAndValues) throws Exception {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // Arguments are read in pairs, name then value; an odd count throws on the missing value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(namesAndValues[i],
                    LoginSessionManager.getInstance().encryptString(namesAndValues[i + 1])));
        }
        List<JSONObject> replies = new CopyOnWriteArrayList<>();
        // onFailure adds nothing, so a failed request shows up as waitFor's timeout.
        HttpTask.ResultListener collect = new HttpTask.ResultListener() {
            public void onResult(JSONObject response) { replies.add(response); }
            public void onFailure() { }
        };
        // With no fields, the header-only constructor is used.
        if (params.isEmpty()) {
            new PostRequest(url, DeviceHeaderInfo.buildRequestHeader(), collect);
        } else {
            new PostRequest(url, params, DeviceHeaderInfo.buildRequestHeader(), collect);
        }
        waitFor(() -> !replies.isEmpty());
        // Only the first reply is returned.
        return replies.get(0);
    }

    /** Runs the main looper until done holds, for up to 30 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 100 ms give about 30 s; each round idles the main looper so callbacks
        // posted from network threads run.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so one met in the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on this exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
