/*
 * Bridges the game's zssdk layer to the PelvoBex SDK. Public methods forward init, login, logout,
 * payment, role reporting, menus and exit to PelvoBex.getInstance(). Every asynchronous result
 * comes back through the single onProcessListener, which maps PelvoBex result codes onto calls to
 * the one OnLoadListener the game registers. The shared instance from getInstance holds that
 * listener and the Application used as a fallback context. Callers need to call initApplicaiton
 * before initSdk, set the listener before results arrive, and call onDestroy to drop the message
 * callback.
 */
package com.pelvobex.zssdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.AFGoodsInfo;
import com.pelvobex.gamesdk.extra.PelvoBexCode;
import com.pelvobex.gamesdk.extra.PelvoBexInfo;
import com.pelvobex.gamesdk.listener.OnProcessListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.zssdk.entity.InitResultEntity;
import com.pelvobex.zssdk.entity.PayResultEntity;
import com.pelvobex.zssdk.entity.UserInfo;

public class ChannelUtils {
    /**
     * Single receiver for all results; every private notifier checks it for null, so results that
     * arrive before setOnLoadListener are dropped without notice.
     */
    private OnLoadListener mOnLoadListener;
    /**
     * Used only as the context fallback in initSdk; initApplicaiton sets it, and only when given a
     * non-null Application.
     */
    private Application application;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.mOnLoadListener = onLoadListener;
    }

    private static ChannelUtils channelUtils = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ChannelUtils getInstance() {
        if (channelUtils == null) {
            channelUtils = new ChannelUtils();
        }
        return channelUtils;
    }


    /**
     * Callbacks the game implements; they are fired from onProcessListener and exitGameSdk.
     * onReaiNmaeFailure covers both a failure code and a real-name success whose id code cannot be
     * parsed.
     */
    public interface OnLoadListener {


        void onInitFinished();

        void onInitError(String error);

        void onLoginFinished(UserInfo userInfo);

        void onLogout();

        void onPayFinished(String message);

        void onPayCancel(String message);

        void onExit();

        void onExitError(String message);

        void onRealNameSuccess(String UserName, String UserCode);

        void onReaiNmaeFailure();
    }

    private void initSuccess() {
        if (mOnLoadListener != null) {
            mOnLoadListener.onInitFinished();
        }
    }

    private void initError(String error) {
        if (mOnLoadListener != null) {
            mOnLoadListener.onInitError(error);
        }
    }


    private void loginSuccess(UserInfo userInfo) {
        if (mOnLoadListener != null) {
            mOnLoadListener.onLoginFinished(userInfo);
        }
    }

    private void exitGame() {
        if (mOnLoadListener != null) {
            mOnLoadListener.onExit();
        }
    }

    private void exitGameError(String error) {
        if (mOnLoadListener != null) {
            mOnLoadListener.onExitError(error);
        }
    }


    private void payFinish(String message) {
        if (mOnLoadListener != null) {
            mOnLoadListener.onPayFinished(message);
        }
    }

    private void payCancel(String message) {
        if (mOnLoadListener != null) {
            mOnLoadListener.onPayCancel(message);
        }
    }


    // 切换账号 / 退出登录
    private void logout() {
        Log.e("TAG", "logout---");
        if (mOnLoadListener != null) {
            Log.e("TAG", "logout-----/////");
            mOnLoadListener.onLogout();
        }
    }

    // 显示实名信息
    private void realNameSuccess(String UserName, String UserCode) {
        Log.d("TAG", "realNameSuccess---");
        String years = "";
        // years serves only as a check and is never passed on. If
        // Helper.extractYearMonthDayOfIdCard throws or returns null for UserCode, the listener
        // gets onReaiNmaeFailure instead of the success call.
        try {
            years = Helper.extractYearMonthDayOfIdCard(UserCode);
        } catch (Exception e) {
            years = null;
        }
        if (mOnLoadListener != null) {
            if (years != null) {
                mOnLoadListener.onRealNameSuccess(UserName, UserCode);
            } else {
                mOnLoadListener.onReaiNmaeFailure();
            }
        }
    }

    private void realNameFailure() {
        Log.d("TAG", "realNameFailure---");
        if (mOnLoadListener != null) {
            mOnLoadListener.onReaiNmaeFailure();
        }
    }


    private void loginError() {
    }

    private void roleReport() {
    }

    /*************************************
     * 生命周期
     *************************************/
    public void initApplicaitonCreate(Context context) {

    }

    /**
     * 调试模式
     */
    public void setDebug(Boolean isDebug) {
        PelvoBex.getInstance().setDebuger(isDebug);
    }

    public void showFloatMenu(Activity activity) {
        PelvoBex.getInstance().showFloatMenu(activity);
    }

    public void showMenu(Activity activity) {
        PelvoBex.getInstance().showMenu(activity);
    }


    /**
     * A null activity is ignored. Otherwise showDestoryMenu is posted to the activity's UI thread,
     * so it runs there even when this is called from another thread.
     */
    public void destoryFloatMenu(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PelvoBex.getInstance().showDestoryMenu();
            }
        });
    }

    public String getVersion() {
        return PelvoBex.getInstance().getVersion();
    }

    /*************************************
     * 核心方法
     *************************************/

    public void initApplicaiton(Application context) {
        // The Application is forwarded to PelvoBex even when null, but only a non-null one
        // replaces the stored fallback.
        PelvoBex.getInstance().initApplication(context);
        if (context != null) {
            this.application = context;
        }
    }

    public void setOrientation(Boolean isLandscape) {
        // Unboxing a null isLandscape throws NullPointerException before any orientation is set.
        if (isLandscape) {
            PelvoBex.getInstance().setScreenOrientation(PelvoBex.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            PelvoBex.getInstance().setScreenOrientation(PelvoBex.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void initSdk(InitResultEntity initResultEntity) {
        PelvoBexInfo info = new PelvoBexInfo();
        // Product id must be a decimal integer string. Otherwise Integer.parseInt throws
        // NumberFormatException and the SDK is never initialised.
        info.setAppId(Integer.parseInt(initResultEntity.getProduct_id()));
        info.setAppKey(initResultEntity.getProduct_key());
        // The global context from ActivityHelper is preferred, then the Application saved by
        // initApplicaiton. If both are null, the info goes out with no context and the gap is only
        // logged.
        if (ActivityHelper.getGlobalApplicationContext() != null) {
            info.setCtx(ActivityHelper.getGlobalApplicationContext());
        } else {
            Log.e("TAG", "ActivityHelper.getGlobalApplicationContext() = null");
            if (application != null) {
                info.setCtx(application.getApplicationContext());
            } else {
                Log.e("TAG", "application = null");
            }
        }

        // The outcome arrives later in onProcessListener as INITCOMPLETE,
        // UPDATEVERSION_FORCE_DOWNING or ERROR.
        PelvoBex.getInstance().initsdk(info, onProcessListener);
    }

    /**
     * The activity argument is not used; login always goes through the global application context.
     */
    public void loginSdk(Activity activity) {
        //登录接口
        loginSdk();
    }

    public void loginSdk() {
        //登录接口
        PelvoBex.getInstance().login(ActivityHelper.getGlobalApplicationContext(), onProcessListener);
    }

    public void logoutSdk() {
        // Completion shows up as LOGOUTSUCCESS in onProcessListener, which destroys the menu and
        // then calls onLogout.
        PelvoBex.getInstance().logout(ActivityHelper.getGlobalApplicationContext(), onProcessListener);
    }

    public void addLogoutListener() {
        // Registers onProcessListener for PelvoBex messages that no direct call started, such as
        // account switches. It is called automatically on LOGINSUCCESS and undone in onDestroy.
        PelvoBex.getInstance().setMessageCallBack(onProcessListener);
    }

    public void purchasdSdk(Activity activity, final PayResultEntity payResultEntity) {
        // Goods fields are copied one-to-one from the PayResultEntity. Order id, extra and
        // callback URL go as separate arguments, and the result returns as PAYCOMPLETE or
        // PurchaseFailure.
        AFGoodsInfo info = new AFGoodsInfo();
        info.setGoodsPrice(payResultEntity.getGoodsPrice());
        info.setGoodsCode(payResultEntity.getGoodsId());
        info.setGoodsCount(payResultEntity.getGoodsCount());
        info.setGoodsName(payResultEntity.getGoodsName());
        info.setGoodsUnit(payResultEntity.getGoodsUnit());
        PelvoBex.getInstance().enterPayCenter(activity, info, payResultEntity.getOrderId(), payResultEntity.getExtra(), payResultEntity.getCallbackUrl(), onProcessListener);
    }

    public void reportSdk() {
        // Role data is read from ZsSdkData for every field, so it must be stored before this call;
        // a null role info throws NullPointerException here.
        PelvoBex.getInstance().setUserInfo(ZsSdkData.getInstance().getGameRoleInfo().getServerID(),
                ZsSdkData.getInstance().getGameRoleInfo().getServerName(),
                ZsSdkData.getInstance().getGameRoleInfo().getRoleID(),
                ZsSdkData.getInstance().getGameRoleInfo().getRoleName(),
                ZsSdkData.getInstance().getGameRoleInfo().getLevel());
    }

    public void exitGameSdk() {
        // Logo hiding and PelvoBex finish both run before onExit, so the game's exit handler runs
        // only after these calls return.
        PelvoBex.getInstance().hiddenLogoButton(ActivityHelper.getGlobalApplicationContext());
        PelvoBex.getInstance().finish(ActivityHelper.getGlobalApplicationContext());
        exitGame();
    }

    public void addRealNameListener() {
        // The result comes back as REALNAME_SUCCESS or REALNAME_FAILURE in onProcessListener.
        PelvoBex.getInstance().showCertification();
    }


    /**
     * One instance serves init, login, logout, payment and the message callback, so results are
     * told apart by code alone. Codes not listed, and UPDATEVERSION_UNMOUNTED_SDCARD, produce no
     * callback.
     */
    private OnProcessListener onProcessListener = new OnProcessListener() {

        @Override
        public void finishProcess(int code, Bundle bundle) {
            if (PelvoBexCode.INITCOMPLETE == code) {
                // 初始化
                initSuccess();
            } else if (PelvoBexCode.UPDATEVERSION_FORCE_DOWNING == code) {// 初始化检查版本更新
                // A forced update download reaches the game as an init error, not as a separate
                // update callback.
                initError("版本更新");
            } else if (PelvoBexCode.REALNAME_SUCCESS == code) {// 实名认证成功
                Log.i("TAG", "实名认证成功");
                String userName = "";
                String userCode = "";
                // A null bundle throws inside the try and leaves both values as empty strings,
                // which realNameSuccess then checks through the id-card parser.
                try {
                    userName = bundle.getString("KEY_UserName");
                    userCode = bundle.getString("KEY_UserCode");
                } catch (Exception e) {
                }

                realNameSuccess(userName, userCode);
            } else if (PelvoBexCode.REALNAME_FAILURE == code) {
                Log.i("TAG", "实名认证失败");
                realNameFailure();
            } else if (PelvoBexCode.UPDATEVERSION_UNMOUNTED_SDCARD == code) {
                // 不处理
            } else if (PelvoBexCode.ERROR == code) {
                // Any ERROR code, whichever call produced it, reaches the game as onInitError.
                initError("检查网络");
            } else if (PelvoBexCode.LOGINSUCCESS == code) {// sdk登录成功
                // The message callback is registered before the game is notified, so later
                // SWITCHACCOUNT and LOGOUTSUCCESS messages not started by logoutSdk still reach
                // this listener.
                addLogoutListener();
                SdkLog.error("TAG", "LOGINSUCCESS");
                // UserInfo is built from PelvoBex's current user id and token, with an empty
                // string as the third value.
                loginSuccess(new UserInfo(PelvoBex.getInstance().getUserInfo().getUserId(),
                        PelvoBex.getInstance().getUserInfo().getUserToken(), ""));
            } else if (PelvoBexCode.SWITCHACCOUNT == code) {// 切换账号
                Log.e("TAG", "SWITCHACCOUNT");
                // Account switch and logout take the same path: destroy the menu, then call
                // onLogout.
                PelvoBex.getInstance().showDestoryMenu();
                ChannelUtils.this.logout();
            } else if (PelvoBexCode.LOGOUTSUCCESS == code) {// 退出登录
                Log.e("TAG", "LOGOUTSUCCESS");
                PelvoBex.getInstance().showDestoryMenu();
                ChannelUtils.this.logout();
            } else if (PelvoBexCode.PAYCOMPLETE == code) {// 支付完成
                payFinish("");
            } else if (PelvoBexCode.PurchaseFailure == code) {// 支付失败或取消
                // Failure and cancellation share one code, so both reach onPayCancel with an empty
                // message.
                payCancel("");
            }
        }
    };


    public void onStart(Activity activity) {
    }


    public void onStop(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public boolean onBackPressed(Activity activity) {
        // Always reports the back press as handled, whatever the activity.
        return true;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onDestroy(Activity activity) {
        // Removes the message callback added on login; the shared instance and its OnLoadListener
        // stay in place.
        PelvoBex.getInstance().removeMessageCallBack(onProcessListener);
    }

    public void onCreate(Activity activity) {
    }
}
