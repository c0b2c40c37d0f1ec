/*
 * Base for the login, registration and forgotten-password screens. Each request method encrypts
 * its form fields through LoginSessionManager, posts or gets with the device header, and maps the
 * ApiResponse status to OnSuccess or OnError on the given listener. submitLogin is the shared path
 * for the three login types and shows a loading dialog for the request's duration.
 * handleLoginVerified takes a verified account, rejects it when a stored session for the same user
 * has a different key, and otherwise saves it and starts AccountManager. It then sends the user to
 * set a password, to certification, or out with a login broadcast.
 */
package com.pelvobex.gamesdk.activity;

import android.content.Intent;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.AccountInfo;
import com.pelvobex.gamesdk.listener.OnLoginVerifyListener;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.PasswordEncoder;
import com.pelvobex.gamesdk.util.SdkLog;

import app.account.AccountManager;
import app.network.GetRequest;
import app.network.HttpTask;
import app.network.PostRequest;

import pelvobex.sdk.SdkConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:注册,登陆,忘记密码等界面的基类
 */
public abstract class PelvoBexBaseLoginActivity extends PelvoBexBaseActivity {

    /**
     * 请求游客登陆
     *
     * @param callback 回调
     */
    protected void requestGuestLogin(final OnRequestListener callback) {
        // Guest login posts no form fields, only the device header.
        new PostRequest(this, SdkConstants.ApiUrl.LOGIN_GUEST_URL, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                SdkLog.info(activityTag, "发送报道信息结果：" + result);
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
                    callback.OnError("网络异常");
                }
            }
        }, true);
    }

    /**
     * 网络请求，获取手机提交相关配置
     *
     * @param callback 回调
     */
    protected void requestConfig(final OnRequestListener callback) {
        // The configuration is fetched with a GET and no form fields.
        new GetRequest(SdkConstants.ApiUrl.QUICK_REG_URL, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                SdkLog.info(activityTag, "发送报道信息结果：" + result);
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
                    callback.OnError("网络异常");
                }
            }
        }, true);
    }

    /**
     * 重设密码
     *
     * @param mobile
     * @param smsCode
     * @param password
     * @param callback
     */
    protected void resetPassword(String mobile, String smsCode, String password, final OnRequestListener callback) {

        // The password is encoded and then encrypted, while the mobile number and SMS code are
        // only encrypted.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        // The password is encoded first, and then every field goes through encryptString, as in
        // the other requests.
        String encodedPwd = PasswordEncoder.encode(password);
        params.add(new BasicNameValuePair("mobile", LoginSessionManager.getInstance().encryptString(mobile)));
        params.add(new BasicNameValuePair("verify_code", LoginSessionManager.getInstance().encryptString(smsCode)));
        params.add(new BasicNameValuePair("password", LoginSessionManager.getInstance().encryptString(encodedPwd)));


        new PostRequest(this, SdkConstants.ApiUrl.REG_MOBILE_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                SdkLog.info(activityTag, "发送报道信息结果：" + result);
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
                    callback.OnError("网络异常");
                }
            }
        }, true);
    }

    /**
     * 通过账号密码登陆
     *
     * @param account
     * @param pwd
     * @param callback
     */
    protected void loginWithPassword(String account, String pwd, final OnRequestListener callback) {

        // Account name and password go to the user-name endpoint; the reply follows the same
        // success and error mapping as the other requests.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Same encode-then-encryptString order as the other password fields.
        String encryptPwd = PasswordEncoder.encode(pwd);
        params.add(new BasicNameValuePair("user_name", LoginSessionManager.getInstance().encryptString(account)));
        params.add(new BasicNameValuePair("password", LoginSessionManager.getInstance().encryptString(encryptPwd)));

        new PostRequest(this, SdkConstants.ApiUrl.REG_USER_NAME_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                SdkLog.info(activityTag, "发送报道信息结果：" + result);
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
                    callback.OnError("网络异常");
                }
            }
        }, true);
    }


    /**
     * 校验登陆操作
     *
     * @param userInfo 用户信息
     * @param listener 监听
     */
    public void handleLoginVerified(AccountInfo userInfo, final OnLoginVerifyListener listener) {
        // An unsuccessful account info returns silently, and the listener is not called.
        SdkLog.error(activityTag, "loginSuccess");
        if (!userInfo.isSuccess()) {
            return;
        }

        //若存在已登录的session,且key和当前key不一致,需要强制下线
        AccountInfo exist = LoginSessionManager.getInstance().findUserById(userInfo.getUserId());
        // Example: a stored session for the same user id with key A, and incoming info with key B.
        // The stored user is marked logged out, the listener gets the stored record, a toast asks
        // for a new login, and nothing is saved. With no stored user, or the same key, login
        // continues.
        if (exist != null && !userInfo.getVerifyKey().equals(exist.getVerifyKey())) {
            LoginSessionManager.getInstance().markUserLoggedOut(exist);

            if (listener != null) {
                listener.OnLoginError(exist);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityHelper.showToast("验证异常,请重新登录!");
                }
            });

            return;
        }

        // The password and certification status are stored before the record is saved.
        // saveUserRecord's result is later handed to the login broadcast.
        LoginSessionManager.getInstance().setPasswordStatus(userInfo.getPasswordStatus());
        LoginSessionManager.getInstance().setCertification(userInfo.getCertification());
        final Boolean isRegFirst = LoginSessionManager.getInstance().saveUserRecord(userInfo);

        runOnUiThread(new Runnable() {
            public void run() {
                // AccountManager is started on the UI thread.
                AccountManager.getInstance().startWork();
            }
        });

        //未设置过密码时进入设置密码界面
        if (userInfo.getPasswordStatus() == 0) {
            final Intent intent = new Intent();
            intent.setClass(this, PelvoBexSetPwdActivity.class);
            startActivity(intent);
            finish();
        } else if (LoginSessionManager.getInstance().getCertifyAtLogin()) {
            PelvoBex.getInstance().showCertification("After_login");
            finish();
        } else {
            sendLoginBroadcast(isRegFirst);
        }
    }

    /**
     * Without a listener, a key conflict only logs the stored user out and shows the toast.
     */
    public void handleLoginSuccess(AccountInfo userInfo) {
        handleLoginVerified(userInfo, null);
    }

    private void sendLoginBroadcast(boolean isRegFirst) {
        // flag is reused to carry the login action name handed to the broadcast helper, and
        // the page finishes right after.
        flag = PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_LOGIN");
        SdkLog.error(activityTag, "flag: " + flag);
        // Message code 17 is sent with the login action, and the first-registration result is
        // passed along with it.
        ActivityHelper.sendLoginSuccessBroadcast(isRegFirst, 17, this, flag);
        finish();
    }

    /**
     * 通过短信验证码登陆
     *
     * @param mobile
     * @param smsCode
     * @param listener
     */
    protected void loginByVerifyCode(String mobile, String smsCode, final OnRequestListener listener) {
        // Login type 2 is mobile plus SMS code, so the password field is sent empty.
        submitLogin(mobile, smsCode, "", "2", listener);
    }

    /**
     * 通过手机号码和密码登陆
     *
     * @param mobile
     * @param password
     */
    protected void loginByMobilePassword(String mobile, String password, final OnRequestListener listener) {
        // Login type 1 encodes the password before submitLogin, which then also passes it through
        // encryptString.
        submitLogin(mobile, "", PasswordEncoder.encode(password), "1", listener);
    }

    /**
     * 通过账号登陆
     *
     * @param account
     * @param listener
     */
    protected void loginWithAccount(AccountInfo account, final OnRequestListener listener) {
        // Login type 3 uses the account's user id as the account and, once encoded, as the
        // password, with an empty SMS code.
        submitLogin(account.getUserId(), "", PasswordEncoder.encode(account.getUserId()), "3", listener);

    }


    /**
     * 提交登录
     *
     * @param account    账号信息
     * @param verifyCode 短信验证码
     * @param passWord   登陆密码
     * @param loginType  登陆方式:1:手机+密码方式,2:手机+短信验证码方式,3帐号方式
     */
    protected void submitLogin(String account, String verifyCode, String passWord, String loginType, final OnRequestListener callback) {

        // The dialog is shown before the request, and both callbacks hide it before doing anything
        // else, so every completion closes it.
        showLoadingDialog();

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Unused fields arrive here as empty strings and are still encrypted and sent, so the
        // server always receives all four keys.
        params.add(new BasicNameValuePair("account", LoginSessionManager.getInstance().encryptString(account)));
        params.add(new BasicNameValuePair("verify_code", LoginSessionManager.getInstance().encryptString(verifyCode)));
        params.add(new BasicNameValuePair("password", LoginSessionManager.getInstance().encryptString(passWord)));
        params.add(new BasicNameValuePair("login_type", LoginSessionManager.getInstance().encryptString(loginType)));


        new PostRequest(this, SdkConstants.ApiUrl.LOGIN_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                hideLoadingDialog();
                SdkLog.info(activityTag, "发送报道信息结果：" + result);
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
                hideLoadingDialog();
                if (callback != null) {
                    callback.OnError("网络异常");
                }
            }
        }, true);
    }


    /**
     * 初始化sdk
     */
    protected void initSdkAndShow(String message) {
        // Runs only when ActivityHelper has no application context yet, and the message dialog
        // appears only in that case. Any exception from init or the dialog is printed and
        // swallowed.
        if (ActivityHelper.getGlobalApplicationContext() == null) {
            try {
                ActivityHelper.init(getApplicationContext());
                showMessageDialog(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
