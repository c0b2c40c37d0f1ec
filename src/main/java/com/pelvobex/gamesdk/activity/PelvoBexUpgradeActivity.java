/*
 * Screen for upgrading a guest account. It only loads its layout and sets up no views or listeners
 * of its own. submitUpgrade passes the phone number, verification code, user name, password and
 * bind type each through LoginSessionManager.encryptString and posts them to the guest-bind
 * endpoint. The reply is logged and wrapped in an ApiResponse.
 */
package com.pelvobex.gamesdk.activity;

import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.util.ActivityHelper;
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

public class PelvoBexUpgradeActivity extends PelvoBexBaseActivity {

    @Override
    public void initViews() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public int getLayoutResId() {
        return ActivityHelper.getLayoutResId("activity_pelvobex_userupgrade");
    }

    @Override
    public void readIntentData() {
        getIntent();
    }

    /**
     * 提交升级
     * @param phoneNumber
     * @param code
     * @param userName
     * @param password
     * @param bindType
     */
    public void submitUpgrade(String phoneNumber, String code, String userName, String password, String bindType) {
        // Each field passes through encryptString before it is posted. The parameter names are the
        // keys sent to the guest-bind endpoint.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("mobile",
                LoginSessionManager.getInstance().encryptString(phoneNumber)));
        params.add(new BasicNameValuePair("verify_code",
                LoginSessionManager.getInstance().encryptString(code)));
        params.add(new BasicNameValuePair("user_name",
                LoginSessionManager.getInstance().encryptString(userName)));
        params.add(new BasicNameValuePair("password",
                LoginSessionManager.getInstance().encryptString(password)));
        params.add(new BasicNameValuePair("bind_type",
                LoginSessionManager.getInstance().encryptString(bindType)));

        // DeviceHeaderInfo builds the request headers. The listener below receives either the
        // parsed JSON reply or a failure call.
        new PostRequest(this, SdkConstants.ApiUrl.GUEST_BIND_URL, params, DeviceHeaderInfo.buildRequestHeader(),
                new HttpTask.ResultListener() {
                    @Override
                    public void onResult(JSONObject jResult) throws JSONException {
                        // The raw reply is logged whether or not the server reports success.
                        SdkLog.info(activityTag, "发送报道信息结果：" + jResult);
                        new ApiResponse(jResult);
                    }

                    @Override
                    public void onFailure() {

                    }
                }, true);
    }
}
