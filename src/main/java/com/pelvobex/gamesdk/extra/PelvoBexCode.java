/*
 * Integer status codes the SDK uses to report outcomes such as init, login, logout, payment,
 * real-name checks, update download state, ad closing and being forced offline. It also holds
 * identifiers for login and payment types. All values are compile-time constants, so callers
 * compare against these fields rather than literals.
 */
package com.pelvobex.gamesdk.extra;

public class PelvoBexCode {

    /**
     * SUCCESS, FAIL and ERROR are the generic results. The numbering skips values, so the codes
     * are not contiguous and cannot index a dense array.
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int ERROR = 3;
    public static final int LOGOUTSUCCESS = 6;
    /**
     * 强制更新的时候正在下载
     */
    public static final int UPDATEVERSION_FORCE_DOWNING = 7;
    /**
     * 当存储卡不存在时
     */
    public static final int UPDATEVERSION_UNMOUNTED_SDCARD = 10;

    /**
     * 当关闭广告窗口时
     */
    public static final int ADS_WINDOW_CLOSE = 11;

    /**
     * 当关闭广告横幅时
     */
    public static final int ADS_BANNER_CLOSE = 12;
    public static final int LOGINTYPE_EMAIL = 17;
    public static final int LOGINTYPE_THIRDPARTY = 18;
    public static final int LOGINTYPE_REGISTER = 19;
    public static final int LOGINTYPE_PHONE = 20;


    //返回到菜单
    public static final int BACKTOMENU = 26;

    //网页支付方式
    public static final int PAYTYPE_WAP = 27;

    public static final int PAYTYPE_SECURE = 30;
    public static final int BACKTOGAME = 33; //回到游戏画面
    public static final int LOGINSUCCESS = 35; //登录成功
    public static final int SWITCHACCOUNT = 36;
    public static final int PAYCOMPLETE = 37;
    public static final int LOGOUTFAIL_NOTLOGIN = 38;
    public static final int INITCOMPLETE = 39;
    public static final int REALNAME_SUCCESS = 40;
    public static final int REALNAME_FAILURE = 41;
    public static final int OFFLINE = 45; //被T下线
    /**
     * PurchaseSuccess and PurchaseFailure are declared before the last PAYTYPE codes but carry
     * higher numbers (46, 47). Every value in the class is distinct.
     */
    public static final int PurchaseSuccess = 46;
    public static final int PurchaseFailure = 47;

    public static final int PAYTYPE_SKYPAY = 43;


    public static final int PAYTYPE_PPCREDIT = 44;
}
