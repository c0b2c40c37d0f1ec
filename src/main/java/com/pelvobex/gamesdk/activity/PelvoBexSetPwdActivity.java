/*
 * Screen where the user sets a password. Clicking the login text posts the typed password to the
 * set-password endpoint. On a successful response it broadcasts a login result and closes; an
 * unsuccessful response leaves the screen open, and a failed request closes it. Key-down events,
 * back included, are swallowed while it is shown.
 */
package com.pelvobex.gamesdk.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.PasswordEncoder;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.gamesdk.widget.PelvoBexClearEditText;

import app.network.HttpTask;
import app.network.PostRequest;

import pelvobex.sdk.SdkConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PelvoBexSetPwdActivity extends PelvoBexBaseActivity {
    private PelvoBexClearEditText pwdInput;
    private TextView loginButton;

    @Override
    public int getLayoutResId() {
        return ActivityHelper.getLayoutResId("activity_pelvobex_setpwd");
    }

    @Override
    public void initViews() {
        this.pwdInput = this.findView(PelvoBexClearEditText.class, ActivityHelper.getIdResId("et_setpwd_pwd"));
        this.loginButton = this.findView(TextView.class, ActivityHelper.getIdResId("tv_setpwd_login"));
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void bindListeners() {
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed on as typed; no length or empty check is made here.
                String pwd = PelvoBexSetPwdActivity.this.pwdInput.getText().toString();
                submitPassword(pwd);
            }
        });
    }

    @Override
    public void readIntentData() {
    }

    /**
     * 提交密码，设置密码
     *
     * @param password
     */
    protected void submitPassword(String password) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // Order matters. The password is encoded first, then passed through encryptString, and
        // that result is what gets posted.
        password = PasswordEncoder.encode(password);
        params.add(new BasicNameValuePair("password",
                LoginSessionManager.getInstance().encryptString(password)));

        new PostRequest(this, SdkConstants.ApiUrl.SET_PASSWORD_URL, params, DeviceHeaderInfo.buildRequestHeader(),
                new HttpTask.ResultListener() {
                    @Override
                    public void onResult(JSONObject jResult) throws JSONException {
                        SdkLog.info(activityTag, "发送报道信息结果：" + jResult);

                        ApiResponse response = new ApiResponse(jResult);
                        // Only a successful ApiResponse sends the login broadcast. The raw reply
                        // is logged before this check either way.
                        if (response.isSuccess()) {
                            // false is forwarded as hasAccountExists, telling the receiver that no
                            // existing account was involved.
                            finishWithLoginResult(false);
                            PelvoBexSetPwdActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure() {
                        PelvoBexSetPwdActivity.this.finish();
                    }
                }, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        // Each key-down is consumed, so back cannot leave this screen mid-setup.
        if (action == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the login-success broadcast with code 0x11 and the given flag value, then finishes.
     * flag is not declared in this class, so the assignment below sets an inherited field.
     */
    private void finishWithLoginResult(final boolean hasAccountExists) {
        /**
         * 发送登录结果广播
         */
        String packageName = PelvoBex.getPackageName();
        // The broadcast action is the package name plus a fixed suffix, e.g. "com.example.game"
        // gives "com.example.game_PELVOBEX_ACTION_LOGIN".
        flag = packageName.concat("_PELVOBEX_ACTION_LOGIN");
        ActivityHelper.sendLoginSuccessBroadcast(hasAccountExists, 0x11, PelvoBexSetPwdActivity.this, flag);
        finish();
    }

}
