/*
 * Holds the process-wide SDK session in one shared instance. That state is the app id and key, the
 * logged-in user's id, token and nickname, the SDK version and the screen orientation. getInstance
 * creates the instance on its first call and returns the same object afterwards. The instance
 * counts as initialized when appid is non-empty, and as logged in when it is also initialized and
 * userid is non-empty. clearUserInfo resets only the user fields, so after logout the instance is
 * still initialized but no longer logged in.
 */
package com.pelvobex.zssdk.utils;

import android.text.TextUtils;

public class GameSdkData {

    /**
     * The String fields start as "" rather than null. TextUtils.isEmpty treats both null and "" as
     * empty, so a setter given null leaves the matching check false.
     */
    private String userid = "";//用户ID
    private String appid = ""; //项目appid
    private String appkey = ""; //项目appkey
    private String usertoken = ""; //用户登入后获取的token
    private String usernick = ""; //用户昵称
    private String sdkver = ""; //sdk版本
    /**
     * This is a boxed Boolean that starts as true, meaning landscape until a setter changes it.
     */
    private Boolean isScreenLandscape = true;//屏幕是否是横屏
    private static GameSdkData gameSdkData;

    public static GameSdkData getInstance() {


        // The instance is created only when the static field is still null. Every later call
        // returns that same object.
        if (gameSdkData == null) {
            gameSdkData = new GameSdkData();
        }

        return gameSdkData;
    }


    /**
     * 是否已经init
     * @return
     */
    public Boolean isInit() {


        // A null or "" appid counts as not initialized.
        if(TextUtils.isEmpty(this.appid)) {


            return false;

        }


        return  true;

    }

    /**
     * 是否已经login
     * @return
     */
    public Boolean isLogin() {

        // The init check runs first. For example, with appid "" and userid "42", this method
        // returns false.
        if(!isInit()) {

            return false;
        }


        if(TextUtils.isEmpty(this.userid)) {

            return false;

        }


        return true;
    }

    /**
     * 清空用户信息，用于 登入失败，注销
     */
    public void clearUserInfo(){

        // appid, appkey, sdkver and the orientation are left unchanged, so isInit stays true while
        // isLogin becomes false.
        this.userid = "";
        this.usertoken = "";
        this.usernick = "";

    }


    public Boolean getScreenLandscape() {

        return isScreenLandscape;

    }

    public void setScreenLandscape(Boolean screenLandscape) {
        isScreenLandscape = screenLandscape;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public String getUsernick() {
        return usernick;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }

    public String getSdkver() {
        return sdkver;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }


}
