/*
 * Connects the game's SDK calls to the channel layer (ChannelUtils) and the server request model,
 * and routes their results back to the game's listeners. init sends a device request to the server
 * and stores the returned product id, product key and orientation in GameSdkData. It then starts
 * the channel SDK on the UI thread. The channel answers through onLoadListener, which passes init,
 * login, logout, pay, real-name and exit events on to the stored listeners. A channel login is
 * confirmed by a server login before the login listener and any pending switch-account listener
 * hear the result. One shared instance holds the listeners, the request model and the login
 * activity, and login is refused until init has set them up.
 */
package com.pelvobex.zssdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.zssdk.data.CommonHandle;
import com.pelvobex.zssdk.entity.InitResultEntity;
import com.pelvobex.zssdk.entity.LoginResultEntity;
import com.pelvobex.zssdk.entity.PayResultEntity;
import com.pelvobex.zssdk.entity.UserInfo;
import com.pelvobex.zssdk.extendfunction.ZsSdkExtendFuction;
import com.pelvobex.zssdk.extra.GameRoleInfo;
import com.pelvobex.zssdk.extra.ZsOrderInfo;
import com.pelvobex.zssdk.extra.ZsSdkUserInfo;
import com.pelvobex.zssdk.listener.ExitZsSdkListener;
import com.pelvobex.zssdk.listener.InitZsSdkListener;
import com.pelvobex.zssdk.listener.LoginZsSdkListener;
import com.pelvobex.zssdk.listener.LogoutZsSdkListener;
import com.pelvobex.zssdk.listener.OnRequestListener;
import com.pelvobex.zssdk.listener.PayZsSdkListener;
import com.pelvobex.zssdk.listener.RealNameZsSdkListener;
import com.pelvobex.zssdk.listener.ReportZsSdkListener;
import com.pelvobex.zssdk.listener.SwitchAccountZsSdkListener;
import com.pelvobex.zssdk.model.BaseRequestModel;
import com.pelvobex.zssdk.model.RequestModel;
import com.pelvobex.zssdk.utils.ChannelUtils;
import com.pelvobex.zssdk.utils.Extra;
import com.pelvobex.zssdk.utils.GameSdkData;
import com.pelvobex.zssdk.utils.ZsSdkData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**** 真实sdk操作类 ****/
public class ZsHelper {

    /**
     * Built by initHandler during init; until then it is null and showdialog does nothing.
     */
    private CommonHandle myHandler;

    private static ZsHelper zsHelper;

    /**
     * Created on the first call and reused after that, so every caller shares the listener fields
     * and the request model held here.
     */
    public static ZsHelper getInstance() {
        if (zsHelper == null) {
            zsHelper = new ZsHelper();
        }
        return zsHelper;
    }

    /**
     * Despite its name, this shows a toast. The text is posted through the handler under the
     * "desc" key rather than shown directly, and doHandleMessage reads it back under that key.
     */
    public void showdialog(String desc) {
        if (myHandler != null){
            Message msg = myHandler.obtainMessage();
            msg.what = Extra.MessageKey.ShowDialog;
            Bundle bundle = new Bundle();
            bundle.putString("desc", desc);
            msg.setData(bundle);
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Each init replaces the earlier handler. Only ShowDialog messages are handled, and empty text
     * is dropped. The toast uses the global application context, not this activity.
     */
    private void initHandler(Activity activity) {
        myHandler = new CommonHandle(activity, new CommonHandle.HandleMessage() {

            @Override
            public void doHandleMessage(Message msg) {
                if (Extra.MessageKey.ShowDialog == msg.what) {
                    Bundle bundle = msg.getData();
                    String desc = bundle.getString("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        // Any exception from making the toast is logged and not rethrown, so a
                        // failed toast cannot break message handling.
                        try {
                            ZsHelper.showToasts(ActivityHelper.getGlobalApplicationContext(), desc);
                        } catch (Exception ex) {
                            SdkLog.error("TAG", "error: " + ex.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the text itself as a short toast, even though the parameter is named resId. A null
     * context or empty text shows nothing.
     */
    public static void showToasts(Context context, String resId) {
        if (context != null && !TextUtils.isEmpty(resId)) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    private ExitZsSdkListener exitZsSdkListener;
    private InitZsSdkListener initZsSdkListener;
    private LoginZsSdkListener loginZsSdkListener;
    /**
     * Every listener here is told on each channel logout. addLogoutListener keeps the entries
     * unique, and they stay registered after being told.
     */
    private List<LogoutZsSdkListener> logoutlistenerList = new ArrayList<>();
    private List<RealNameZsSdkListener> realNamelistenerList = new ArrayList<>();
    private List<PayZsSdkListener> payListener = new ArrayList<>();
    /**
     * Holds the listener of the latest goodsPay call only, so channel pay results reach the most
     * recent payer.
     */
    private PayZsSdkListener payZsSdkListener;
    /**
     * Holds a single real-name listener. setRealNameListener ignores null, and
     * removeRealNameListener clears it.
     */
    private RealNameZsSdkListener realNameZsSdkListener;
    /**
     * Set by switchAccount and told once, by the next login's outcome.
     */
    private SwitchAccountZsSdkListener switchAccountZsSdkListener;
    /**
     * Created lazily by init, report or logout handling, whichever runs first. login and goodsPay
     * fail while it is still null.
     */
    private BaseRequestModel requestModel;
    /**
     * Holds the activity from the last login call; startLooper uses it to reach the UI thread.
     */
    private Activity loginActivity;

    /**
     * Each lifecycle callback from here to onConfigurationChanged goes to ChannelUtils unchanged;
     * this class keeps no state for it.
     */
    public void onCreate(Activity activity) {
        ChannelUtils.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        ChannelUtils.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        ChannelUtils.getInstance().onRestart(activity);
    }

    public void onPause(Activity activity) {
        ChannelUtils.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        ChannelUtils.getInstance().onResume(activity);
    }

    public void onStop(Activity activity) {
        ChannelUtils.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ChannelUtils.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ChannelUtils.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelUtils.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ChannelUtils.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * Runs in three steps: (1) a server device request with appId sent as text, (2) parsing of
     * InitResultEntity, (3) channel initSdk on the UI thread. Success is not reported here; it
     * comes later through onLoadListener.onInitFinished.
     */
    public void init(Activity activity, int appId, final String appKey, final InitZsSdkListener initZsSdkListener) {
        //获取渠道相关信息
        initBeforeRequest();

        // The request model is built before the activity check, so it exists even when init fails
        // straight away.
        if (requestModel == null) {
            requestModel = new RequestModel();
        }

        // This returns before the listener field is set. Unless an earlier init stored a listener,
        // a later login then fails with "init error".
        if (activity == null) {
            if (initZsSdkListener != null) {
                initZsSdkListener.onInitFailure("activity = null ");
            }
            return;
        }

        initHandler(activity);

        this.initZsSdkListener = initZsSdkListener;

        //Applicaiton类application
        ActivityHelper.init(activity.getApplicationContext());

        //初始化
        ZsSdkData.getInstance().init(activity, appId, appKey);
        //联网SDK 初始化  (1)
        requestModel.initDevice(activity, String.valueOf(appId), appKey, new OnRequestListener() {

            @Override
            public void OnSuccess(JSONObject jsonObject) {
                //收到json  (2)
                final InitResultEntity initResultEntity = new InitResultEntity(jsonObject);

                // Init goes ahead only when the response is both a success and marked continue.
                // Every other response sends the server's description to onInitFailure.
                if (initResultEntity.isSuccess()) {
                    if (initResultEntity.isContinue()) {
                        //渠道加载监听
                        ChannelUtils.getInstance().setOnLoadListener(onLoadListener);
                        //保存渠道信息
                        GameSdkData.getInstance().setAppid(initResultEntity.getProduct_id());
                        GameSdkData.getInstance().setAppkey(initResultEntity.getProduct_key());

                        GameSdkData.getInstance().setScreenLandscape(initResultEntity.isLandscape());
                        //初始化渠道信息
                        initOthers();

                        // The channel SDK is started only when the game gave a listener; with a
                        // null listener, step (3) does not run.
                        if (initZsSdkListener != null) {
                            if (activity != null) {
                                // Posted to the UI thread so the channel SDK starts there,
                                // whichever thread delivered this response.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //渠道SDK初始化 (3)
                                        initSDK(initResultEntity);
                                    }
                                });
                            }
                        }
                    } else {
                        if (initZsSdkListener != null) {
                            initZsSdkListener.onInitFailure(initResultEntity.getDesc());
                        }
                    }
                } else {
                    if (initZsSdkListener != null) {
                        initZsSdkListener.onInitFailure(initResultEntity.getDesc());
                    }
                }
            }

            @Override
            public void OnError(String s) {
                if (initZsSdkListener != null) {
                    initZsSdkListener.onInitFailure(s);
                }
            }
        });
    }

    /**
     * Only the channel login screen is opened here. The result arrives later through
     * onLoadListener.onLoginFinished and loginInZsSdk.
     */
    public void login(Activity activity, final LoginZsSdkListener loginZsSdkListener) {
        if (activity == null) {
            loginZsSdkListener.onLoginFailure("activity = null");
            return;
        }

        // Set before the checks below, so even a refused login changes the activity that
        // startLooper uses.
        this.loginActivity = activity;

        if (initZsSdkListener == null) {
            loginZsSdkListener.onLoginFailure("init error");
            return;
        }
        if (requestModel == null) {
            loginZsSdkListener.onLoginFailure("init error");
            return;
        }

        // All three checks end with the same "init error" text, whichever part of init is missing.
        if (!GameSdkData.getInstance().isInit()) {
            loginZsSdkListener.onLoginFailure("init error");
            return;
        }

        // The listener is stored only once every check has passed.
        this.loginZsSdkListener = loginZsSdkListener;

        //渠道登录
        ChannelUtils.getInstance().loginSdk(activity);
    }

    /**
     * Receives the channel SDK's results and passes each to the matching game listener; an event
     * whose listener is not set is dropped.
     */
    private ChannelUtils.OnLoadListener onLoadListener = new ChannelUtils.OnLoadListener() {
        @Override
        public void onInitFinished() {
            if (initZsSdkListener != null) {
                initZsSdkListener.onInitSuccess();
            }
        }

        @Override
        public void onInitError(String error) {
            if (initZsSdkListener != null) {
                initZsSdkListener.onInitFailure(error);
            }
        }

        // A channel login is not final here; it still has to be confirmed by the server in
        // loginInZsSdk.
        @Override
        public void onLoginFinished(UserInfo userInfo) {
            loginInZsSdk(userInfo);
        }

        @Override
        public void onLogout() {
            SdkLog.debug("TAG", "send onLogout");
            handleLogoutListener();
        }

        // A finished channel payment goes to onPayEnd and a cancelled one to onPayFailure, both
        // with the channel's text.
        @Override
        public void onPayFinished(String s) {
            if (payZsSdkListener != null){
                payZsSdkListener.onPayEnd(s);
            }
        }

        @Override
        public void onPayCancel(String s) {
            if (payZsSdkListener != null){
                payZsSdkListener.onPayFailure(s);
            }
        }

        @Override
        public void onRealNameSuccess(String name, String sfzNumber) {
            if (realNameZsSdkListener != null) {
                realNameZsSdkListener.onSuccess(name, sfzNumber);
            }
        }

        @Override
        public void onReaiNmaeFailure() {
            if (realNameZsSdkListener != null) {
                realNameZsSdkListener.onFailure();
            }
        }

        // Both exit results go to the listener stored by exitGame.
        @Override
        public void onExit() {
            if (exitZsSdkListener != null) {
                exitZsSdkListener.onSuccess();
            }
        }

        @Override
        public void onExitError(String message) {
            if (exitZsSdkListener != null) {
                exitZsSdkListener.onError(message);
            }
        }
    };

    /**
     * Saves the channel user id and token in GameSdkData, then asks the server to log in with the
     * token, id and mobile. Only a success that is also marked continue builds a ZsSdkUserInfo
     * from the server's user id and token. Every other outcome sends the server description or
     * error text to onLoginFailure.
     */
    private void loginInZsSdk(UserInfo userInfo) {
        GameSdkData.getInstance().setUserid(userInfo.getUserID());
        GameSdkData.getInstance().setUsertoken(userInfo.getUserToken());

        //联网请求
        requestModel.login(null, userInfo.getUserToken(), userInfo.getUserID(), userInfo.getUserMobile(), new OnRequestListener() {
            @Override
            public void OnSuccess(JSONObject jsonObject) {
                LoginResultEntity loginResultEntity = new LoginResultEntity(jsonObject);

                if (loginResultEntity.isSuccess()) {
                    if (loginResultEntity.isContinue()) {
                        //设置真实字段
                        ZsSdkUserInfo zsSdkUserInfo = new ZsSdkUserInfo(loginResultEntity.getUserid(), loginResultEntity.getUsertoken());
                        ZsSdkData.getInstance().setSdkUserInfo(zsSdkUserInfo);
                        // Starts the extra work only after the server user has been stored in
                        // ZsSdkData.
                        startLooper();

                        if (loginZsSdkListener != null) {
                            loginZsSdkListener.onLoginSuccess(zsSdkUserInfo);
                        }
                        // The switch-account listener hears after the login listener, and each
                        // outcome below ends any pending switch.
                        switchAccountEnd(zsSdkUserInfo, null);
                    } else {
                        if (loginZsSdkListener != null) {
                            loginZsSdkListener.onLoginFailure(loginResultEntity.getDesc());
                        }
                        switchAccountEnd(null, loginResultEntity.getDesc());
                    }
                } else {
                    if (loginZsSdkListener != null) {
                        loginZsSdkListener.onLoginFailure(loginResultEntity.getDesc());
                    }
                    switchAccountEnd(null, loginResultEntity.getDesc());
                }
            }

            @Override
            public void OnError(String s) {
                if (loginZsSdkListener != null) {
                    loginZsSdkListener.onLoginFailure(s);
                }
                switchAccountEnd(null, s);
            }
        });
    }

    /**
     * Only asks the channel to log out. The cleanup runs in handleLogoutListener when the channel
     * reports onLogout.
     */
    public void logout() {
        logoutSdk();
    }

    /**
     * Runs the extra work on the UI thread of the last login activity; if no login has been made,
     * nothing starts.
     */
    public void startLooper() {
        if (loginActivity != null){
            loginActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZsSdkExtendFuction.getInstance().startWork();
                }
            });
        }
    }

    /**
     * The role info is stored before the request, whatever the outcome. On a success, the channel
     * report runs and then the listener gets the server description. A response that is not a
     * success calls neither listener method; only a request error calls onFailure.
     */
    public void report(final GameRoleInfo roleInfo, final ReportZsSdkListener reportZsSdkListener) {
        ZsSdkData.getInstance().setGameRoleInfo(roleInfo);

        if (requestModel == null) {
            requestModel = new RequestModel();
        }

        requestModel.userReport(new OnRequestListener() {
            @Override
            public void OnSuccess(JSONObject jsonObject) {
                ApiResponse reportResultEntity = new ApiResponse(jsonObject);

                if (reportResultEntity.isSuccess()) {
                    reportRole(roleInfo);
                    if (reportZsSdkListener != null) {
                        reportZsSdkListener.onSuccess(reportResultEntity.getDesc());
                    }
                }
            }

            @Override
            public void OnError(String error) {
                if (reportZsSdkListener != null) {
                    reportZsSdkListener.onFailure(error);
                }
            }
        });
    }

    /**
     * The listener is stored before the checks, so even an early failure replaces the previous pay
     * listener. The server builds the order, PayResultEntity is parsed, and paySDK starts the
     * channel purchase. The final result comes through onPayFinished or onPayCancel.
     */
    public void goodsPay(final Activity activity, ZsOrderInfo sdkOrderInfo, final PayZsSdkListener payZsSdkListener) {
        this.payZsSdkListener = payZsSdkListener;

        if (sdkOrderInfo == null) {
            if (payZsSdkListener != null){
                payZsSdkListener.onPayFailure("orderinfo = null");
            }
            return;
        }
        if (requestModel == null){
            if (payZsSdkListener != null){
                payZsSdkListener.onPayFailure("check ----> sdk.init()");
            }
            return;
        }

        requestModel.loadOrder(activity, sdkOrderInfo, new OnRequestListener() {
            @Override
            public void OnSuccess(JSONObject jsonObject) {
                PayResultEntity payResultEntity = new PayResultEntity(jsonObject);

                if (payResultEntity.isSuccess()){
                    if (payResultEntity.isContinue()){
                        // With a null activity, the channel purchase is skipped and no listener is
                        // called.
                        if (activity != null){
                            paySDK(activity, payResultEntity);
                        }
                    }else {
                        if (payZsSdkListener != null){
                            payZsSdkListener.onPayFailure(payResultEntity.getDesc());
                        }
                    }
                }else {
                    if (payZsSdkListener != null){
                        payZsSdkListener.onPayFailure(payResultEntity.getDesc());
                    }
                }
            }

            @Override
            public void OnError(String s) {
                if (payZsSdkListener != null){
                    payZsSdkListener.onPayFailure(s);
                }
            }
        });
    }

    public void recharge() {
    }

    /**
     * Stops the extra work, sends the server logout, tells each logout listener and only then
     * clears the user info. The listeners therefore run while the old user is still stored.
     */
    private void handleLogoutListener() {
        ZsSdkExtendFuction.getInstance().stopWork();
        SdkLog.error("TAG","handleLogoutListener,,, and list size = " + logoutlistenerList.size());
        Log.e("TAG","handleLogoutListener,,, and list size = " + logoutlistenerList.size());
        Iterator<LogoutZsSdkListener> iterator = logoutlistenerList.iterator();

        if (requestModel == null){
            requestModel = new RequestModel();
        }
        // The user id is read here, before the user info is cleared below, so the server logout
        // carries the id being logged out.
        requestModel.logout(String.valueOf(ZsSdkData.getInstance().getUserID()), null);

        while (iterator.hasNext()) {
            LogoutZsSdkListener logoutZsSdkListener = iterator.next();
            if (logoutZsSdkListener != null) {
                logoutZsSdkListener.onLogoutSuccess();
            }
        }
        GameSdkData.getInstance().clearUserInfo();
        ZsSdkData.getInstance().clearUserInfo();
    }

    /**
     * Only stops the extra work; neither the channel nor the server is contacted.
     */
    public void exit() {
        ZsSdkExtendFuction.getInstance().stopWork();
    }

    /**
     * A null listener keeps the one stored earlier. The channel handles the exit, and its result
     * comes through onExit or onExitError.
     */
    public void exitGame(ExitZsSdkListener zsSdkListener) {
        if (zsSdkListener != null) {
            exitZsSdkListener = zsSdkListener;
        }
        ChannelUtils.getInstance().exitGameSdk();
    }

    public void setDebug(boolean debug) {
        ZsSdkData.getInstance().setDebug(debug);
    }

    /**
     * Only Orientation_Horizontal (2) means landscape. For example, 2 gives true, while 1 or any
     * other value gives false, which is then passed to the channel.
     */
    public void setScreenOrientation(int orientation) {
        ZsSdkData.getInstance().setOrientationIsLandscape(orientation == ZsSdk.ScreenOrientation.Orientation_Horizontal);
        ChannelUtils.getInstance().setOrientation(ZsSdkData.getInstance().getOrientationIsLandscape());
    }

    /**
     * The channel receives the application even when it is null, but ActivityHelper is set only
     * for a non-null one.
     */
    public void initApplication(Application application) {
        ChannelUtils.getInstance().initApplicaiton(application);

        if (application != null) {
            ActivityHelper.init(application);
        }
    }

    public void initApplicationContext(Context context) {
        if (context != null) {
            ActivityHelper.init(context);
        }
    }

    public void showMenu(Activity activity) {
        ChannelUtils.getInstance().showMenu(activity);
    }

    public void showFloatMenu(Activity activity) {
        ChannelUtils.getInstance().showFloatMenu(activity);
    }

    public void destoryFloatMenu(Activity activity) {
        ChannelUtils.getInstance().destoryFloatMenu(activity);
    }

    /**
     * The SDK's own switch: log the current user out, then open the login screen. The listener
     * hears the next login's outcome.
     */
    public void switchAccount(final SwitchAccountZsSdkListener switchAccountZsSdkListener) {
        this.switchAccountZsSdkListener = switchAccountZsSdkListener;
        logoutSdk();
        // Unlike login, this opens the channel login without an activity. The outcome flows
        // through loginInZsSdk to switchAccountEnd, and the login listener from an earlier login
        // also hears it.
        ChannelUtils.getInstance().loginSdk();
    }

    /**
     * Tells the pending switch listener once and then clears it, so later logins do not report to
     * it again. A null user means failure with the given text, and with no switch pending this
     * does nothing.
     */
    private void switchAccountEnd(ZsSdkUserInfo user, String error) {
        if (switchAccountZsSdkListener != null) {
            if (user != null) {
                switchAccountZsSdkListener.onSwitchAccountSuccess(user);
            } else {
                switchAccountZsSdkListener.onSwitchAccountFailure(error);
            }
            switchAccountZsSdkListener = null;
        }
    }

    /**
     * Returns false, so the back press is never consumed here.
     */
    public boolean onBackPressed(Activity activity) {
        return false;
    }

    /**
     * Stores the channel version before any server request is made.
     */
    private void initBeforeRequest() {
        GameSdkData.getInstance().setSdkver(ChannelUtils.getInstance().getVersion());
    }

    private void initSDK(InitResultEntity initResultEntity) {
        ChannelUtils.getInstance().initSdk(initResultEntity);
    }

    private void initOthers() {
        ChannelUtils.getInstance().setDebug(ZsSdkData.getInstance().isDebug());
        ChannelUtils.getInstance().setOrientation(GameSdkData.getInstance().getScreenLandscape());
    }

    /**
     * The channel purchase is started on the activity's UI thread with the server's order result.
     */
    private void paySDK(final Activity activity, final PayResultEntity payResultEntity) {
        if (activity != null && payResultEntity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChannelUtils.getInstance().purchasdSdk(activity, payResultEntity);
                }
            });
        }
    }

    /**
     * The channel report takes no arguments; report has already stored the role in ZsSdkData.
     */
    private void reportRole(GameRoleInfo roleInfo) {
        ChannelUtils.getInstance().reportSdk();
    }

    private void logoutSdk() {
        ChannelUtils.getInstance().logoutSdk();
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    @Deprecated
    public void addPayListener(PayZsSdkListener payZsSdkListener) {
        if (payZsSdkListener != null) {
            if (!payListener.contains(payZsSdkListener)) {
                payListener.add(payZsSdkListener);
            }
        }
    }

    /**
     * The channel logout hook is registered on every call, even for a null listener, while each
     * game listener is added only once.
     */
    public void addLogoutListener(LogoutZsSdkListener logoutZsSdkListener) {
        ChannelUtils.getInstance().addLogoutListener();
        if (logoutZsSdkListener != null) {
            if (!logoutlistenerList.contains(logoutZsSdkListener)) {
                logoutlistenerList.add(logoutZsSdkListener);
            }
        }
    }

    public void removeLogoutListener(LogoutZsSdkListener logoutZsSdkListener) {
        if (logoutZsSdkListener != null) {
            if (logoutlistenerList.contains(logoutZsSdkListener)) {
                logoutlistenerList.remove(logoutZsSdkListener);
            }
        }
    }

    /**
     * A null listener keeps the earlier one, but the channel real-name flow is still requested.
     */
    public void setRealNameListener(RealNameZsSdkListener realNameZsSdkListener) {
        if (realNameZsSdkListener != null) {
            this.realNameZsSdkListener = realNameZsSdkListener;
        }
        ChannelUtils.getInstance().addRealNameListener();
    }

    public void removeRealNameListener() {
        realNameZsSdkListener = null;
    }

    /**
     * These toolbar and menu hooks have empty bodies and do nothing here.
     */
    public void setAutoToolbar(boolean autoToolbar) {
    }

    public void showToolbar() {
    }

    public void hideToolbar() {
    }

    public void hideMenu(Activity activity) {

    }

}
