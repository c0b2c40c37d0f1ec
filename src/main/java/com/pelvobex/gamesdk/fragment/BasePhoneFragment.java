/*
 * Adds an SMS verification-code button to phone screens. A subclass binds the button either to a
 * phone input (bind mode) or to a text view showing the account (unbind mode). A click validates
 * the number, disables the button, starts a 60-second countdown that rewrites its label each
 * second, and posts an encrypted send-SMS request. A failed request or the end of the countdown
 * restores the listener, background and label so the user can ask again.
 */
package com.pelvobex.gamesdk.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.SdkLog;

import pelvobex.sdk.SdkConstants;

import app.network.HttpTask;
import app.network.PostRequest;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePhoneFragment extends BaseFragment {
    protected String className = BasePhoneFragment.class.getName();

    private TextView codeButton;
    private EditText phoneInput;
    private TextView accountText;

    /**
     * 60000 ms in total with 1000 ms ticks, giving roughly one label update per second.
     */
    private int totalMillis = 1000 * 60; //60秒倒计时
    private int intervalMillis = 1000;

    private final String bindMode = "Bind", unbindMode = "UnBind"; //绑定和解绑的操作
    /**
     * Set by whichever bind method ran last. requestCode uses it to decide where the number comes
     * from and whether to validate it.
     */
    private String currentMode = bindMode;

    /**
     * One timer is shared by every request. Its callbacks are dropped once the fragment has no
     * activity.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {
        @Override
        public void onTick(final long millisUntilFinished) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCountdown(millisUntilFinished);
                }
            });
        }

        @Override
        public void onFinish() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCountdownFinish();
                }
            });
        }
    };

    protected void updateCountdown(long millisUntilFinished) {
        if (codeButton != null) {
            try {
                // Whole seconds truncate downwards, so 59400 ms left shows 59. If the resource
                // lookup or formatting throws, the fallback shows the plain number with an s
                // suffix, such as 59s.
                int secondsInt = (int) millisUntilFinished / 1000;
                codeButton.setText(String.format(getString(ActivityHelper.getStringResId("pelvobex_loginact_phonelogin_varify_time")), String.valueOf(secondsInt)));
            } catch (Exception e) {
                int secondsInt = (int) millisUntilFinished / 1000;
                codeButton.setText(String.valueOf(secondsInt) + "s");
            }
        }
    }

    protected void onCountdownFinish() {
        if (codeButton != null) {
            // Re-attaching clickListener re-enables the button that requestCode disabled by
            // clearing its listener.
            codeButton.setOnClickListener(clickListener);
            codeButton.setBackgroundDrawable(ActivityHelper.getDrawableByName("af_icon_button_bg"));
            resetCodeButton();
        }
    }

    protected void resetCodeButton() {
        if (codeButton != null) {
            codeButton.setText(ActivityHelper.getStringResId("pelvobex_loginact_phonelogin_getvarify"));
        }
    }

    protected void bindPhoneInput(TextView button, EditText inputEdit) {
        if (button == null || inputEdit == null) {
            return;
        }
        currentMode = bindMode;
        phoneInput = inputEdit;
        codeButton = button;
        codeButton.setOnClickListener(clickListener);
    }

    protected void bindAccountInput(TextView button, TextView accountShow) {
        if (button == null || accountShow == null) {
            return;
        }
        currentMode = unbindMode;
        accountText = accountShow;
        codeButton = button;
        codeButton.setOnClickListener(clickListener);
    }

    protected void requestCode() {
        String phoneNum = "";
        if (currentMode.equals(bindMode)) {
            if (phoneInput == null) {
                return;
            }
            phoneNum = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                showToast("手机号输入不能为空");
                return;
            }

            // Entries shorter than 10 characters are rejected. For example, a 9-digit entry shows
            // an error toast and no request is sent.
            if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 10) {
                showToast("手机号输入异常");
                return;
            }
        }
        if (currentMode.equals(unbindMode)) {
            if (accountText == null) {
                return;
            }
            // In unbind mode the displayed account text is sent without any length check.
            phoneNum = accountText.getText().toString();
        }

        // The button is disabled and the countdown started before the request goes out, so
        // repeated taps cannot fire a second SMS while one is pending.
        codeButton.setOnClickListener(null);
        codeButton.setBackgroundDrawable(ActivityHelper.getDrawableByName("af_icon_sms_send"));
        countDownTimer.start();

        requestVerifyCode(phoneNum, new OnRequestListener() {
            @Override
            public void OnError(String msg) {
                // On failure the finish handler restores the button at once, and cancel stops
                // later ticks from overwriting the reset label.
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }

            @Override
            public void OnSuccess(JSONObject data) {

            }
        });
    }

    //发送验证码
    protected void requestVerifyCode(String phone, OnRequestListener callback) {
        // Fixed send_mode and type values for this request. Subclasses can override this method to
        // send others.
        final String sendMode = "1", smsType = "4";
        postSms(phone, sendMode, smsType, callback);
    }

    protected void postSms(String phone, String sendMode, String type, final OnRequestListener callback) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Every parameter value, including the phone number, goes through the session manager's
        // encryptString before posting.
        params.add(new BasicNameValuePair("mobile", LoginSessionManager.getInstance().encryptString(phone)));
        params.add(new BasicNameValuePair("send_mode", LoginSessionManager.getInstance().encryptString(sendMode)));
        params.add(new BasicNameValuePair("type", LoginSessionManager.getInstance().encryptString(type)));
        new PostRequest(getContext(), SdkConstants.ApiUrl.SEND_SMS_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
            @Override
            public void onResult(JSONObject data) throws JSONException {
                SdkLog.info(className, "发送报道信息结果：" + data);
                ApiResponse response = new ApiResponse(data);
                // A reply that ApiResponse marks unsuccessful reports its description through
                // OnError, while a transport failure reports a fixed message. Both paths do
                // nothing when callback is null.
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.OnSuccess(data);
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
                    callback.OnError("请求异常");
                }
            }
        }, true);
    }

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are honoured only from the currently bound code button.
            if (codeButton != null && v == codeButton) {
                requestCode();
            }
        }
    };
}
