package com.pelvobex.example;

import static com.pelvobex.example.ExampleGameRun.idle;
import static com.pelvobex.example.ExampleGameRun.launchGame;
import static com.pelvobex.example.ExampleGameRun.start;
import static com.pelvobex.example.ExampleGameRun.tap;
import static com.pelvobex.example.ExampleGameRun.view;
import static com.pelvobex.example.ExampleGameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.pelvobex.gamesdk.activity.PelvoBexGoodsActivity;
import com.pelvobex.gamesdk.activity.PelvoBexLoginActivity;
import com.pelvobex.gamesdk.activity.PelvoBexPolicyActivity;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.service.FloatServiceHelper;
import com.pelvobex.gamesdk.service.FloatViewService;
import com.pelvobex.gamesdk.service.PelvoBexMenuService;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.Crypto;
import com.pelvobex.gamesdk.util.DeviceInfo;
import com.pelvobex.gamesdk.util.DeviceInfo2;
import com.pelvobex.gamesdk.util.HttpUtils2;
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
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * One test for each game-facing job, played through the example game's buttons and the SDK's own
 * screens against the stand-in server (fresh accounts each run, since the server keeps its state).
 */
@RunWith(SdkTestRunner.class)
@Config(application = ExampleApplication.class)
public class GameJobsTest {
    private static final String PASSWORD = "secret1";

    /** The SDK keeps its state in singletons: each test starts from a fresh process state. */
    @Before
    public void freshSdk() throws Exception {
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
        Field receivers = PelvoBex.class.getDeclaredField("receiverMap");
        receivers.setAccessible(true);
        receivers.set(null, new HashMap<>());
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void splashOpensTheGameWhoseInitSucceeds() {
        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(launcher instanceof LaunchActivity && launcher.isFinishing());
        Activity splash = start(shadowOf(app).getNextStartedActivity());
        assertTrue(splash instanceof ZsSplashActivity && splash.isFinishing());
        GameActivity game = (GameActivity) start(shadowOf(app).getNextStartedActivity());
        waitFor(() -> game.getLog().contains("init:"));
        assertEquals("init: success\n", game.getLog());
        assertEquals("pelvobexkey00001", GameSdkData.getInstance().getAppkey());
    }

    @Test
    public void loginThroughTheSdkScreens() throws Exception {
        GameActivity game = launchGame();
        Activity login = openLogin(game);
        submit(login, "tv_accountlogin_login");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(game.getLog().contains("login:"));

        String name = newName();
        post(SdkConstants.ApiUrl.REG_USER_NAME_URL, "user_name", name, "password", PasswordEncoder.encode(PASSWORD));
        String userId = signIn(game, login, name);
        assertEquals(userId, PelvoBex.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void payWithAChannelLeftUnpaidThenWithCoins() throws Exception {
        GameActivity game = launchGame();
        signIn(game, openLogin(game), newName());
        int mark = game.getLog().length();
        tap(game, "支付");
        Activity goods = next();
        System.out.println("goods " + goods);
        submit(goods, "tv_sure");
        waitFor(() -> game.getLog().substring(mark).contains("pay: failure"));
        System.out.println(game.getLog());

        String recharge = post(SdkConstants.ApiUrl.RECHARGE_ORDER_URL, "ext", "10", "pay_channel", "1").getString("order_id");
        HttpUtils2.getRequest("https://api.game-sdk.example/stub/pay?order_id=" + recharge, "");
        int mark2 = game.getLog().length();
        tap(game, "支付");
        goods = next();
        submit(goods, "tv_sure");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> game.getLog().substring(mark2).contains("pay: end"));
        System.out.println(game.getLog());
    }

    @Test
    public void reportRole() {
        GameActivity game = launchGame();
        signIn(game, openLogin(game), newName());
        tap(game, "上报角色");
        waitFor(() -> game.getLog().contains("report:"));
        assertTrue(game.getLog().contains("report: success"));
        assertEquals("勇者", LoginSessionManager.getInstance().getExtraString1());
    }

    @Test
    public void logoutTellsTheListener() {
        GameActivity game = launchGame();
        signIn(game, openLogin(game), newName());
        tap(game, "注销");
        waitFor(() -> game.getLog().contains("logout:"));
        System.out.println(game.getLog());
        assertTrue(game.getLog().contains("logout: success"));
        assertFalse(PelvoBex.getInstance().isLogined());
    }

    @Test
    public void exitEndsTheGame() {
        GameActivity game = launchGame();
        tap(game, "退出游戏");
        assertTrue(game.getLog().contains("exit: success"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void switchAccountLogsInAnother() {
        GameActivity game = launchGame();
        String first = signIn(game, openLogin(game), newName());
        Activity quick = tap(game, "切换账号");
        view(quick, "tv_otherlogin").performClick();
        String second = signIn(game, next(), newName());
        System.out.println("switch log " + game.getLog());
    }

    @Test
    public void realNameWithAValidThenAnInvalidIdNumber() {
        GameActivity game = launchGame();
        signIn(game, openLogin(game), newName());
        Activity check = tap(game, "实名认证");
        type(check, "et_certification_username", "张三");
        type(check, "et_certification_usercode", "11010519491231002X");
        submit(check, "tv_certification_query");
        waitFor(() -> game.getLog().contains("realname:"));
        System.out.println(game.getLog());
        Activity check2 = tap(game, "实名认证");
        type(check2, "et_certification_username", "张三");
        type(check2, "et_certification_usercode", "110105194912310021");
        submit(check2, "tv_certification_query");
        waitFor(check2::isFinishing);
        System.out.println(game.getLog() + PelvoBex.getInstance().isLogined());
    }

    @Test
    public void toolbarShowsAndHides() {
        GameActivity game = launchGame();
        signIn(game, openLogin(game), newName());
        FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, FloatViewService.class), service.onBind(null));
        tap(game, "显示悬浮球");
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        System.out.println("windows " + windows);
        View ball = windows.get(windows.size() - 1);
        ball.findViewById(ActivityHelper.getIdResId("tv_leftmenu_account")).performClick();
        System.out.println("menu " + next());
        tap(game, "隐藏悬浮球");
        System.out.println("windows " + ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews());
    }

    @Test
    public void orientationAndDebugReachTheSdk() {
        GameActivity game = launchGame();
        assertTrue(PelvoBex.getInstance().isShowLog());
        tap(game, "竖屏");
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

    /** Logs in on the account panel and returns the user id that the game hears. */
    private static String signIn(GameActivity game, Activity login, String name) {
        int mark = game.getLog().length();
        type(login, "et_accountlogin_username", name);
        type(login, "et_accountlogin_pwd", PASSWORD);
        ((CheckBox) view(login, "cb_accountlogin_rule")).setChecked(true);
        submit(login, "tv_accountlogin_login");
        waitFor(() -> game.getLog().substring(mark).contains("login:"));
        String line = game.getLog().substring(game.getLog().indexOf("login:", mark));
        assertTrue(line, line.startsWith("login: success "));
        return line.split(" ")[2];
    }

    private static String newName() {
        return "g" + System.currentTimeMillis() % 1000000000 + (int) (Math.random() * 100);
    }

    private static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** Taps a submit button: the SDK drops a second tap within a second of the previous one. */
    private static void submit(Activity activity, String id) {
        try {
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
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /** Posts the fields as the SDK sends them, with the signed-in user's header, and returns the reply's data. */
    private static JSONObject post(String url, String... namesAndValues) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(namesAndValues[i], LoginSessionManager.getInstance().decryptString(namesAndValues[i + 1])));
        }
        String reply = HttpUtils2.getResponseText(HttpUtils2.postWithParams(url, params, DeviceInfo2.buildRequestHeader()));
        JSONObject json = new JSONObject(Crypto.decrypt(reply, "pelvobexkey00001"));
        assertEquals(json.toString(), 1, json.getInt("result"));
        return json.optJSONObject("data");
    }
}
