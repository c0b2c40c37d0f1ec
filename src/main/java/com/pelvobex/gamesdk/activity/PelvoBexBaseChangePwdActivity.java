/*
 * Sends password changes for the signed-in flow: a change that needs the old password, or a reset
 * that needs an SMS code. Both entry points fill in the fields they do not use and pass everything
 * to submitPasswordChange. That method encrypts four form fields, posts them with the device
 * header to the change-password endpoint, and reports the reply or a network failure to the
 * OnRequestListener.
 */
package com.pelvobex.gamesdk.activity;

import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.PasswordEncoder;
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
 * description:修改密码界面基类
 */
public abstract class PelvoBexBaseChangePwdActivity extends PelvoBexBaseActivity {

    /**
     * 修改密码
     *
     * @param oldPwd   老密码
     * @param newPwd   新密码
     * @param listener 监听
     */
    protected void changePassword(String oldPwd, String newPwd, final OnRequestListener listener) {
        // Change by old password: the SMS code is sent empty and the type code is "2".
        submitPasswordChange(oldPwd, newPwd, "", "2", listener);
    }

    /**
     * 重置密码
     *
     * @param smsCode  短信验证码
     * @param newPwd   新密码
     * @param listener 监听
     */
    protected void resetPasswordByCode(String smsCode, String newPwd, final OnRequestListener listener) {
        // Reset by SMS code: the old password is sent empty (it still goes through
        // PasswordEncoder.encode) and the type code is "1".
        submitPasswordChange("", newPwd, smsCode, "1", listener);
    }

    /**
     * 提交修改密码
     *
     * @param oldPassword 老密码
     * @param password    新密码
     * @param verifyCode  手机验证码
     * @param type        密码类型
     */
    protected void submitPasswordChange(String oldPassword, String password, String verifyCode, String type, final OnRequestListener callback) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        // Both passwords are encoded first. Then, like every field here including the fixed type
        // code, they pass through encryptString before being posted.
        String encodedOldPwd = PasswordEncoder.encode(oldPassword);
        String encodedNewPwd = PasswordEncoder.encode(password);
        params.add(new BasicNameValuePair("old_password", LoginSessionManager.getInstance().encryptString(encodedOldPwd)));
        params.add(new BasicNameValuePair("new_password", LoginSessionManager.getInstance().encryptString(encodedNewPwd)));
        params.add(new BasicNameValuePair("verify_code", LoginSessionManager.getInstance().encryptString(verifyCode)));
        params.add(new BasicNameValuePair("type", LoginSessionManager.getInstance().encryptString(type)));

        new PostRequest(this, SdkConstants.ApiUrl.CHANGE_PASSWORD_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                SdkLog.info(activityTag, "发送报道信息结果：" + result);
                // The reply is wrapped but its status is not checked here.
                ApiResponse response = new ApiResponse(result);
                if (callback != null) {
                    // Every parsed reply reaches OnSuccess, whether or not the server accepted the
                    // change. Callers must read the server status from the JSON themselves.
                    callback.OnSuccess(result);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    // A transport failure gives this fixed message, with no server reply.
                    callback.OnError("网络异常");
                }
            }
        }, true);
    }
}
