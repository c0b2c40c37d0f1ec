/*
 * Acts as the game-facing front of the SDK, built as one shared instance. initsdk stores the app
 * info in LoginSessionManager, rebuilds the broadcast receivers, starts the menu service and sends
 * a startup report through a new PelvoBexSdkManager. Login, payment and logout each bind their
 * listener to a broadcast action and then hand the work to that manager. Role and server details
 * go into LoginSessionManager's extra strings and are then reported. The static receiver map and
 * listener list are shared by every call, and most entry points call the manager field directly,
 * so initsdk must run first.
 */
package com.pelvobex.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.pelvobex.gamesdk.activity.PelvoBexNoticeActivity;
import app.account.AccountManager;
import app.network.DialogHandler;
import com.pelvobex.gamesdk.dialog.ToastHelper;
import com.pelvobex.gamesdk.entity.AFGoodsInfo;
import com.pelvobex.gamesdk.entity.AppConfig;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.AccountInfo;
import com.pelvobex.gamesdk.extra.PelvoBexCode;
import com.pelvobex.gamesdk.extra.PelvoBexInfo;
import com.pelvobex.gamesdk.extra.PelvoBexUserInfo;
import com.pelvobex.gamesdk.listener.OnProcessListener;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.receiver.PelvoBexProcessReceiver;
import com.pelvobex.gamesdk.service.PelvoBexMenuService;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.AppForegroundWatcher;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.HandlerUtils;
import com.pelvobex.gamesdk.util.PayPrefs;
import com.pelvobex.gamesdk.util.PrefsHelper;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.gamesdk.widget.FloatMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton entry point of the SDK. Results reach the game as in-app broadcasts: each action name
 * is getPackageName() plus a fixed suffix, and registerReceiver binds it to an OnProcessListener.
 */
public class PelvoBex {
    public static final String KEY_ADSID = "ads_id";
    public static final String KEY_ORDER_CODE = "ordercode";
    public static final String KEY_GOODS_ID = "goodsid";
    public static final String KEY_GOODS_COIN = "goodscoin";
    public static final String KEY_PAYMONEY = "paymoney";
    public static final String KEY_PAYEXTENDURL = "PayExtendUrl";
    public static final String KEY_PAYSTYLE = "PayStyle";
    public static final String KEY_GOODS_UNIT = "GoodsUnit";
    public static final String KEY_UserCode = "KEY_UserCode";
    public static final String KEY_UserName = "KEY_UserName";
    /**
     * Pattern for 17-character timestamps: year, month, day, hour, minute and second, then three
     * millisecond digits.
     */
    public static final String FORMAT_TIME_STAMP = "yyyyMMddHHmmssSSS";
    public static final String TAG = PelvoBex.class.getSimpleName();
    /**
     * Corner codes 1 to 4 for where the floating menu docks.
     */
    public final static int DUCKPOSITION_LEFTTOP = 1;//左上角
    public final static int DUCKPOSITION_LEFTBOTTOM = 2;//左下角
    public final static int DUCKPOSITION_RIGHTTOP = 3;//右上角
    public final static int DUCKPOSITION_RIGHTBOTTOM = 4;//右下角

    /**
     * These values match Android's ActivityInfo orientation constants 0, 1, 6 and 7.
     * getScreen_orientation accepts only these four.
     */
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;//游戏横屏
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;//游戏竖屏
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;//游戏横向重力感应
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 7;//游戏竖向重力感应
    /**
     * Bundle key that sendInitError uses to carry the error text in the init broadcast.
     */
    public static final String ERROR_MESSAGE = "key_error_message";
    public static final String TPYE = "key_type";

    public static final String MENUITEM_NAME = "MENUITEM_NAME";

    /**
     * One receiver per action name. Because registerReceiver skips an action already in this map,
     * the first listener registered for an action keeps receiving it until releaseReceivers clears
     * the map.
     */
    private static HashMap<String, PelvoBexProcessReceiver> receiverMap = new HashMap<>();
    /**
     * Listeners that get every broadcast on the message action through processListener. The list
     * is read when each broadcast arrives, so a listener added after registration still receives
     * later messages.
     */
    private static ArrayList<OnProcessListener> messageListeners = new ArrayList<>();
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PelvoBex instance;
    public String version;
    public boolean showLog = false;
    Application application;
    /**
     * Both flags start true and the setters accept any Boolean. Nothing in this class reads them.
     */
    private Boolean showPay = true;
    private Boolean showRegister = true;
    /**
     * Dispatches on msg.what. Code 117 opens the notice screen and code 153 shows a toast. Codes
     * 107 and 113 do nothing, and any other code, such as 115 from startLogin, matches no branch
     * here.
     */
    DialogHandler handler = new DialogHandler(ActivityHelper.getGlobalApplicationContext(), new DialogHandler.MessageListener() {
        @Override
        public void onMessage(Message msg) {
            if (107 == msg.what) {

            } else if (117 == msg.what) {
                // The sender must put a Context in msg.obj, because it is cast without a check.
                MenuHelper.startPageWithExtras((Context) msg.obj, PelvoBexNoticeActivity.class, "", null);
            } else if (113 == msg.what) {

            } else if (153 == msg.what) {
                // The bundle comes from showDialog. A null or empty "desc" shows no toast.
                Bundle bundle = msg.getData();
                String desc = bundle.getString("desc");
                if (!TextUtils.isEmpty(desc)) {
                    ToastHelper.getInstance().showToast(ActivityHelper.getGlobalApplicationContext(), desc);
                }
            }
        }
    });
    /**
     * Set to null and rebuilt by every initsdk call. gethelper creates it lazily when it is
     * missing.
     */
    private PelvoBexSdkManager helper;
    /**
     * Fan-out listener that initsdk binds to the message action. Each broadcast is forwarded to
     * every non-null entry in messageListeners.
     */
    private OnProcessListener processListener;
    /**
     * login stores the context and listener before its readiness check, so loginContext can replay
     * the same login later.
     */
    private Context loginContext;
    private OnProcessListener loginListener;

    public static PelvoBex getInstance() {
        if (null == instance) {
            instance = new PelvoBex();
        }
        return instance;
    }

    public Boolean getShowPay() {
        return showPay;
    }

    public void setShowPay(Boolean showPay) {
        this.showPay = showPay;
    }

    public Boolean getShowRegister() {
        return showRegister;
    }

    public void setShowRegister(Boolean showRegister) {
        this.showRegister = showRegister;
    }

    public boolean isShowLog() {
        return showLog;
    }

    /**
     * Returns the package name stored in LoginSessionManager, and every action string is built
     * from it. initsdk applies the PelvoBexInfo to LoginSessionManager before any action name is
     * built.
     */
    public static String getPackageName() {
        return LoginSessionManager.getInstance().getPackageName();
    }

    /***
     * [方法描述] 获取SDK版本号
     */
    public String getVersion() {
        version = "2.1.0.4";
        return version;
    }

    /**
     * [方法描述]   设置是否输出log
     *
     * @param isDebug trueorfalse
     */
    public void setDebuger(Boolean isDebug) {
        // Passing null throws a NullPointerException when the Boolean is unboxed into the
        // primitive field.
        showLog = isDebug;
    }

    /***
     * [方法描述] 手游初始化参数
     */
    public void initsdk(final PelvoBexInfo info, OnProcessListener listener) {

        Log.d("TAG", "init SDK");

        // A PelvoBexInfo without a context stops init before any state changes, and no init
        // broadcast is sent.
        if (null == info.getCtx()) {
            SdkLog.error(TAG, "请在AppFameInfo 中传入context");
            return;
        }
        // From here until the new manager is built, helper is null, so a login in that window
        // fails its readiness check.
        if (null != helper) {
            helper = null;
        }
        final String packageName = info.getCtx().getApplicationContext().getPackageName();
        // Must run before releaseReceivers and registerReceiver, because both use the global
        // application context set here.
        ActivityHelper.init(info.getCtx().getApplicationContext());
        // getPackageName reads this stored info, so it must be applied before any action name is
        // built below.
        LoginSessionManager.getInstance().applyAppInfo(info);
        // A repeat initsdk drops every earlier binding, including login, payment and logout
        // listeners and those added by setMessageCallBack. The game must register them again.
        releaseReceivers();
        registerMessageReceiver();
        // The menu service is given the package name read here, while broadcasts use the stored one.
        MenuHelper.startMenuService(info.getCtx(), packageName);
        // The init receiver is bound before sendReport starts, so the success or error broadcast
        // has a receiver waiting.
        registerReceiver(getPackageName().concat("_PELVOBEX_ACTION_INIT"), listener);

        Log.d("TAG", "init info");
        helper = new PelvoBexSdkManager(info.getCtx());
        // The success and error broadcasts are sent from this callback on the init action bound
        // above.
        helper.sendReport(new OnRequestListener() {
            @Override
            public void OnSuccess(JSONObject obj) {
                Log.d("TAG", "init success");
                AppConfig config = new AppConfig(obj);
                // Code 39 is broadcast only when the config carries a message. Errors are broadcast
                // as code 3.
                if (config.hasMessage()) {
                    sendInitSuccess(info.getCtx().getApplicationContext());
                }
            }

            @Override
            public void OnError(String err) {
                Log.d("TAG", "init err => " + err);
                sendInitError(info.getCtx().getApplicationContext(), err);
            }
        });
    }


    /**
     * Replays login with the pair stored by the last login call. This fails if login was never
     * called with a non-null context and listener.
     */
    public void loginContext() {
        if (null == loginListener || null == loginContext) {
            SdkLog.error(TAG, "context or listener is null");
            return;
        }
        login(loginContext, loginListener);
    }

    /***
     * [方法描述]  登录入口<p>
     *
     * @param context
     * @param mActivityListener
     */
    public void login(final Context context, OnProcessListener mActivityListener) {
        if (null == mActivityListener || null == context) {
            SdkLog.error(TAG, "context or listener is null");
            return;
        }
        this.loginListener = mActivityListener;
        this.loginContext = context;
        // When the manager is missing or not ready, this returns without any broadcast, and the
        // game's listener is not called.
        if (null == helper || !helper.isReady()) {
            SdkLog.error(TAG, "pelvobex init Error");
            return;
        }
        // If the user agreement is already accepted, login starts directly. Otherwise the policy
        // screen opens and no login starts in this call.
        if (PayPrefs.getUserAgreement()) {
            startLogin(context, mActivityListener);
        } else {
            helper.openPolicy(context);
        }
    }

    /**
     * [方法描述]  打开协议隐私政策弹框
     *
     * @param context
     */
    public void showPelvoBexAgreementDialo2(Context context) {
        // Expects initsdk or gethelper to have created the manager already.
        helper.openPolicyPage(context);
    }

    /**
     * Called only from login, so these checks repeat ones that login has already passed.
     */
    private void startLogin(final Context context, OnProcessListener mActivityListener) {
        if (null == context || null == mActivityListener) {
            SdkLog.error(TAG, "context or listener is null");
            return;
        }
        if (null == helper || !helper.isReady()) {
            SdkLog.error(TAG, "pelvobex init Error");
            return;
        }
        final String LOGIN_ACTION = getPackageName().concat("_PELVOBEX_ACTION_LOGIN");
        // If an earlier login already registered this action, this listener is not bound and the
        // first listener keeps receiving results.
        registerReceiver(LOGIN_ACTION, mActivityListener);
        MenuHelper.hideStartMenu(context);
        // When a user token already exists, success is broadcast at once and no server login runs.
        if (getInstance().isLogined()) {
            ActivityHelper.sendBroadcast(LOGIN_ACTION, PelvoBexCode.LOGINSUCCESS, 17, context);
            MenuHelper.closePageAndShowMenu(context, LOGIN_ACTION);
        } else {
            // A stored account is tried silently first. On success the result is posted on the
            // login action. On failure handler message 115 is sent, the platform is notified and
            // the login screen opens.
            AccountInfo userInfo = LoginSessionManager.getInstance().loadLastLoginUser();
            if (CommonUtil.isNotNull(userInfo)) {//尝试用本地数据静默登录
                helper.loginWithSavedUser(context, userInfo, LOGIN_ACTION, new OnRequestListener() {

                    @Override
                    public void OnSuccess(JSONObject object) {
                        helper.postLoginResult(context, object, LOGIN_ACTION);
                    }

                    @Override
                    public void OnError(String errMsg) {
                        HandlerUtils.sendEmptyMessage(handler, 115);
                        helper.notifyPlatform(context, LOGIN_ACTION);
                        helper.openLogin(null);
                    }
                });
            } else {//弹出登录界面
                // Without a saved account, the login screen opens directly.
                helper.openLogin(null);
            }
        }

    }

    /***
     * [方法描述] 显示登录框
     */
    public void showLoginView(Context context) {
        helper.openLogin(context);
    }

    /**
     * The init action is rebuilt from LoginSessionManager here, so it matches the action
     * registered in initsdk.
     */
    private void sendInitError(Context context, String errMessage) {
        Bundle extra = new Bundle();
        extra.putString(ERROR_MESSAGE, errMessage);
        ActivityHelper.sendBroadcast(LoginSessionManager.getInstance().getPackageName().concat("_PELVOBEX_ACTION_INIT"), PelvoBexCode.ERROR, context, extra);
    }

    private void sendInitSuccess(Context context) {
        ActivityHelper.sendBroadcast(LoginSessionManager.getInstance().getPackageName().concat("_PELVOBEX_ACTION_INIT"), PelvoBexCode.INITCOMPLETE, context);
    }

    /***
     * [方法描述]  拿到内部代码
     */
    public PelvoBexSdkManager gethelper() {
        // Unlike initsdk, this applies no app info and registers no receivers. It only ensures the
        // manager exists, built on the global application context.
        if (null == helper)
            helper = new PelvoBexSdkManager(ActivityHelper.getGlobalApplicationContext());
        return helper;
    }

    public void showCertification(String certificate) {
        // A null certificate is passed on as an empty string, so openCertification always receives
        // a non-null value.
        String content = certificate == null ? "" : certificate;
        helper.openCertification(content);
    }

    /***
     * [方法描述]  显示认证界面
     */
    public void showCertification() {
        showCertification(null);
    }

    public void showMenu(Activity context) {
        // Makes the same call as showUserCenter(Activity): the main page at index 0.
        helper.openMainPageAt(context, 0);
    }

    /**
     * [方法描述]  忘记密码
     */
    public void showForgetPwd() {
        helper.openFindPassword();
    }

    /***
     * [方法描述]  个人中心
     */
    public void showUserCenter(Activity context) {
        helper.openMainPageAt(context, 0);
    }

    @Deprecated
    public void showMenuV1() {
        helper.openMenu();
    }

    /***
     * [方法描述] 显示游戏内悬浮窗
     */
    public void showFloatMenuV1(Context context) {
        // The overlay-permission check runs only on the first call. A non-empty marker is then
        // stored, so later calls skip it. On that first call the context must be an Activity.
        if (CommonUtil.isEmpty(PrefsHelper.getInstance().getString("PELVOBEX_KEY_MENUINFO_PERMISSION"))) {
            helper.checkOverlayPermission((Activity) context);
            PrefsHelper.getInstance().putString("PELVOBEX_KEY_MENUINFO_PERMISSION", "has do it");
        }
        SdkLog.debug("TAG", "showLogoButton");
        if (null == context) {
            SdkLog.error("TAG", "context == null, floatmenu need context");
            return;
        }
        // The service is started only if it is not already running, and it receives the stored
        // package name as its package extra.
        if (!PelvoBexMenuService.isMenuRunning()) {
            Intent intent = new Intent(context, PelvoBexMenuService.class);
            intent.putExtra("APPAAME_PACKAGENAME", getPackageName());
            context.startService(intent);
        }
        // Turns the float-menu flag on before startMenu runs. hiddenLogoButton and finish turn it
        // off again.
        LoginSessionManager.getInstance().setFloatMenuEnabled(true);
        MenuHelper.startMenu(context);
    }

    /***
     * [方法描述] 个人中心
     */
    public void showUserCenterV1() {
        helper.openUserCenter();
    }

    /***
     * [方法描述] 显示APPFAME悬浮窗
     */
    public void showFloatMenu(Activity context) {
        // Does nothing, without logging, if the activity or the manager is missing.
        if (null == context || null == helper) {
            return;
        }
        helper.startService(context);
    }

    /***
     * [方法描述] 销毁APPFAME悬浮窗
     */
    public void showDestoryMenu() {
        if (null == helper) {
            return;
        }
        helper.stopService();
    }


    /***
     * [方法描述] 未初始化时返回0
     */
    public int getComType() {
        // Returns the manager's server status, or 0 before any manager exists.
        if (null != helper) {
            return helper.getServerStatus();
        }
        return 0;
    }

    /**
     * Listeners and receivers are cleared together. If the map kept an entry, registerReceiver
     * would skip that action and the new listener would never be bound.
     */
    private void releaseReceivers() {
        if (CommonUtil.isNotEmpty(messageListeners))
            messageListeners.clear();
        if (CommonUtil.isNotEmpty(receiverMap)) {
            for (Map.Entry<String, PelvoBexProcessReceiver> entry : receiverMap.entrySet()) {
                PelvoBexProcessReceiver receiver = entry.getValue();
                if (receiver != null) {
                    // Unregisters through the global application context, the same context
                    // registerReceiver used. Otherwise Android would not find the registration.
                    ActivityHelper.getGlobalApplicationContext().unregisterReceiver(receiver);
                }
            }
            // Emptying the map lets the next registerReceiver call for each action bind a new
            // listener.
            receiverMap.clear();
        }
    }

    /**
     *
     * [方法描述]  注册消息监听
     */
    private void registerMessageReceiver() {

        processListener = new OnProcessListener() {
            @Override
            public void finishProcess(int resultCode, Bundle extra) {
                if (CommonUtil.isNotEmpty(messageListeners)) {
                    // Reads by index on each broadcast, so it uses the list's contents at delivery
                    // time.
                    for (int i = 0; i < messageListeners.size(); i++) {
                        OnProcessListener receiver = messageListeners.get(i);
                        if (receiver != null)
                            receiver.finishProcess(resultCode, extra);
                    }
                }
            }
        };

        //注册消息监听
        registerReceiver(getPackageName().concat("_PELVOBEX_ACTION_MESSAGE_POSTFIX"), processListener);
    }

    private void registerReceiver(String actionName, OnProcessListener listener) {
        PelvoBexProcessReceiver pelvoBexReceiver;
        // Only the first registration for an action takes effect. Later calls with another
        // listener are ignored until releaseReceivers runs.
        if (!receiverMap.containsKey(actionName)) {
            pelvoBexReceiver = new PelvoBexProcessReceiver(actionName, listener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionName);
            Context appContext = ActivityHelper.getGlobalApplicationContext();
            // From Android 13 (API 33) the receiver is registered as not exported, so broadcasts
            // from other apps are not delivered to it. Older versions use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(pelvoBexReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(pelvoBexReceiver, filter);
            }
            receiverMap.put(actionName, pelvoBexReceiver);
        }
    }

    /***
     * [方法描述] 设置屏幕方向<p>
     *
     * @param orientation
     */
    public void setScreenOrientation(int orientation) {
        // The raw value is stored unchecked. Validation happens only when getScreen_orientation
        // reads it.
        LoginSessionManager.getInstance().setScreenOrientation(orientation);
    }

    /***
     * [方法描述] 获取屏幕方向, 无效值时返回横屏<p>
     */
    public static int getScreen_orientation() {
        int status = LoginSessionManager.getInstance().getScreenOrientation();
        // Any value outside 0, 1, 6 and 7 falls back to landscape. For example, a stored 4 returns
        // 0.
        if (SCREEN_ORIENTATION_LANDSCAPE == status
                ||SCREEN_ORIENTATION_PORTRAIT == status
                ||SCREEN_ORIENTATION_SENSOR_LANDSCAPE == status
                ||SCREEN_ORIENTATION_SENSOR_PORTRAIT == status) {
            return status;
        } else {
            return SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    /***
     * [方法描述] 检查是否有悬浮窗权限 <p>
     */
    public boolean checkFloatPermission() {

        // Below Android 6.0 (API 23) overlay drawing needs no runtime grant, so true is returned
        // without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(ActivityHelper.getGlobalApplicationContext());
        }
        return true;
    }

    /***
     * [方法描述] 获取用户信息<p>
     * <p>
     * @return 用户信息
     */
    public PelvoBexUserInfo getUserInfo() {
        // Returns null unless logged in, and logged-in means the session has a user token.
        if (isLogined())
            return LoginSessionManager.getInstance().getUserInfo();
        return null;
    }

    /***
     * [方法描述] 游戏是否已经登录 <p>
     * <p>
     *
     * @return trueorfalse
     */
    public boolean isLogined() {
        // Login state here depends only on whether LoginSessionManager holds a user token.
        return LoginSessionManager.getInstance().hasUserToken();
    }

    /***
     * @param activity     当前交互上下文
     * @param mActivityListener SDK回调监听
     */
    public void enterPayCenterV1(Activity activity, final String goodsInfo, String extraData, String lang,String currency, OnProcessListener mActivityListener) {
        // An empty goods string or a null activity stops the call before any receiver is bound.
        if (null == activity || TextUtils.isEmpty(goodsInfo)) {
            SdkLog.error(TAG, "context or goodsID is null");
            return;
        }
        // The payment result is broadcast on this action. As with login, only the first listener
        // ever registered for it is bound.
        String VOUCHERCHECKCENTER_ACTION = getPackageName().concat("_PELVOBEX_ACTION_VOUCHERCENTER");
        registerReceiver(VOUCHERCHECKCENTER_ACTION, mActivityListener);
        // Null or empty extra data, language or currency is sent as an empty string.
        String extraInfo = TextUtils.isEmpty(extraData) ? "" : extraData;
        String langstr = TextUtils.isEmpty(lang) ? "": lang;
        String monType = TextUtils.isEmpty(currency) ? "": currency;

        helper.requestGoodsChoice(activity, goodsInfo, extraInfo, langstr, monType);

    }

    public void showDialog(String desc) {
        // The toast is posted as message 153 so that the handler shows it, instead of being shown
        // directly from the caller's thread.
        Message message = handler.obtainMessage();
        message.what = 153;
        Bundle bundle = new Bundle();
        bundle.putString("desc", desc);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * [方法描述] 上报角色信息
     *
     * @param roleName
     * @param roleId
     * @param roleLevel
     */
    public void setPlayerInfo(String roleName, String roleId, String roleLevel) {
        // Extra strings 1 to 3 hold role name, role id and role level. Extra strings 4 and 5 hold
        // server id and server name.
        LoginSessionManager.getInstance().setExtraString1(roleName);
        LoginSessionManager.getInstance().setExtraString2(roleId);
        LoginSessionManager.getInstance().setExtraString3(roleLevel);
        helper.sendAppReport();
    }

    /**[方法描述] 上报角色信息
     * @param roleName
     * @param roleId
     */
    public void setPlayerInfo(String roleName, String roleId) {
        // Role level in extra string 3 keeps its earlier value.
        LoginSessionManager.getInstance().setExtraString1(roleName);
        LoginSessionManager.getInstance().setExtraString2(roleId);
        helper.sendAppReport();
    }

    /**[方法描述] 上报登录服务器信息
     * @param serverId
     * @param serverName
     */
    public void setServerInfo(String serverId, String serverName) {
        // The values are stored even when the manager is missing, so a later report can still
        // include them.
        LoginSessionManager.getInstance().setExtraString4(serverId);
        LoginSessionManager.getInstance().setExtraString5(serverName);
        if (null == helper) return;
        helper.sendAppReport();
    }

    /**[方法描述] 上报登录服务器和角色信息
     * @param serverId
     * @param serverName
     * @param roleName
     * @param roleId
     * @param roleLevel
     */
    public void setUserInfo(String serverId, String serverName, String roleName, String roleId, String roleLevel) {
        // Fills all five extra strings before a single report.
        LoginSessionManager.getInstance().setExtraString4(serverId);
        LoginSessionManager.getInstance().setExtraString5(serverName);

        LoginSessionManager.getInstance().setExtraString1(roleName);
        LoginSessionManager.getInstance().setExtraString2(roleId);
        LoginSessionManager.getInstance().setExtraString3(roleLevel);

        if (null == helper) return;
        helper.sendAppReport();
    }

    /**
     * [方法描述] 等级提升后上报
     *
     * @param userLevel
     */
    public void setUserLevel(String userLevel) {
        // Uses the same slot as roleLevel in setPlayerInfo, so the most recent call wins.
        LoginSessionManager.getInstance().setExtraString3(userLevel);
        if (null == helper) return;
        helper.sendAppReport();
    }

    /**
     * [方法描述] 打开网页界面
     *
     * @param context activity
     */
    public void showmyWebview(Activity context, String args1, String args2) {
        if(null == context) return;
        helper.openPurchasePage(context,args1, args2);
    }

    /**
     * [方法描述] 打开网页界面
     *
     * @param context activity
     */
    public void showmyWebview(Activity context, String args1, String args2,String args3) {
        if(null == context) return;
        helper.openPurchaseWithParams(context,args1,args2,args3);
    }


    /**
     * [方法描述] 关闭AppFame小球<p>
     */
    public void hiddenLogoButton(Context context) {
        // The flag is cleared before the menu is hidden. showFloatMenuV1 sets it again.
        LoginSessionManager.getInstance().setFloatMenuEnabled(false);
        MenuHelper.hideStartMenu(context);
    }

    /**
     * [方法描述] 游戏内退出<p>
     */
    public void logout(Context context, OnProcessListener mActivityListener) {
        // Order of steps: hide the menu, report the user id, bind the logout listener, toggle the
        // login state, then stop account work. The receiver is bound before the toggle runs.
        hiddenLogoButton(context);
        logoutReport();
        final String LOGOUT_ACTION = getPackageName().concat("_PELVOBEX_ACTION_LOGOUT");
        registerReceiver(LOGOUT_ACTION, mActivityListener);
        MenuHelper.handleLoginToggle(context, LOGOUT_ACTION, getPackageName());
        AccountManager.getInstance().stopWork();
    }

    /**
     * Sends nothing if the manager has not been created.
     */
    public void logoutReport() {
        if (null != helper)
            helper.reportUserId();
    }

    /**
     * [方法描述] 手动扇出菜单
     *
     */
    public void showMenu(Context context) {
        MenuHelper.openMenu(context, "flag_manual_menu");
    }

    /***
     * [方法描述] 关闭SDK<p>
     */
    public void finish(Context context) {
        // The dock position is saved only while the menu service is running, and before the
        // service is stopped.
        if (PelvoBexMenuService.isMenuRunning()) {
            PrefsHelper.open("pelvobex_pfrfile_user_config")
                    .putInt("PELVOBEX_KEY_LASTDUCHPOSITION", FloatMenuView.getPosition());
        }
        MenuHelper.stopMenuService(context);
        LoginSessionManager.getInstance().setFloatMenuEnabled(false);
        // After the user is cleared and receivers are released, no result broadcast reaches the
        // game until initsdk registers receivers again.
        LoginSessionManager.getInstance().clearCurrentUser();
        releaseReceivers();
    }

    /**
     * [方法描述] 注册消息监听<p>
     */
    public void setMessageCallBack(OnProcessListener mActivityListener) {
        // A listener already in the list is not added twice. The listener is also bound to the
        // logout and real-name actions, where only the first registration takes effect.
        if (CommonUtil.isNull(messageListeners))
            messageListeners = new ArrayList<OnProcessListener>();

        if (CommonUtil.isNotNull(mActivityListener))
            if (!messageListeners.contains(mActivityListener)) {
                messageListeners.add(mActivityListener);
            }
        registerLogoutReceiver(mActivityListener);
        registerRealNameReceiver(mActivityListener);
    }

    private void registerLogoutReceiver(OnProcessListener mActivityListener) {
        final String LOGOUT_ACTION = getPackageName().concat("_PELVOBEX_ACTION_LOGOUT");
        if (getPackageName() != null && getPackageName() != "") {
            registerReceiver(LOGOUT_ACTION, mActivityListener);
        } else {
            Log.e(TAG, "请先初始化SDK");
        }
    }

    private void registerRealNameReceiver(OnProcessListener mActivityListener) {
        // Unlike the other actions, this suffix is appended without a leading underscore.
        final String REAL_NAME_ACTION = getPackageName().concat("PELVOBEX_REALNMAE_ACTION");
        if (getPackageName() != null && getPackageName() != "") {
            registerReceiver(REAL_NAME_ACTION, mActivityListener);
        } else {
            Log.e(TAG, "请先初始化SDK");
        }
    }


    /**[方法描述] 注销消息监听<p>
     * @param mActivityListener
     */
    public void removeMessageCallBack(OnProcessListener mActivityListener) {
        // Account work stops before anything else. Only the message fan-out list changes here: the
        // logout and real-name receivers stay bound.
        AccountManager.getInstance().stopWork();
        if (CommonUtil.isNull(messageListeners))
            messageListeners = new ArrayList<OnProcessListener>();

        if (CommonUtil.isNotNull(mActivityListener))
            if (messageListeners.contains(mActivityListener)) {
                messageListeners.remove(mActivityListener);
            }
    }

    /**[方法描述] 打开主界面<p>
     * @param activity
     */
    public void showMainView(Activity activity) {
        if (activity == null || helper == null){
            SdkLog.error(TAG, "activity or pelvobex  = null");
            return;
        }

        helper.openMainPage(activity);

    }

    @Deprecated
    public void enterPayCenter(Activity activity, final String goodsInfo, String extraData, String lang,String currency, OnProcessListener mActivityListener) {
        if (null == activity || TextUtils.isEmpty(goodsInfo)) {
            SdkLog.error(TAG, "activity or goodsID is null");
            return;
        }
        String VOUCHERCHECKCENTER_ACTION = getPackageName().concat("_PELVOBEX_ACTION_VOUCHERCENTER");
        registerReceiver(VOUCHERCHECKCENTER_ACTION, mActivityListener);
        String paramsInfo = TextUtils.isEmpty(extraData) ? "" : extraData;
        String langstr = TextUtils.isEmpty(lang) ? "": lang;
        String monType = TextUtils.isEmpty(currency) ? "": currency;
        helper.showGoodsCenterLegacy(activity, goodsInfo, paramsInfo, langstr, monType);
    }
    /***
     * @param activity     当前交互上下文
     * @param mActivityListener SDK回调监听
     */
    public void enterPayCenter(Activity activity, final AFGoodsInfo goodsInfo, String orderId,String extraData, String callbackUrl, OnProcessListener mActivityListener) {
        if (null == activity) {
            SdkLog.error(TAG, "activity = null");
            return;
        }
        // At least one of goods code and goods price must be set. For example, an empty code with
        // price "6" passes.
        if(TextUtils.isEmpty(goodsInfo.getGoodsCode()) && TextUtils.isEmpty(goodsInfo.getGoodsPrice())){
            SdkLog.error(TAG, "goodsID = null or goodsprices = null");
            SdkLog.error(TAG, "商品ID 或 者商品价格,请选择填入");
            return;
        }
        String VOUCHERCHECKCENTER_ACTION = getPackageName().concat("_PELVOBEX_ACTION_VOUCHERCENTER");
        registerReceiver(VOUCHERCHECKCENTER_ACTION, mActivityListener);

        // Order id, extra data and callback URL are passed unchanged, with no empty-string
        // defaults.
        helper.showGoodsCenter(activity, goodsInfo, orderId, extraData,callbackUrl);

    }

    /**[方法描述] 保存Application并监听应用回到前台<p>
     * @param application
     */
    public void initApplication(Application application) {
        // Each call with a non-null application starts a new watcher. Returning to the foreground
        // is forwarded to the manager only if it exists, and going to the background is ignored.
        if (null != application) {
            this.application = application;
        }
        if (null != application) {
            AppForegroundWatcher watcher = new AppForegroundWatcher();
            watcher.start(application, new AppForegroundWatcher.ForegroundListener() {
                @Override
                public void onForeground() {
                    if (helper != null) {
                        helper.onForeground();
                    }
                }

                @Override
                public void onBackground() {
                }
            });
        }
    }
}
