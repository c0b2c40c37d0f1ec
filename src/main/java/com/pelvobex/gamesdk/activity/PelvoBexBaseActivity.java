/*
 * Provides the common base for the SDK's full-screen pages. onCreate runs a fixed order: read the
 * source flag and orientation, register a receiver for the close-page broadcast, let the subclass
 * read its intent data, inflate its layout, then find, fill and wire its views. The flag taken
 * from the intent decides how the page reacts to close broadcasts and which menu broadcasts it
 * sends when it leaves. It also offers a 60-second countdown with overridable tick and finish
 * hooks, an SMS verification request that reports through an OnRequestListener, and toast and
 * loading-dialog helpers that post their work to the UI thread.
 */
package com.pelvobex.gamesdk.activity;

import android.app.Activity;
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

import pelvobex.sdk.SdkConstants.ApiUrl;

import app.network.HttpTask;
import app.network.PostRequest;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.MenuHelper;
import com.pelvobex.gamesdk.dialog.PelvoBexLoadingDialog;
import com.pelvobex.gamesdk.dialog.ToastUtils;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.SdkLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout id and four setup steps, and onCreate calls them in a fixed order,
 * so each step can rely on the ones before it.
 */
public abstract class PelvoBexBaseActivity extends Activity {

    // 加载Dialog
    private PelvoBexLoadingDialog loadingDialog;

    // 日志标签
    protected String activityTag = PelvoBexBaseActivity.class.getName();

    // 屏幕方向设置
    protected int screenOrientation = 0;

    // 标志位（区分来源）
    protected String flag = "";

    // 倒计时总时长：60秒 = 60000毫秒
    private int timeoutMillis = 1000 * 60;

    // 计时器滴答间隔：1000毫秒（1秒）
    private int tickIntervalMillis = 1000;

    // BroadcastReceiver 用于接收关闭广播
    BroadcastReceiver closeReceiver = null;

    /**
     * 倒计时器
     * 60秒倒计时，每秒一个tick
     */
    private CountDownTimer countDownTimer = new CountDownTimer(timeoutMillis, tickIntervalMillis) {
        // The timer is built during field initialization, which runs in declaration order, so
        // timeoutMillis and tickIntervalMillis above already hold 60000 and 1000 here; each tick
        // passes the remaining milliseconds to the overridable hook.
        @Override
        public void onTick(long millisUntilFinished) {
            // 每秒触发一次，millisUntilFinished为剩余毫秒数
            onCountDownTick(millisUntilFinished);
        }

        // Reached when the count runs out and also directly from cancelCountDown.
        @Override
        public void onFinish() {
            // 倒计时完成时触发
            onCountDownFinish();
        }
    };

    /**
     * Activity创建时的回调
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化标志位
        initIntentFlags();
        // initIntentFlags runs first because it calls requestWindowFeature, which has to happen
        // before any content view is set.
        super.onCreate(savedInstanceState);
        // Registered before setContentView; it also initializes ActivityHelper when needed, and
        // subclasses' getLayoutResId uses ActivityHelper.
        registerCloseReceiver();
        // Subclass data is read before the layout and views exist, so setupViews can use it.
        readIntentData();
        setContentView(getLayoutResId());
        // Views are looked up only after setContentView, since findViewById needs the inflated
        // layout.
        initViews();
        setupViews();
        bindListeners();
    }

    /**
     * 初始化标志位和屏幕方向
     */
    private void initIntentFlags() {
        // 设置屏幕方向（根据Android版本）
        applyScreenOrientation();

        // 隐藏标题栏，设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN is passed as both value and mask, so only that window flag changes.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // 解析Intent中的flag字段，区分来源
        Intent intent = getIntent();
        if (CommonUtil.isNotNull(intent)) {
            // flag stays "" when the extra is missing; "flag_menu" and "flag_manual_menu" mark a
            // page opened from the floating menu.
            if (intent.hasExtra("APPAAME_flag")) {
                flag = intent.getStringExtra("APPAAME_flag");
            }
        }

        // This second lookup through the extras bundle runs only when the first one left flag
        // empty.
        if (CommonUtil.isEmpty(flag)) {
            Bundle bundle = intent.getExtras();
            if (CommonUtil.isNotNull(bundle)) {
                if (bundle.containsKey("APPAAME_flag")) {
                    flag = bundle.getString("APPAAME_flag");
                }
            }
        }
    }

    // 注册关闭页面的广播
    private void registerCloseReceiver() {
        // ActivityHelper is initialized with the application context only if it holds no global
        // context yet.
        if (CommonUtil.isNull(ActivityHelper.getGlobalApplicationContext())) {
            ActivityHelper.init(getApplicationContext());
        }

        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Close broadcasts without the APPAAME_CLOSEFLAG extra are ignored.
                if (CommonUtil.isNotNull(intent) && intent.hasExtra("APPAAME_CLOSEFLAG")) {
                    String closeFlag = intent.getStringExtra("APPAAME_CLOSEFLAG");

                    // 以下情况关闭当前Activity：
                    // 1. 当前flag非空
                    // 2. 当前flag为空且接收到的closeFlag与当前flag匹配
                    if (CommonUtil.isNotEmpty(flag) ||
                            (CommonUtil.isEmpty(flag) && closeFlag.equals(flag))) {
                        // A page with a non-empty flag finishes on every close broadcast whatever
                        // closeFlag it carries; a page with an empty flag finishes only when
                        // closeFlag equals its own flag.
                        finish();
                    }
                }
            }
        };

        // The action is the package name plus a fixed suffix, the same string
        // MenuHelper.sendCloseActivityBroadcast uses, so that method's broadcasts reach this
        // receiver.
        IntentFilter filter = new IntentFilter(
                PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_CLOSEACTIVITY_MENU")
        );
        registerReceiver(closeReceiver, filter);
    }

    // 在 onDestroy 中取消注册
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further tick and finish callbacks once the page is gone.
        countDownTimer.cancel();
        // The receiver registered in onCreate is released here so it does not outlive the
        // activity.
        if (CommonUtil.isNotNull(closeReceiver)) {
            unregisterReceiver(closeReceiver);
        }
    }

    /**
     * 返回Activity对应的布局资源ID
     *
     * @return 布局资源ID
     */
    public abstract int getLayoutResId();

    /**
     * 初始化Activity中的所有View
     */
    public abstract void initViews();

    /**
     * 从Intent中读取数据
     */
    public abstract void readIntentData();

    /**
     * 设置Activity中View的显示内容
     */
    public abstract void setupViews();

    /**
     * 绑定Activity中View的点击事件
     */
    public abstract void bindListeners();

    /**
     * 根据ID查找View
     *
     * @param viewType Class类型 {@code android.view.View.class}
     * @param viewId 控件ID
     * @return 找到的View对象
     */
    protected final <T extends View> T findView(Class<T> viewType, int viewId) {
        // The cast is unchecked; viewType only fixes T, so a mismatched class fails with
        // ClassCastException where the result is assigned.
        return (T) findViewById(viewId);
    }

    /**
     * 根据名称查找View（从资源文件中）
     *
     * @param viewType Class类型 {@code android.view.View.class}
     * @param viewName 控件名称（在R文件中定义的id名称）
     * @return 找到的View对象
     */
    protected final <T extends View> T findViewByName(Class<T> viewType, String viewName) {
        // Works like findView but first resolves the id from its resource name through
        // ActivityHelper.
        return (T) findViewById(ActivityHelper.getIdResId(viewName));
    }

    /**
     * 批量设置View的可见性
     *
     * @param visibility 可见性状态，如 {@code View.GONE}
     * @param viewIds 要设置的控件ID数组
     */
    protected final void setViewsVisibility(int visibility, int... viewIds) {
        ActivityHelper.visibleViews(this, visibility, viewIds);
    }

    /**
     * 来源为菜单时重新打开菜单并发送消息广播，然后关闭当前Activity
     */
    protected void closeMenuAndFinish() {
        // For pages opened from the menu, openMenu hides the start menu and shows the menu page,
        // or the login view when there is no user token, and a message broadcast with code 26 is
        // sent; every page then finishes.
        if ("flag_menu".equals(flag)
                || "flag_manual_menu".equals(flag)) {
            MenuHelper.openMenu(this, flag);
            ActivityHelper.sendBroadcast(
                    PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_MESSAGE_POSTFIX"),
                    26,
                    this
            );
        }
        finish();
    }

    /**
     * 根据来源flag发送消息广播，关闭页面并显示开始菜单
     */
    protected void notifyMenuClosed() {
        // 来源为菜单时发送消息广播
        if ("flag_menu".equals(flag)) {
            // Both menu flags send the same code 33 and other flags send nothing; this method
            // never calls finish itself, because the close broadcast from closePageAndShowMenu
            // reaches this page's own receiver, which finishes it.
            ActivityHelper.sendBroadcast(
                    PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_MESSAGE_POSTFIX"),
                    33,
                    this
            );
        } else if ("flag_manual_menu".equals(flag)) {
            ActivityHelper.sendBroadcast(
                    PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_MESSAGE_POSTFIX"),
                    33,
                    this
            );
        }
        // 关闭页面并显示开始菜单
        MenuHelper.closePageAndShowMenu(this, flag);
    }

    /**
     * 应用屏幕方向设置
     */
    private void applyScreenOrientation() {
        // Below API 24 the orientation comes from the APPAAME_SCREEN_ORIENTATION extra, a value
        // read from the extras bundle overrides the first read, and -1 means missing; for example,
        // with no extra both reads give -1, so PelvoBex's stored orientation is applied.
        if (Build.VERSION.SDK_INT < 24) {
            Intent intent = getIntent();
            if (CommonUtil.isNotNull(intent)) {
                screenOrientation = intent.getIntExtra(
                        "APPAAME_SCREEN_ORIENTATION",
                        -1
                );
            }
            Bundle bundle = intent.getExtras();
            if (CommonUtil.isNotNull(bundle)) {
                screenOrientation = bundle.getInt(
                        "APPAAME_SCREEN_ORIENTATION",
                        -1
                );
            }
            if (-1 == screenOrientation) {
                screenOrientation = PelvoBex.getInstance().getScreen_orientation();
            }
            setRequestedOrientation(screenOrientation);
        } else {
            // From API 24 on the extra is ignored and the page follows the orientation of the
            // activity beneath it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
    }

    // =============== 倒计时相关方法 ===============

    /**
     * 开始倒计时
     */
    protected void startCountDown() {
        // Calling start again begins a fresh 60-second count.
        countDownTimer.start();
    }

    /**
     * 停止倒计时
     */
    protected void cancelCountDown() {
        // 先触发结束回调，再取消计时
        countDownTimer.onFinish();
        // onFinish is invoked directly first, so the subclass's finish handling runs at once even
        // though the count was cut short; cancel then stops any pending ticks.
        countDownTimer.cancel();
    }

    // =============== 发送验证码相关方法 ===============

    /**
     * 发送验证码请求（type 为空）
     */
    protected void sendVerifyCode(String phone, OnRequestListener listener) {
        // All four variants send send_mode "1" and differ only in type: "" here, then "1", "2" and
        // "3".
        postVerifyRequest(phone, "1", "", listener);
    }

    /**
     * 发送验证码请求（type 为 1）
     */
    protected void sendVerifyCodeType1(String phone, OnRequestListener listener) {
        postVerifyRequest(phone, "1", "1", listener);
    }

    /**
     * 发送验证码请求（type 为 2）
     */
    protected void sendVerifyCodeType2(String phone, OnRequestListener listener) {
        postVerifyRequest(phone, "1", "2", listener);
    }

    /**
     * 发送验证码请求（type 为 3）
     */
    protected void sendVerifyCodeType3(String phone, OnRequestListener listener) {
        postVerifyRequest(phone, "1", "3", listener);
    }

    /**
     * 将信息发送到服务器（发送验证码请求）
     *
     * @param mobile 手机号
     * @param sendMode 发送模式
     * @param type 验证码类型
     * @param listener 网络请求监听器
     */
    protected void postVerifyRequest(String mobile, String sendMode, String type,
                                     OnRequestListener listener) {
        // Each value is passed through encryptString before it is sent.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        // 构造请求参数
        params.add(new BasicNameValuePair(
                "mobile",
                LoginSessionManager.getInstance().encryptString(mobile)
        ));
        params.add(new BasicNameValuePair(
                "send_mode",
                LoginSessionManager.getInstance().encryptString(sendMode)
        ));
        params.add(new BasicNameValuePair(
                "type",
                LoginSessionManager.getInstance().encryptString(type)
        ));

        // 发送网络请求
        new PostRequest(
                this,
                ApiUrl.SEND_SMS_URL,
                params,
                DeviceHeaderInfo.buildRequestHeader(),
                new HttpTask.ResultListener() {

                    @Override
                    public void onResult(JSONObject jsonobject) throws JSONException {
                        SdkLog.info(activityTag, "发送报道信息结果：" + jsonobject);
                        ApiResponse response = new ApiResponse(jsonobject);

                        // ApiResponse decides success from the returned JSON; on success the
                        // listener gets the raw JSON object, otherwise the response's desc text,
                        // and with a null listener the result is only logged.
                        if (response.isSuccess()) {
                            // 请求成功
                            if (listener != null) {
                                listener.OnSuccess(jsonobject);
                            }
                        } else {
                            // 请求失败
                            if (listener != null) {
                                listener.OnError(response.getDesc());
                            }
                        }
                    }

                    // Request failures report the fixed message "请求异常" instead of a server
                    // description.
                    @Override
                    public void onFailure() {
                        // 网络异常
                        if (listener != null) {
                            listener.OnError("请求异常");
                        }
                    }
                },
                true
        );
    }

    /**
     * 显示消息提示
     *
     * @param message 提示消息
     */
    public void showMessageDialog(final String message) {
        // A null message or a null base context ends the call without showing anything.
        if (message == null) {
            return;
        }
        if (getBaseContext() == null) {
            return;
        }

        // 在UI线程执行显示操作
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread so the method can be called from network callbacks.
                ToastUtils.showToastStatic(PelvoBexBaseActivity.this, message);
            }
        });
    }

    /**
     * 显示加载中提示框
     */
    public void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One dialog is created on first use and reused by later calls.
                if (loadingDialog == null) {
                    loadingDialog = new PelvoBexLoadingDialog(PelvoBexBaseActivity.this);
                }
                loadingDialog.show();
            }
        });
    }

    /**
     * 关闭加载中提示框
     */
    public void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding before any show does nothing, since no dialog exists yet.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 倒计时的onTick回调方法
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    protected void onCountDownTick(long millisUntilFinished) {
        // 子类可以重写此方法实现特定的倒计时UI更新
    }

    /**
     * 倒计时完成时的回调方法
     */
    protected void onCountDownFinish() {
        // 子类可以重写此方法实现倒计时结束时的操作
    }
}
