/*
 * Builds a scrollable column with a text log above one button per ZsSdk call, and starts the SDK
 * in onCreate: debug on, onCreate forwarded, then init with the game id and key. Each button runs
 * one SDK call with a fixed listener field, and every listener reports through show, which prints
 * the line and appends it to the log. Lifecycle, new-intent, activity-result and configuration
 * events go to ZsSdk after the super call. getLog exposes the log text so tests can wait for a
 * callback by searching it.
 */
package com.pelvobex.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvobex.zssdk.ZsSdk;
import com.pelvobex.zssdk.entity.UserInfo;
import com.pelvobex.zssdk.extra.GameRoleInfo;
import com.pelvobex.zssdk.extra.ZsOrderInfo;
import com.pelvobex.zssdk.extra.ZsSdkUserInfo;
import com.pelvobex.zssdk.listener.ExitZsSdkListener;
import com.pelvobex.zssdk.listener.InitZsSdkListener;
import com.pelvobex.zssdk.listener.LoginZsSdkListener;
import com.pelvobex.zssdk.listener.LogoutZsSdkListener;
import com.pelvobex.zssdk.listener.PayZsSdkListener;
import com.pelvobex.zssdk.listener.RealNameZsSdkListener;
import com.pelvobex.zssdk.listener.ReportZsSdkListener;
import com.pelvobex.zssdk.listener.SwitchAccountZsSdkListener;

/**
 * The example game's one screen: calls init with the game id and key that the stand-in server knows,
 * has a button for each ZsSdk job, forwards the lifecycle, and shows (and prints) each callback.
 */
public class GameActivity extends Activity {

    public static final int GAME_ID = 10001;
    public static final String GAME_KEY = "zsgamekey0000001";

    /**
     * Holds every callback line in arrival order; tests read it through getLog.
     */
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        buttons.addView(log);
        // The listener fields are set when the object is constructed, before onCreate runs, so
        // these lambdas never see them null.
        addButton(buttons, "登录", () -> ZsSdk.getInstance().login(this, loginListener));
        addButton(buttons, "支付", () -> ZsSdk.getInstance().pay(this, order(), payListener));
        addButton(buttons, "上报角色", () -> ZsSdk.getInstance().report(role(), reportListener));
        addButton(buttons, "实名认证", () -> ZsSdk.getInstance().showRealName(realNameListener));
        // showToolbar and hideToolbar are static and take the activity, unlike the other calls,
        // which go through the instance.
        addButton(buttons, "显示悬浮球", () -> ZsSdk.showToolbar(this));
        addButton(buttons, "隐藏悬浮球", () -> ZsSdk.hideToolbar(this));
        addButton(buttons, "切换账号", () -> ZsSdk.getInstance().switchAccount(switchListener));
        addButton(buttons, "注销", () -> ZsSdk.getInstance().logout(logoutListener));
        addButton(buttons, "退出游戏", () -> ZsSdk.getInstance().exitGame(this, exitListener));
        addButton(buttons, "竖屏", () -> ZsSdk.getInstance().setScreenOrientation(ZsSdk.ScreenOrientation.Orientation_Vertical));
        addButton(buttons, "横屏", () -> ZsSdk.getInstance().setScreenOrientation(ZsSdk.ScreenOrientation.Orientation_Horizontal));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(buttons);
        setContentView(scroll);

        // setDebug and the onCreate forward come before init, so init runs with debug on and after
        // the SDK has been given this activity.
        ZsSdk.getInstance().setDebug(true);
        ZsSdk.getInstance().onCreate(this);
        ZsSdk.getInstance().init(this, GAME_ID, GAME_KEY, new InitZsSdkListener() {
            public void onInitSuccess() { show("init: success"); }
            public void onInitFailure(String error) { show("init: failure " + error); }
        });
    }

    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        // The tag equals the label, so findViewWithTag with the label text finds the button.
        button.setTag(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    /** Shows a callback's result on screen and prints it. */
    void show(String line) {
        System.out.println("[example] " + line);
        // runOnUiThread appends at once when called on the UI thread and posts otherwise, so a
        // callback from any thread touches the view only on the UI thread; the print happens
        // immediately either way.
        runOnUiThread(() -> log.append(line + "\n"));
    }

    public String getLog() {
        return log.getText().toString();
    }

    private ZsOrderInfo order() {
        ZsOrderInfo order = new ZsOrderInfo();
        // The order id takes the current milliseconds, so two taps give different ids unless they
        // land in the same millisecond.
        order.setOrderID("game-" + System.currentTimeMillis());
        order.setGoodsID("gold_60");
        order.setGoodsName("60 金币");
        order.setGoodsAccount("1");
        // Count, price and unit are all strings; this order is 1 item at 6 CNY.
        order.setGoodsPrices("6");
        order.setGoodsUnit("CNY");
        order.setCallbackUrl("https://api.sdk.example/game/callback");
        order.setExtraParams("example");
        return order;
    }

    private GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setRoleID("1001");
        role.setRoleName("勇者");
        role.setLevel("10");
        return role;
    }

    private final LoginZsSdkListener loginListener = new LoginZsSdkListener() {
        public void onLoginSuccess(ZsSdkUserInfo user) { show("login: success " + user.getUserID() + " " + user.getUserToken()); }
        public void onLoginFailure(String error) { show("login: failure " + error); }
    };
    private final PayZsSdkListener payListener = new PayZsSdkListener() {
        public void onPayEnd(String result) { show("pay: end " + result); }
        public void onPayFailure(String error) { show("pay: failure " + error); }
    };
    private final ReportZsSdkListener reportListener = new ReportZsSdkListener() {
        public void onSuccess(String msg) { show("report: success " + msg); }
        public void onFailure(String error) { show("report: failure " + error); }
    };
    private final RealNameZsSdkListener realNameListener = new RealNameZsSdkListener() {
        public void onSuccess(String name, String idCard) { show("realname: success " + name + " " + idCard); }
        public void onFailure() { show("realname: failure"); }
    };
    private final SwitchAccountZsSdkListener switchListener = new SwitchAccountZsSdkListener() {
        // The user can be null here, in which case an empty id is shown.
        public void onSwitchAccountSuccess(UserInfo user) { show("switch: success " + (user == null ? "" : user.getUserID())); }
        public void onSwitchAccountFailure(String error) { show("switch: failure " + error); }
        public void onSwitchAccountCancel(UserInfo user) { show("switch: cancel"); }
    };
    private final LogoutZsSdkListener logoutListener = new LogoutZsSdkListener() {
        public void onLogoutSuccess() { show("logout: success"); }
        public void onLogoutFailure(String error) { show("logout: failure " + error); }
    };
    private final ExitZsSdkListener exitListener = new ExitZsSdkListener() {
        // Only a successful exit finishes the screen, which then goes through onDestroy and its
        // ZsSdk forward; an error leaves the game running.
        public void onSuccess() { show("exit: success"); finish(); }
        public void onError(String error) { show("exit: error " + error); }
    };

    /**
     * Each lifecycle event reaches ZsSdk with this activity, after the platform's own handling.
     */
    @Override protected void onStart() { super.onStart(); ZsSdk.getInstance().onStart(this); }
    @Override protected void onRestart() { super.onRestart(); ZsSdk.getInstance().onRestart(this); }
    @Override protected void onResume() { super.onResume(); ZsSdk.getInstance().onResume(this); }
    @Override protected void onPause() { super.onPause(); ZsSdk.getInstance().onPause(this); }
    @Override protected void onStop() { super.onStop(); ZsSdk.getInstance().onStop(this); }
    @Override protected void onDestroy() { super.onDestroy(); ZsSdk.getInstance().onDestroy(this); }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZsSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZsSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZsSdk.getInstance().onConfigurationChanged(this, newConfig);
    }
}
