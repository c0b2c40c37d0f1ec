/*
 * Template base for fragment-hosting SDK screens. Before the superclass sets up, onCreate reads
 * the launch flag and orientation from the intent and makes the window fullscreen with no title.
 * It then registers a close receiver and calls the subclass hooks in a fixed order. The launch
 * flag decides how the screen responds to close broadcasts, finishWithFlag and handleBackPress, so
 * menu-launched screens return to the menu. The class also provides a 60-second SMS-code countdown
 * with overridable tick and finish hooks, encrypted SMS-code requests, and a UI-thread toast
 * helper.
 */
package com.pelvobex.gamesdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.MenuHelper;
import com.pelvobex.gamesdk.dialog.ToastUtils;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.SdkLog;

import app.network.HttpTask;
import app.network.PostRequest;

import pelvobex.sdk.SdkConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 继承自PelvoBexMySupportActivity的界面基类
 */
public abstract class PelvoBexBaseFragmentActivity extends PelvoBexMySupportActivity {
    /**
     * Log tag used in requestSmsCode's result logging.
     */
    protected String logTag = PelvoBexBaseActivity.class.getName();
    //屏幕方向默认设置为横屏
    protected int screenOrientation = 0;
    /**
     * 跳转到菜单页此处传入"flag_menu"，通过intent传入，关闭当前界面，并弹出菜单界面。
     */
    protected String launchFlag = "";
    //验证码倒计时间
    private int countdownMillis = 60000;
    /**
     * Tick interval for the countdown; 60000 ms at 1000 ms per tick gives about sixty
     * onCountdownTick calls.
     */
    private int tickMillis = 1000;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it stays null until
     * onCreate reaches registerCloseReceiver.
     */
    BroadcastReceiver closeReceiver = null;

    /**
     * Built during field initialization from the two fields above, so changing them later has no
     * effect on this timer.
     */
    private CountDownTimer countdownTimer = new CountDownTimer(countdownMillis, tickMillis) {
        @Override
        public void onTick(long millisUntilFinished) {
            onCountdownTick(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            onCountdownFinished();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because requestWindowFeature only
        // works before any content is added.
        parseLaunchIntent();
        super.onCreate(savedInstanceState);
        registerCloseReceiver();
        // Subclasses can rely on this order: initParams runs before the layout exists, and
        // initViews, initListeners and initData run after setContentView.
        initParams();
        setContentView(getLayoutResId());
        initViews();
        initListeners();
        initData();
    }

    public abstract int getLayoutResId();

    public abstract void initParams();

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

    /**
     * Also applies the screen orientation and fullscreen window flags, then reads the
     * "APPAAME_flag" launch flag. The flag comes from the intent's string extra first and falls
     * back to the extras bundle when still empty.
     */
    private void parseLaunchIntent() {

        applyScreenOrientation();


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (CommonUtil.isNotNull(intent)) {
            if (intent.hasExtra("APPAAME_flag")) {
                launchFlag = intent.getStringExtra("APPAAME_flag");
            }
        }
        if (CommonUtil.isEmpty(launchFlag)) {
            Bundle bundle = intent.getExtras();
            if (CommonUtil.isNotNull(bundle)) {
                if (bundle.containsKey("APPAAME_flag")) {
                    launchFlag = bundle.getString("APPAAME_flag");
                }
            }
        }

    }

    /**
     * Makes sure ActivityHelper has an application context before the receiver is set up. The
     * receiver listens on the package name plus "_PELVOBEX_ACTION_CLOSEACTIVITY_MENU".
     */
    private void registerCloseReceiver() {

        if (CommonUtil.isNull(ActivityHelper.getGlobalApplicationContext())) {
            ActivityHelper.init(getApplicationContext());
        }
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (CommonUtil.isNotNull(intent)) {
                    if (intent.hasExtra("APPAAME_CLOSEFLAG")) {
                        String flag = intent.getStringExtra("APPAAME_CLOSEFLAG");

                        // A screen with any non-empty launch flag finishes on every close
                        // broadcast that carries the extra, whatever its value.
                        if (CommonUtil.isNotEmpty(launchFlag)) {
                            finish();
                            return;
                        }
                        // A screen without a launch flag finishes only when the broadcast value
                        // equals its own launch flag.
                        if (CommonUtil.isEmpty(launchFlag) && flag.equals(launchFlag)) {
                            finish();
                            return;
                        }
                    }
                }

            }

        };

        IntentFilter intentFilter = new IntentFilter(PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_CLOSEACTIVITY_MENU"));
        registerReceiver(closeReceiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that failed before the receiver was registered.
        if (CommonUtil.isNotNull(closeReceiver)) {
            unregisterReceiver(closeReceiver);
        }
    }



    /**
     * The class argument only fixes the type T for the caller; the lookup uses the id alone.
     */
    protected final <T extends View> T findViewByResId(Class<T> cls, int id) {
        return this.<T>findViewById(id);
    }

    /**
     * Turns the resource name into an id through ActivityHelper, then looks the view up by that
     * id.
     */
    protected final <T extends View> T findViewByIdName(Class<T> cls, String idName) {
        int resId = ActivityHelper.getIdResId(idName);
        return this.<T>findViewById(resId);
    }

    protected final void setViewsVisible(int visibility, int... views){
        ActivityHelper.visibleViews(this, visibility, views);
    }


    //返回一个flag,处理二级菜单以及二级表单的相互跳转
    protected void finishWithFlag() {
        // Menu-launched screens reopen the menu and broadcast message code 26 before finishing;
        // any other screen just finishes.
        if ("flag_menu".equals(launchFlag) || "flag_manual_menu".equals(launchFlag)) {
            MenuHelper.openMenu(this, launchFlag);
            ActivityHelper.sendBroadcast(PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_MESSAGE_POSTFIX"), 26, this);
        }
        finish();
    }

    //点击返回的处理
    protected void handleBackPress() {
        // Both menu flags send the same code 33. closePageAndShowMenu then runs for every flag,
        // including an empty one.
        if ("flag_menu".equals(launchFlag)) {
            ActivityHelper.sendBroadcast(PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_MESSAGE_POSTFIX"), 33, this);
        } else if ("flag_manual_menu".equals(launchFlag)) {
            ActivityHelper.sendBroadcast(PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_MESSAGE_POSTFIX"), 33, this);
        }
        MenuHelper.closePageAndShowMenu(this, launchFlag);
    }

    //API 24以下按intent或SDK设置的方向显示，其余跟随上一个界面的方向
    private void applyScreenOrientation() {
        // Below API 24 the int extra is read first, and a present extras bundle overrides it. A
        // result of -1 means no value was given, so the SDK-wide orientation is used. For example,
        // with no extra the value is -1 and PelvoBex's setting applies. From API 24 on, BEHIND
        // makes the screen follow the activity beneath it.
        if (Build.VERSION.SDK_INT < 24) {
            final Intent intent = getIntent();
            if (CommonUtil.isNotNull(intent)) {
                screenOrientation = intent.getIntExtra("APPAAME_SCREEN_ORIENTATION", -1);
            }
            final Bundle bundle = intent.getExtras();
            if (CommonUtil.isNotNull(bundle)) {
                screenOrientation = bundle.getInt("APPAAME_SCREEN_ORIENTATION", -1);
            }
            if (-1 == screenOrientation) {
                screenOrientation = PelvoBex.getInstance().getScreen_orientation();
            }
            setRequestedOrientation(screenOrientation);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
    }


    /**
     * 启动倒计时操作
     */
    protected void startCountdown() {
        countdownTimer.start();
    }

    /**
     * 取消倒记时
     */
    protected void cancelCountdown() {
        // onFinish is invoked directly so the onCountdownFinished hook runs immediately, for
        // example to reset a resend button. cancel then stops any further ticks.
        countdownTimer.onFinish();
        countdownTimer.cancel();
    }

    /**
     * Tick触发, 子类可覆写此方法.
     *
     * @param millisUntilFinished 剩余多长时间
     */
    protected void onCountdownTick(long millisUntilFinished) {
    }

    /**
     * 计时完成触发, 子类可覆写此方法.
     */
    protected void onCountdownFinished() {
    }


    /**
     * 发送短信验证码
     *
     * @param mobile   手机号码
     * @param listener 监听
     */
    protected void sendSmsCode(String mobile, final OnRequestListener listener) {
        // All four senders use send mode "1" and differ only in type: empty here, and "1", "2" or
        // "3" in the variants below.
        requestSmsCode(mobile, "1", "", listener);
    }

    /**
     * 发送短信验证码，类型1
     *
     * @param mobile   手机号码
     * @param listener 监听
     */
    protected void sendSmsCodeType1(String mobile, final OnRequestListener listener) {
        requestSmsCode(mobile, "1", "1", listener);
    }

    /**
     * 发送短信验证码，类型2
     *
     * @param mobile   手机号码
     * @param listener 监听
     */
    protected void sendSmsCodeType2(String mobile, final OnRequestListener listener) {
        requestSmsCode(mobile, "1", "2", listener);
    }

    /**
     * 发送短信验证码，类型3
     *
     * @param mobile   手机号码
     * @param listener 接口
     */
    protected void sendSmsCodeType3(String mobile, final OnRequestListener listener) {
        requestSmsCode(mobile, "1", "3", listener);
    }

    /**
     * 发送短信
     *
     * @param mobile   手机号
     * @param mode     验证码配置
     * @param type     验证类型
     * @param callback 回调
     */
    protected void requestSmsCode(String mobile, String mode, String type, final OnRequestListener callback) {
        // Unlike the change-password request, this checks the server status. A rejected request
        // reaches OnError with the server's description, and only accepted ones reach OnSuccess.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Each field, including the fixed mode and type codes, passes through encryptString before
        // posting.
        params.add(new BasicNameValuePair("mobile", LoginSessionManager.getInstance().encryptString(mobile)));
        params.add(new BasicNameValuePair("send_mode", LoginSessionManager.getInstance().encryptString(mode)));
        params.add(new BasicNameValuePair("type", LoginSessionManager.getInstance().encryptString(type)));

        new PostRequest(this, SdkConstants.ApiUrl.SEND_SMS_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                SdkLog.info(logTag, "发送报道信息结果：" + result);
                ApiResponse response = new ApiResponse(result);
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.OnSuccess(result);
                    }
                } else {
                    if (callback != null) {
                        callback.OnError(response.getDesc());
                    }
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    // A transport failure gives this fixed message.
                    callback.OnError("请求异常");
                }
            }
        }, true);
    }


    /**
     * 显示统一提示
     *
     * @param msg
     */
    public void showMessage(final String msg) {
        // Does nothing when the activity has no base context. The toast is posted to the UI
        // thread, so callers on any thread can use it.
        if (getBaseContext() == null)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastStatic(PelvoBexBaseFragmentActivity.this, msg);
            }
        });
    }


}
