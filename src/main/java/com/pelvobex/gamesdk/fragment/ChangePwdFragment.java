/*
 * Runs the change-password screen. submitChangePwd validates the three password fields on the
 * device, then changePwd fills in a fixed type and an empty verify code and delegates to
 * requestChangePwd. requestChangePwd passes each password through PasswordEncoder.encrypt and then
 * through the session's encryptString before posting everything to CHANGE_PASSWORD_URL. The
 * fragment closes only when the listener sees an ApiResponse that reports success.
 */
package com.pelvobex.gamesdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.gamesdk.util.PasswordEncoder;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;

import app.network.PostRequest;
import app.network.HttpTask;
import pelvobex.sdk.SdkConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdFragment extends BasePhoneFragment {
    private EditText oldPwdEdit,confirmPwdEdit,newPwdEdit;
    private TextView sureText;

    public static ChangePwdFragment newInstance(Bundle options) {
        ChangePwdFragment fragment = new ChangePwdFragment();
        if (options != null) {
            fragment.setArguments(options);
        }
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return ActivityHelper.getLayoutResId("fragment_pelvobex_changepwd");
    }


    @Override
    public void initView(View view) {
        // backView is not declared in this class and is inherited. Note the id mapping: et_secpwd
        // feeds confirmPwdEdit and et_firpwd feeds newPwdEdit.
        backView = findView(ImageView.class, ActivityHelper.getIdResId("iv_back"));
        oldPwdEdit = findView(EditText.class, ActivityHelper.getIdResId("et_originpwd"));
        confirmPwdEdit = findView(EditText.class, ActivityHelper.getIdResId("et_secpwd"));
        newPwdEdit = findView(EditText.class, ActivityHelper.getIdResId("et_firpwd"));
        sureText = findView(TextView.class, ActivityHelper.getIdResId("tv_sure"));

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData(Bundle params) {

    }


    @Override
    protected void afterInit() {
        super.afterInit();
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChangePwd();
            }
        });
    }

    /**
     * Validation order is old password present, both new fields present, new length within 6–20
     * inclusive, then new equals confirm. For example, a 5-character "abc12" fails the length
     * check before the match check is reached. Each failure shows a toast and returns without a
     * request.
     */
    public void submitChangePwd() {
        String oldPwdStr = oldPwdEdit.getText().toString();
        String newPwdStr = newPwdEdit.getText().toString();
        String confirmPwdStr = confirmPwdEdit.getText().toString();
        if (TextUtils.isEmpty(oldPwdStr)) {
            showToast("原密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(confirmPwdStr)||TextUtils.isEmpty(newPwdStr)) {
            showToast("新密码不能为空");
            return;
        }
        // The bounds are inclusive: 6 and 20 characters pass, while 5 and 21 are rejected.
        if (newPwdStr.length() < 6||newPwdStr.length() > 20) {
            showToast("请输入6-20位密码");
            return;
        }

        if (!newPwdStr.equals(confirmPwdStr)) {
            showToast("输入的确认密码不一致");
            return;
        }
        changePwd(oldPwdStr, newPwdStr, new OnRequestListener() {
            @Override
            public void OnSuccess(JSONObject res) {
                // requestChangePwd forwards every parsed response to OnSuccess, so success is
                // checked here; only a successful response shows the toast and closes the
                // fragment.
                ApiResponse resultEntity = new ApiResponse(res);
                if (resultEntity.isSuccess()) {
                    showToast("修改成功");
                    finishFragment();
                }
            }

            @Override
            public void OnError(String msg) {

            }
        });
    }
    protected void changePwd(String oldPwd, String newPwd, final OnRequestListener listener) {
        // changePwd always sends type "2" with an empty verify code, and it passes the plain
        // passwords on to requestChangePwd for encoding.
        String type = "2";
        requestChangePwd(oldPwd, newPwd, "", type, listener);
    }
    /**
     * 修改密码请求
     */
    protected void requestChangePwd(String oldPwd, String newPwd, String verifyCode, String type, final OnRequestListener listener) {
        showLoading(getContext());
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Each password is encoded twice, first by PasswordEncoder.encrypt and then by
        // encryptString below; verify_code and type only get the second step.
        String oldPwdEncrypt = PasswordEncoder.encrypt(oldPwd);
        String newPwdEncrypt = PasswordEncoder.encrypt(newPwd);
        pairs.add(new BasicNameValuePair("old_password", LoginSessionManager.getInstance().encryptString(oldPwdEncrypt)));
        pairs.add(new BasicNameValuePair("new_password", LoginSessionManager.getInstance().encryptString(newPwdEncrypt)));
        pairs.add(new BasicNameValuePair("verify_code", LoginSessionManager.getInstance().encryptString(verifyCode)));
        pairs.add(new BasicNameValuePair("type", LoginSessionManager.getInstance().encryptString(type)));
        new PostRequest(getContext(), SdkConstants.ApiUrl.CHANGE_PASSWORD_URL, pairs, DeviceHeaderInfo.buildRequestHeader(),
                new HttpTask.ResultListener() {

                    @Override
                    public void onResult(JSONObject json) throws JSONException {
                        // hideLoading runs first so the indicator shown at the start of the
                        // request is dismissed before the listener runs.
                        hideLoading();
                        SdkLog.info(className, "发送报道信息结果：" + json);
                        ApiResponse response = new ApiResponse(json);

                            if (listener != null) {
                                listener.OnSuccess(json);
                            }
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                        if (listener != null) {
                            listener.OnError("网络异常");
                        }
                    }
                }, true);

    }

}
