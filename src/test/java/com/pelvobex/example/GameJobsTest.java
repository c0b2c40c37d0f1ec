/*
 * Each test resets the SDK's static state, reruns the application's onCreate, then drives the
 * example game through the ExampleGameRun helpers. tap presses a game button, next waits for and
 * starts the screen the SDK opened, and waitFor polls until the game's log shows a callback. Log
 * positions taken before an action let assertions look only at text written afterwards. Some steps
 * call the server directly through post, to create the accounts or coins that the screens then
 * use.
 */
package com.pelvobex.example;

import static com.pelvobex.example.ExampleGameRun.idle;
import static com.pelvobex.example.ExampleGameRun.launchGame;
import static com.pelvobex.example.ExampleGameRun.start;
import static com.pelvobex.example.ExampleGameRun.tap;
import static com.pelvobex.example.ExampleGameRun.view;
import static com.pelvobex.example.ExampleGameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvobex.SdkTestRunner;
import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.activity.PelvoBexCertificationActivity;
import com.pelvobex.gamesdk.activity.PelvoBexLoginActivity;
import com.pelvobex.gamesdk.activity.PelvoBexMainActivity;
import com.pelvobex.gamesdk.activity.PelvoBexPolicyActivity;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.service.FloatServiceHelper;
import com.pelvobex.gamesdk.service.FloatViewService;
import com.pelvobex.gamesdk.service.PelvoBexMenuService;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.Crypto;
import com.pelvobex.gamesdk.util.DeviceInfo;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.HttpUtils;
import com.pelvobex.gamesdk.util.PasswordEncoder;
import com.pelvobex.gamesdk.util.TaskGuard;
import com.pelvobex.gamesdk.widget.FloatView;
import com.pelvobex.zssdk.ZsHelper;
import com.pelvobex.zssdk.activity.ZsSplashActivity;
import com.pelvobex.zssdk.data.CommonHandle;
import com.pelvobex.zssdk.extendfunction.ZsSdkExtendFuction;
import com.pelvobex.zssdk.utils.ChannelUtils;
import com.pelvobex.zssdk.utils.GameSdkData;
import com.pelvobex.zssdk.utils.ZsSdkData;

import app.account.AccountManager;
import app.network.DialogHandler;
import pelvobex.sdk.SdkConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * One test for each game-facing job, played through the example game's buttons and the SDK's own
 * screens against the stand-in server (fresh accounts each run, since the server keeps its state).
 */
@RunWith(SdkTestRunner.class)
@Config(application = ExampleApplication.class)
public class GameJobsTest {
    /**
     * Password for every account the tests create.
     */
    private static final String PASSWORD = "secret1";
    /**
     * Passes the server's real-name check; the test that changes its last character expects a
     * refusal.
     */
    private static final String VALID_ID = "11010519491231002X";

    /** The SDK keeps its state in singletons: each test starts from a fresh process state. */
    @Before
    public void freshSdk() throws Exception {
        // Only static, non-final fields are cleared: object fields, boxed types included, become
        // null and boolean ones become false. Strings and other primitives such as int keep their
        // last values.
        for (Class<?> type : new Class<?>[] {ZsHelper.class, ChannelUtils.class, ZsSdkData.class, GameSdkData.class,
                ZsSdkExtendFuction.class, CommonHandle.class, PelvoBex.class, LoginSessionManager.class, AccountManager.class,
                TaskGuard.class, DialogHandler.class, ActivityHelper.class, DeviceInfo.class, FloatServiceHelper.class,
                FloatView.class, PelvoBexMenuService.class}) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() != String.class
                        && (!field.getType().isPrimitive() || field.getType() == boolean.class)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // receiverMap, which the loop above nulled, gets an empty map so code that registers
        // receivers finds one.
        Field receivers = PelvoBex.class.getDeclaredField("receiverMap");
        receivers.setAccessible(true);
        receivers.set(null, new HashMap<>());
        // Rebuilds the application's setup on the cleared singletons, as a new process would.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void splashOpensTheGameWhoseInitSucceeds() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity only forwards to the splash screen, which forwards to the game,
        // and both finish themselves.
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(launcher instanceof LaunchActivity && launcher.isFinishing());
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // screen once.
        Activity splash = start(shadowOf(app).getNextStartedActivity());
        assertTrue(splash instanceof ZsSplashActivity && splash.isFinishing());
        GameActivity game = (GameActivity) start(shadowOf(app).getNextStartedActivity());
        waitFor(() -> game.getLog().contains("init:"));
        assertEquals("init: success\n", game.getLog());
        // After init, the session holds this key, the same one post uses to decrypt replies.
        assertEquals("pelvobexkey00001", LoginSessionManager.getInstance().getCipherKey());
    }

    @Test
    public void loginThroughTheSdkScreens() throws Exception {
        GameActivity game = launchGame();
        Activity login = openLogin(game);
        // An empty form only raises a toast and sends no login callback to the game.
        submit(login, "tv_accountlogin_login");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(game.getLog().contains("login:"));

        String name = newName();
        // The account is registered directly on the server with the encoded password, then logged
        // in through the screen with the plain one.
        post(SdkConstants.ApiUrl.REG_USER_NAME_URL, "user_name", name, "password", PasswordEncoder.encode(PASSWORD));
        enter(login, name);
        String userId = heardLogin(game, 0);
        // The id the game hears must equal the one PelvoBex holds for the signed-in user.
        assertEquals(PelvoBex.getInstance().getUserInfo().getUserId(), userId);
    }

    @Test
    public void payWithAChannelLeftUnpaidThenWithCoins() throws Exception {
        GameActivity game = launchGame();
        signIn(game);
        // The log length now marks where this pay attempt's output starts.
        int unpaid = game.getLog().length();
        tap(game, "支付");
        submit(next(), "tv_sure"); // no coins yet: Alipay, whose stand-in answers cancelled
        waitFor(() -> game.getLog().substring(unpaid).contains("pay: failure"));

        // A 10-coin recharge order, marked paid through the server's pay URL, gives the user coins
        // for the next purchase.
        String recharge = post(SdkConstants.ApiUrl.RECHARGE_ORDER_URL, "ext", "10", "pay_channel", "1").getString("order_id");
        HttpUtils.getRequest("https://api.game-sdk.example/stub/pay?order_id=" + recharge, "");
        int coins = game.getLog().length();
        tap(game, "支付");
        Activity goods = next();
        submit(goods, "tv_sure"); // 10 coins cover the 6 yuan
        // "pay: end" with no "pay: failure" after the mark shows that the coin payment went
        // through.
        waitFor(() -> game.getLog().substring(coins).contains("pay: end"));
        assertTrue(goods.isFinishing());
        assertFalse(game.getLog().substring(coins).contains("pay: failure"));
    }

    @Test
    public void reportSendsTheRole() {
        GameActivity game = launchGame();
        signIn(game);
        tap(game, "上报角色");
        // The role values come from the game's report button, and the session keeps them as extra
        // strings 1 to 5.
        waitFor(() -> game.getLog().contains("report: success"));
        LoginSessionManager session = LoginSessionManager.getInstance();
        // the Sdk-Userinfo header sends extra 1 as role_id and extra 2 as role_name
        assertEquals("1001/勇者/10/1/一区", session.getExtraString1() + "/" + session.getExtraString2() + "/"
                + session.getExtraString3() + "/" + session.getExtraString4() + "/" + session.getExtraString5());
    }

    @Test
    public void logoutTellsTheListener() {
        GameActivity game = launchGame();
        signIn(game);
        tap(game, "注销");
        waitFor(() -> game.getLog().contains("logout: success"));
        // Logout clears both login states, the PelvoBex one and the ZsSdkData one.
        assertFalse(PelvoBex.getInstance().isLogined());
        assertFalse(ZsSdkData.getInstance().isLogin());
    }

    @Test
    public void exitEndsTheGame() {
        GameActivity game = launchGame();
        tap(game, "退出游戏");
        // No wait is needed here: the exit callback is already logged when tap returns.
        assertTrue(game.getLog().contains("exit: success"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void switchAccountLogsInAnother() {
        GameActivity game = launchGame();
        String first = signIn(game);
        int mark = game.getLog().length();
        // Switching opens the quick-login screen first; its other-login link leads to the account
        // panel for a new name.
        Activity quick = tap(game, "切换账号");
        view(quick, "tv_otherlogin").performClick();
        enter(next(), newName());
        // the logout renewed the session with its default flags, so the SDK asks for the real name now
        certify(next(), VALID_ID);
        String second = heardLogin(game, mark);
        // A different id proves a new account, and the switch callback carries that same id.
        assertNotEquals(first, second);
        assertTrue(game.getLog().contains("switch: success " + second));
    }

    @Test
    public void realNameWithAValidThenAnInvalidIdNumber() {
        GameActivity game = launchGame();
        signIn(game);
        certify(tap(game, "实名认证"), VALID_ID);
        // The callback echoes the entered name and id number.
        waitFor(() -> game.getLog().contains("realname: success 张三 " + VALID_ID));

        Activity check = tap(game, "实名认证");
        certify(check, "110105194912310021"); // wrong check digit: refused, and the SDK drops the user
        // A refusal closes the check screen, and the test waits for that before looking at the
        // login state.
        waitFor(check::isFinishing);
        assertFalse(PelvoBex.getInstance().isLogined());
        // Counting pieces after split: one "realname:" gives two pieces, so the refused check
        // added no second callback.
        assertEquals(1, game.getLog().split("realname:").length - 1);
    }

    @Test
    public void toolbarShowsTheBallWithItsMenuThenHides() throws Exception {
        GameActivity game = launchGame();
        signIn(game);
        FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, FloatViewService.class), service.onBind(null)); // the system's part of binding
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        tap(game, "显示悬浮球");
        // The ball is the last view added to the window manager.
        View ball = windows.getViews().get(windows.getViews().size() - 1);
        ball.findViewById(ActivityHelper.getIdResId("tv_leftmenu_account")).performClick();
        assertTrue(next() instanceof PelvoBexMainActivity);
        tap(game, "隐藏悬浮球");
        // Hiding removes the ball view from the window manager rather than only making it
        // invisible.
        assertFalse(windows.getViews().contains(ball));
        // a menu config that arrives while the ball is hidden lights its red point when it shows again
        FloatServiceHelper.getInstance().updateConfig(new JSONArray("[1,0,0,0,0]"));
        tap(game, "显示悬浮球");
        // The ball shown again is a new view, so it is looked up again the same way.
        View again = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals(View.VISIBLE, again.findViewById(ActivityHelper.getIdResId("iv_leftredpoint_account")).getVisibility());
    }

    @Test
    public void debugAndOrientationReachTheSdk() {
        GameActivity game = launchGame();
        assertTrue(PelvoBex.getInstance().isShowLog());
        tap(game, "竖屏");
        // Each orientation button changes PelvoBex's static orientation at once, without a wait.
        assertEquals(PelvoBex.SCREEN_ORIENTATION_PORTRAIT, PelvoBex.getScreen_orientation());
        tap(game, "横屏");
        assertEquals(PelvoBex.SCREEN_ORIENTATION_LANDSCAPE, PelvoBex.getScreen_orientation());
    }

    /** Taps login: the policy consent shows on first use, and agreeing opens the login screen. */
    private static Activity openLogin(GameActivity game) {
        Activity policy = tap(game, "登录");
        assertTrue(policy instanceof PelvoBexPolicyActivity);
        view(policy, "tv_agree").performClick();
        Activity login = next();
        assertTrue(login instanceof PelvoBexLoginActivity);
        return login;
    }

    /** Logs in through the SDK's screens with a new account and returns the user id that the game hears. */
    private static String signIn(GameActivity game) {
        int mark = game.getLog().length();
        // The new name has no server account yet, and logging in with it is still expected to
        // succeed and report an id.
        enter(openLogin(game), newName());
        return heardLogin(game, mark);
    }

    /** Types a name and the password on the account panel, agrees and taps login. */
    private static void enter(Activity login, String name) {
        type(login, "et_accountlogin_username", name);
        type(login, "et_accountlogin_pwd", PASSWORD);
        ((CheckBox) view(login, "cb_accountlogin_rule")).setChecked(true);
        submit(login, "tv_accountlogin_login");
    }

    /** The user id in the first login callback that the game shows after mark. */
    private static String heardLogin(GameActivity game, int mark) {
        // The search starts at mark, so earlier login lines are ignored.
        waitFor(() -> game.getLog().indexOf("login:", mark) >= 0);
        String line = game.getLog().substring(game.getLog().indexOf("login:", mark)).split("\n")[0];
        assertTrue(line, line.startsWith("login: success "));
        // "login: success 12345" splits on spaces into three parts, and index 2 is the id "12345".
        return line.split(" ")[2];
    }

    private static void certify(Activity check, String idNumber) {
        assertTrue(check instanceof PelvoBexCertificationActivity);
        type(check, "et_certification_username", "张三");
        // The name is the same each time; only the id number varies between the accepted and
        // refused cases.
        type(check, "et_certification_usercode", idNumber);
        submit(check, "tv_certification_query");
    }

    private static String newName() {
        // Clock millis modulo 10^9 followed by a random 0-99: 123456789 and 42 give
        // "g12345678942".
        return "g" + System.currentTimeMillis() % 1000000000 + (int) (Math.random() * 100);
    }

    private static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** Taps a submit button: the SDK drops a second tap within a second of the previous one. */
    private static void submit(Activity activity, String id) {
        try {
            // The one-second pause keeps each tap outside that window; without it, taps would be
            // dropped.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view(activity, id).performClick();
        idle();
    }

    /** Waits for the next screen that the SDK opens, and opens it. */
    private static Activity next() {
        Intent[] next = new Intent[1];
        // Polls the application's started-activity queue; the array cell lets the lambda hand out
        // the intent it found.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /** Posts the fields as the SDK sends them, with the signed-in user's header, and returns the reply's data. */
    private static JSONObject post(String url, String... namesAndValues) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Values are encrypted with the session key, as the SDK does, while names go as plain
            // text.
            params.add(new BasicNameValuePair(namesAndValues[i], LoginSessionManager.getInstance().encryptString(namesAndValues[i + 1])));
        }
        String reply = HttpUtils.getResponseText(HttpUtils.postWithParams(url, params, DeviceHeaderInfo.buildRequestHeader()));
        // The reply is decrypted with the fixed key set at init and must have result 1; the
        // returned data is null when the reply has none.
        JSONObject json = new JSONObject(Crypto.decrypt(reply, "pelvobexkey00001"));
        assertEquals(json.toString(), 1, json.getInt("result"));
        return json.optJSONObject("data");
    }
}
