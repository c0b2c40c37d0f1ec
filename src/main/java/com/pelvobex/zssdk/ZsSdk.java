/*
 * Serves as the game-facing entry point: each method forwards to the shared ZsHelper, adding at
 * most a null check or a log line. The expected order is initApplicationContext from the
 * Application, then init with an activity, then login, because ZsHelper refuses login until init
 * has run. Activity lifecycle calls that the game relays here reach the channel layer through
 * ZsHelper. Toolbar calls map onto the float menu.
 */
package com.pelvobex.zssdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.pelvobex.zssdk.extra.GameRoleInfo;
import com.pelvobex.zssdk.extra.ZsOrderInfo;
import com.pelvobex.zssdk.listener.ExitZsSdkListener;
import com.pelvobex.zssdk.listener.InitZsSdkListener;
import com.pelvobex.zssdk.listener.LoginZsSdkListener;
import com.pelvobex.zssdk.listener.LogoutZsSdkListener;
import com.pelvobex.zssdk.listener.PayZsSdkListener;
import com.pelvobex.zssdk.listener.RealNameZsSdkListener;
import com.pelvobex.zssdk.listener.ReportZsSdkListener;
import com.pelvobex.zssdk.listener.SwitchAccountZsSdkListener;

public class ZsSdk {
    private static ZsSdk zsSdk;

    /**
     * Created on the first call and reused; each instance method only forwards to ZsHelper and
     * keeps no state of its own.
     */
    public static ZsSdk getInstance() {
        if (zsSdk == null) {
            zsSdk = new ZsSdk();
        }
        return zsSdk;
    }

    public static void setAutoToolbar(boolean isAuto) {
        ZsHelper.getInstance().setAutoToolbar(isAuto);
    }

    /**
     * showToolbar maps to the float menu, and hideToolbar destroys the float menu rather than
     * hiding it. Unlike showFloatMenu, these do not check for a null activity.
     */
    public static void showToolbar(Activity activity) {
        ZsHelper.getInstance().showFloatMenu(activity);
    }

    public static void hideToolbar(Activity activity) {
        ZsHelper.getInstance().destoryFloatMenu(activity);
    }

    /**
     * These values are for setScreenOrientation: only Orientation_Horizontal (2) selects landscape
     * in ZsHelper.
     */
    public class ScreenOrientation {
        public static final int Orientation_Vertical = 1;
        public static final int Orientation_Horizontal = 2;
    }

    //init
    public void initApplicationContext(Application application) {
        // The application must not be null, because its getApplicationContext is called on the
        // next line.
        ZsHelper.getInstance().initApplication(application);
        ZsHelper.getInstance().initApplicationContext(application.getApplicationContext());
    }

    public void init(Activity activity, int gId, String appKey, InitZsSdkListener sdkInitListener) {
        // gId is passed on as the appId of the server device request.
        ZsHelper.getInstance().init(activity, gId, appKey, sdkInitListener);
    }

    //login & logout
    public void login(Activity activity, LoginZsSdkListener loginZsSdkListener) {
        ZsHelper.getInstance().login(activity, loginZsSdkListener);
    }

    public void logout() {
        ZsHelper.getInstance().logout();
    }

    public void logout(LogoutZsSdkListener logoutZsSdkListener) {
        // The listener is registered after the logout request and stays registered for later
        // logouts as well.
        ZsHelper.getInstance().logout();
        ZsHelper.getInstance().addLogoutListener(logoutZsSdkListener);
    }

    //pay
    public void pay(Activity activity, ZsOrderInfo sdkOrderInfo, PayZsSdkListener payZsSdkListener) {
        ZsHelper.getInstance().goodsPay(activity, sdkOrderInfo, payZsSdkListener);
    }

    public void recharge() {
        ZsHelper.getInstance().recharge();
    }

    //report
    public void report(GameRoleInfo gameRoleInfo, ReportZsSdkListener reportZsSdkListener) {
        ZsHelper.getInstance().report(gameRoleInfo, reportZsSdkListener);
    }

    public void report(GameRoleInfo gameRoleInfo){
        // Without a listener, the report's outcome is not passed back to the game.
        ZsHelper.getInstance().report(gameRoleInfo,null);
    }

    //exit
    @Deprecated
    public void exit() {

    }

    //exit'dialog
    public void exitGame(Activity activity, ExitZsSdkListener exitZsSdkListener) {
        // Only the listener is passed on; the activity is not used.
        ZsHelper.getInstance().exitGame(exitZsSdkListener);
    }

    //swich account
    public void switchAccount(SwitchAccountZsSdkListener switchAccountZsSdkListener) {
        // The listener hears the outcome of the next login, after the current user has been logged
        // out.
        ZsHelper.getInstance().switchAccount(switchAccountZsSdkListener);
    }

    //debug
    public void setDebug(boolean isDebug) {
        ZsHelper.getInstance().setDebug(isDebug);
    }

    /****
     * 屏幕方向，2：横屏 1：竖屏
     ****/
    public void setScreenOrientation(int orientation) {
        ZsHelper.getInstance().setScreenOrientation(orientation);
    }

    public void addLogoutListener(LogoutZsSdkListener logoutZsSdkListener) {
        // Logs the call, then registers the listener once; duplicates are ignored.
        Log.e("TAG", "addLogoutListener");
        ZsHelper.getInstance().addLogoutListener(logoutZsSdkListener);
    }

    public void removeLogoutListener(LogoutZsSdkListener logoutZsSdkListener) {
        ZsHelper.getInstance().removeLogoutListener(logoutZsSdkListener);
    }

    //真实信息
    public void showRealName(RealNameZsSdkListener realNameZsSdkListener) {
        // A null listener keeps the earlier one, and the channel real-name flow is requested
        // either way.
        ZsHelper.getInstance().setRealNameListener(realNameZsSdkListener);
    }

    @Deprecated
    public void removeRealNameListener() {
        ZsHelper.getInstance().removeRealNameListener();
    }


    //activity lifecycle
    public void onCreate(Activity activity) {
        // The lifecycle methods from here to onActivityResult forward unchanged to ZsHelper, which
        // passes them to ChannelUtils.
        ZsHelper.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        ZsHelper.getInstance().onStart(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ZsHelper.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onRestart(Activity activity) {
        ZsHelper.getInstance().onRestart(activity);
    }

    public void onPause(Activity activity) {
        ZsHelper.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        ZsHelper.getInstance().onResume(activity);
    }

    public void onStop(Activity activity) {
        ZsHelper.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ZsHelper.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ZsHelper.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ZsHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Deprecated
    public boolean onBackPressed(Activity activity){
        // ZsHelper returns false, so the back press is left to the game.
        return ZsHelper.getInstance().onBackPressed(activity);
    }

    public void showMenu(Activity activity){
        ZsHelper.getInstance().showMenu(activity);
    }

    @Deprecated
    public void hideMenu(Activity activity){
        // ZsHelper.hideMenu has an empty body, so this call has no effect.
        ZsHelper.getInstance().hideMenu(activity);
    }

    public void showFloatMenu(Activity activity){
        // A null activity is skipped silently here.
        if (activity != null){
            ZsHelper.getInstance().showFloatMenu(activity);
        }
    }

    public void destoryFloatMenu(Activity activity){
        if (activity != null){
            ZsHelper.getInstance().destoryFloatMenu(activity);
        }else {
            // A null activity is logged instead of being passed to the channel.
            Log.e("TAG", "destoryFloatMenu, and activity = null");
        }
    }
}
