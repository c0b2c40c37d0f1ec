/*
 * Runs the screen where a user either binds a phone number or confirms the number already bound by
 * entering an SMS code. initData sets hasBoundPhone from the mobile stored in LoginSessionManager,
 * and updateBindView then shows one of two layouts and hands the matching views to
 * BasePhoneFragment. The confirm button in the unbound layout runs bindPhone, then
 * requestBindPhone (a POST). The next button in the bound layout runs verifyPhone, then
 * requestVerifyPhone (a GET). Both requests encrypt the mobile and the code, keep a loading
 * indicator up until the callback, and route the server's ApiResponse to OnSuccess or OnError on
 * the caller's listener.
 */
package com.pelvobex.gamesdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;

import app.network.GetRequest;
import app.network.PostRequest;
import app.network.HttpTask;
import pelvobex.sdk.SdkConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFragment extends BasePhoneFragment {
    /**
     * Boxed Boolean that starts as false and is only recomputed in initData; initView and
     * initListeners read it, so if initData has not run they treat the user as unbound.
     */
    private Boolean hasBoundPhone = false;
    private LinearLayout contentLayout,bindStatusLayout,unbindStatusLayout,phoneMsgLayout;
    private ImageView backButton;
    private TextView titleText;
    private EditText phoneEdit, verifyCodeEdit, newVerifyCodeEdit;
    private TextView getVerifyCodeText, sureText, boundPhoneText, newPhoneVerifyText, userPhoneText, nextText;

    /**
     * Arguments are attached only when options is non-null, so getArguments stays null for a null
     * bundle.
     */
    public static BindPhoneFragment newInstance(Bundle options) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        if (options != null) {
            fragment.setArguments(options);
        }
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return ActivityHelper.getLayoutResId("fragment_pelvobex_bindphone");
    }


    @Override
    public void initView(View view) {
        unbindStatusLayout = findView(LinearLayout.class,ActivityHelper.getIdResId("ll_bindphone_statue1"));
        bindStatusLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_bindphone_statue2"));
        backButton=findView(ImageView.class, ActivityHelper.getIdResId("iv_back"));
        titleText=findView(TextView.class, ActivityHelper.getIdResId("tv_title"));
        contentLayout=findView(LinearLayout.class, ActivityHelper.getIdResId("ll_content"));
        phoneEdit=findView(EditText.class, ActivityHelper.getIdResId("et_phone"));
        verifyCodeEdit=findView(EditText.class, ActivityHelper.getIdResId("et_varify"));
        getVerifyCodeText=findView(TextView.class,ActivityHelper.getIdResId("tv_varify"));
        sureText=findView(TextView.class, ActivityHelper.getIdResId("tv_sure"));
        phoneMsgLayout=findView(LinearLayout.class, ActivityHelper.getIdResId("ll_bindphone_phonemsg"));
        boundPhoneText=findView(TextView.class, ActivityHelper.getIdResId("tv_bindphone"));
        newVerifyCodeEdit=findView(EditText.class, ActivityHelper.getIdResId("et_phone_varify"));
        newPhoneVerifyText=findView(TextView.class, ActivityHelper.getIdResId("tv_phone_varify"));
        userPhoneText=findView(TextView.class, ActivityHelper.getIdResId("tv_userphone"));
        nextText=findView(TextView.class, ActivityHelper.getIdResId("tv_next"));

        // Picks the layout from the current hasBoundPhone value; verifyPhone calls updateBindView
        // again later to switch layouts without rebuilding the view.
        updateBindView(hasBoundPhone);
    }

    @Override
    public void initListeners() {
        if (hasBoundPhone) {
            if (!TextUtils.isEmpty(LoginSessionManager.getInstance().getMobile())) {
                userPhoneText.setText(LoginSessionManager.getInstance().getMobile());
            }
            // Masks the middle four characters of the stored mobile, for example "12345678901"
            // becomes "123****8901", while userPhoneText above keeps the full number.
            StringBuilder phoneBuilder = new StringBuilder(LoginSessionManager.getInstance().getMobile());
            phoneBuilder.replace(3,7,"****");
            boundPhoneText.setText(phoneBuilder.toString());
        }

    }

    @Override
    public void initData(Bundle params) {
        // A non-empty stored mobile counts as bound, and a null or empty one as unbound.
        hasBoundPhone = !TextUtils.isEmpty(LoginSessionManager.getInstance().getMobile());
    }


    @Override
    protected void afterInit() {
        super.afterInit();
        // Click handlers are attached after super.afterInit and depend on sureText and nextText
        // having been found in initView; a null view here would throw when setOnClickListener is
        // called.
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPhone();
            }
        });
    }

    /**
     * In the bound state the unbound layout is hidden and the account views go to
     * bindAccountInput; in the unbound state the phone input and its send-code text go to
     * bindPhoneInput. Exactly one of the two status layouts is visible afterwards.
     */
    private void updateBindView(Boolean hasBoundPhone) {
        if (hasBoundPhone) {
            unbindStatusLayout.setVisibility(View.GONE);
            bindStatusLayout.setVisibility(View.VISIBLE);
            bindAccountInput(newPhoneVerifyText,userPhoneText);
        }else{
            unbindStatusLayout.setVisibility(View.VISIBLE);
            bindStatusLayout.setVisibility(View.GONE);
            bindPhoneInput(getVerifyCodeText,phoneEdit);
        }
    }
    
    protected void verifyPhone() {
        // The number comes from the session, not from an input field, so the code is checked
        // against the mobile already on record.
        final String phone = LoginSessionManager.getInstance().getMobile();
        String verifyCode=newVerifyCodeEdit.getText().toString();
        // An empty code shows a toast and returns before any request, so no loading indicator is
        // shown.
        if (TextUtils.isEmpty(verifyCode)){
            showToast("验证码输入不能为空");
            return;
        }
        requestVerifyPhone(phone, verifyCode, new OnRequestListener() {
            @Override
            public void OnSuccess(JSONObject res) {
                // The callback can arrive after the fragment is detached, and getActivity then
                // returns null, so the layout switch is skipped.
                if (getActivity() == null) {
                    return;
                }
                // runOnUiThread keeps the view changes on the main thread no matter which thread
                // the listener is called from.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After the existing number is verified, the screen switches to the
                        // unbound layout so that a new number can be entered and bound.
                        updateBindView(false);
                    }
                });
            }

            @Override
            public void OnError(String msg) {

            }
        });
    }

    protected void bindPhone() {
        // Checks run in order, each with its own toast and an early return: empty number, number
        // shorter than 10 characters, empty code. Only input that passes all three reaches
        // requestBindPhone.
        final String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号输入不能为空");
            return;
        }

        // The check counts characters, not digits, so "123456789" (9 characters) is rejected and
        // any 10-character text passes.
        if (TextUtils.isEmpty(phone)||phone.length()<10) {
            showToast("手机号输入异常");
            return;
        }

        String verifyCode=verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)){
            showToast("验证码输入不能为空");
            return;
        }
        requestBindPhone(phone, verifyCode, new OnRequestListener() {
            @Override
            public void OnSuccess(JSONObject res) {
                showToast("绑定成功");
                // The session's mobile is updated before the fragment closes, so screens that read
                // getMobile afterwards see the new number; popFragment runs before finishFragment.
                LoginSessionManager.getInstance().updateMobile(phone);
                popFragment();
                finishFragment();
            }

            @Override
            public void OnError(String msg) {

            }
        });
    }

    /**
     * 绑定手机号请求
     */
    protected void requestBindPhone(final String phone, final String code, final OnRequestListener listener) {
        // showLoading here is paired with hideLoading in both onResult and onFailure, so the
        // indicator is dismissed on every completed request.
        showLoading(getContext());
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Both the mobile and the code go through the session's encryptString before being sent;
        // the server receives only the encrypted values under "mobile" and "verify_code".
        pairs.add(new BasicNameValuePair("mobile", LoginSessionManager.getInstance().encryptString(phone)));
        pairs.add(new BasicNameValuePair("verify_code", LoginSessionManager.getInstance().encryptString(code)));
        new PostRequest(getContext(), SdkConstants.ApiUrl.BIND_MOBILE_URL, pairs, DeviceHeaderInfo.buildRequestHeader(),
                new HttpTask.ResultListener() {

                    @Override
                    public void onResult(JSONObject json) throws JSONException {
                        hideLoading();
                        SdkLog.info(className, "发送报道信息结果：" + json);
                        // ApiResponse.isSuccess decides the branch: success passes the raw JSON to
                        // OnSuccess, and any other result passes the server's description to
                        // OnError.
                        ApiResponse response = new ApiResponse(json);
                        if (response.isSuccess()) {
                            if (listener != null) {
                                listener.OnSuccess(json);
                            }

                        } else {
                            if (listener != null) {
                                listener.OnError(response.getDesc());
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                        if (listener != null) {
                            listener.OnError("请求异常");
                        }
                    }
                }, true);
    }

    /**
     * 校验已绑定手机号的验证码
     */
    protected void requestVerifyPhone(final String phone,String code, final OnRequestListener listener) {
        // Same parameter building and result routing as requestBindPhone, but sent through
        // GetRequest to CHECK_MOBILE_URL and built without a Context.
        showLoading(getContext());
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("mobile", LoginSessionManager.getInstance().encryptString(phone)));
        pairs.add(new BasicNameValuePair("verify_code", LoginSessionManager.getInstance().encryptString(code)));
        new GetRequest(SdkConstants.ApiUrl.CHECK_MOBILE_URL, pairs, DeviceHeaderInfo.buildRequestHeader(),
                new HttpTask.ResultListener() {

                    @Override
                    public void onResult(JSONObject json) throws JSONException {
                        hideLoading();
                        SdkLog.info(className, "发送报道信息结果：" + json);
                        ApiResponse response = new ApiResponse(json);
                        if (response.isSuccess()) {
                            if (listener != null) {
                                listener.OnSuccess(json);
                            }

                        } else {
                            if (listener != null) {
                                listener.OnError(response.getDesc());
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                        if (listener != null) {
                            listener.OnError("请求异常");
                        }
                    }
                }, true);
    }


}
