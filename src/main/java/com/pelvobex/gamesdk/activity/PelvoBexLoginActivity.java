/*
 * Drives the SDK's login screen, which holds four panels in one layout: phone-code login,
 * account/password login, account registration and phone registration. Each show method makes
 * exactly one panel visible. All taps go through onClick, which dispatches by view identity to
 * panel switches, agreement pages, verification-code requests or submit methods. Submit methods
 * check the inputs and the agreement checkbox, then call request helpers from the base class,
 * build an AccountInfo from the JSON reply and pass it to handleLoginSuccess; errors go to
 * initSdkAndShow. One countdown from the base class is shared by both send-code views, and its
 * tick and finish callbacks update both.
 */
package com.pelvobex.gamesdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.AccountInfo;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.RateLimiter;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.gamesdk.widget.PelvoBexClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every clickable view set up in bindListeners is handled by
 * the single onClick below.
 */
public class PelvoBexLoginActivity extends PelvoBexBaseLoginActivity implements View.OnClickListener {
    /*登录界面*/
    // 手机框
    private LinearLayout phoneLoginPanel;
    // 返回
    private ImageView phoneLoginBackView;
    // 输入手机号
    private PelvoBexClearEditText phoneLoginPhoneInput;
    // 输入验证码
    private EditText phoneLoginVerifyInput;
    // 发送
    private TextView phoneLoginSendVerifyView;
    // 手机快速登录
    private TextView phoneLoginLoginView;
    // 用户协议
    private CheckBox phoneLoginRuleCheck;
    // 详情协议
    private Button phoneLoginDetailButton;

    // 账号快速登录panel
    private LinearLayout accountLoginPanel;
    // 快速登录返回
    private ImageView accountLoginBackView;
    // 用户名
    private PelvoBexClearEditText accountUsernameInput;
    // 密码
    private EditText accountPwdInput;
    // 忘记密码
    private TextView accountForgetPwdView;
    // 登录
    private TextView accountLoginView;
    // 切换登录方式
    private TextView accountChangeTypeView;
    // 账号注册
    private TextView accountRegisterView;
    // 用户协议
    private CheckBox accountRuleCheck;
    // 详情协议
    private Button accountRuleDetailButton;


    // 账号注册panel
    private LinearLayout registerPanel;
    // 注册返回
    private ImageView registerBackView;
    // 注册用户名
    private PelvoBexClearEditText registerUsernameInput;
    // 注册密码
    private PelvoBexClearEditText registerPwdInput;
    // 登录
    private TextView registerLoginView;
    // 游客注册
    private TextView accountSimpleRegisterView;
    // 用户协议
    private CheckBox registerRuleCheck;
    // 详情协议
    private Button registerRuleDetailButton;

    //手机注册
    private LinearLayout phoneRegisterPanel;
    // 返回
    private ImageView phoneRegBackView;
    // 输入手机号
    private PelvoBexClearEditText phoneRegPhoneInput;
    // 输入验证码
    private EditText phoneRegVerifyInput;
    // 发送
    private TextView phoneRegSendVerifyView;
    // 输入密码
    private PelvoBexClearEditText phoneRegPwdInput;
    // 登录
    private TextView phoneRegLoginView;
    // 用户协议
    private CheckBox phoneRegRuleCheck;
    // 详情协议
    private Button phoneRegDetailButton;

    @Override
    public int getLayoutResId() {
        // The layout is looked up by resource name through ActivityHelper, so renaming the layout
        // file means changing this string as well.
        return ActivityHelper.getLayoutResId("activity_pelvobex_userlogin");
    }

    /**
     * Reads no intent extras; what the screen shows depends only on the singleton state read in
     * setupViews.
     */
    @Override
    public void readIntentData() {

    }

    @Override
    public void initViews() {
        // The four panel containers are looked up first, then each panel's child views in the
        // helper methods below.
        phoneLoginPanel=findViewByName(LinearLayout.class, "ll_login_phonelogin");
        accountLoginPanel=findViewByName(LinearLayout.class, "ll_login_accountlogin");
        registerPanel=findViewByName(LinearLayout.class, "ll_login_register");
        phoneRegisterPanel=findViewByName(LinearLayout.class, "ll_login_phoneregister");

        initPhoneLoginViews();
        initRegisterViews();
        initAccountLoginViews();
        initPhoneRegisterViews();

    }

    private void initAccountLoginViews() {
        accountLoginBackView=findViewByName(ImageView.class, "iv_accountlogin_back");
        accountUsernameInput=findViewByName(PelvoBexClearEditText.class, "et_accountlogin_username");
        accountPwdInput=findViewByName(EditText.class, "et_accountlogin_pwd");
        accountForgetPwdView=findViewByName(TextView.class, "tv_accountlogin_forgetpwd");
        accountLoginView=findViewByName(TextView.class, "tv_accountlogin_login");
        accountChangeTypeView=findViewByName(TextView.class, "tv_accountlogin_changetype");
        accountRegisterView=findViewByName(TextView.class, "tv_accountlogin_userregister");
        accountRuleCheck=findViewByName(CheckBox.class, "cb_accountlogin_rule");
        accountRuleDetailButton=findViewByName(Button.class, "btn_accountlogin_rule_detail");
        // The simple-register entry is found here with the account-login views because its
        // resource name belongs to the account-login panel, even though its field is declared with
        // the register panel.
        accountSimpleRegisterView=findViewByName(TextView.class, "tv_accountlogin_simpleregister");
    }

    private void initRegisterViews() {
        registerBackView=findViewByName(ImageView.class, "iv_register_back");
        registerUsernameInput=findViewByName(PelvoBexClearEditText.class, "et_register_username");
        registerPwdInput=findViewByName(PelvoBexClearEditText.class, "et_register_userpwd");
        registerLoginView =findViewByName(TextView.class, "tv_register_login");
        registerRuleCheck=findViewByName(CheckBox.class, "cb_register_rule");
        registerRuleDetailButton=findViewByName(Button.class, "btn_register_ruledetail");
    }

    public void initPhoneLoginViews() {
        phoneLoginBackView=findViewByName(ImageView.class, "iv_phonelogin_back");
        phoneLoginPhoneInput=findViewByName(PelvoBexClearEditText.class, "et_phonelogin_phone");
        phoneLoginVerifyInput =findViewByName(EditText.class, "et_phonelogin_varify");
        phoneLoginSendVerifyView=findViewByName(TextView.class, "tv_phonelogin_send_varify");
        phoneLoginLoginView=findViewByName(TextView.class, "tv_phonelogin_login");
        phoneLoginRuleCheck=findViewByName(CheckBox.class, "cb_phonelogin_rule");
        phoneLoginDetailButton=findViewByName(Button.class, "btn_phonelogin_detail");
    }

    private void initPhoneRegisterViews() {
        phoneRegBackView=findViewByName(ImageView.class, "iv_phonereg_back");
        phoneRegPhoneInput=findViewByName(PelvoBexClearEditText.class, "et_phonereg_phone");
        phoneRegVerifyInput=findViewByName(EditText.class, "et_phonereg_varify");
        phoneRegSendVerifyView=findViewByName(TextView.class, "tv_phonereg_send_varify");
        phoneRegPwdInput=findViewByName(PelvoBexClearEditText.class, "et_phonereg_pwd");
        phoneRegLoginView=findViewByName(TextView.class, "tv_phonereg_login");
        phoneRegRuleCheck=findViewByName(CheckBox.class, "cb_phonereg_rule");
        phoneRegDetailButton=findViewByName(Button.class, "btn_phonereg_detail");
    }

    @Override
    public void bindListeners() {
        // Input fields and rule checkboxes get no listener; the checkboxes are only read when a
        // submit method runs.
        accountChangeTypeView.setOnClickListener(this);
        accountForgetPwdView.setOnClickListener(this);
        accountRegisterView.setOnClickListener(this);
        accountSimpleRegisterView.setOnClickListener(this);
        accountChangeTypeView.setOnClickListener(this);
        accountRuleDetailButton.setOnClickListener(this);
        registerBackView.setOnClickListener(this);
        registerRuleDetailButton.setOnClickListener(this);
        accountLoginBackView.setOnClickListener(this);
        phoneLoginSendVerifyView.setOnClickListener(this);
        phoneLoginBackView.setOnClickListener(this);
        phoneLoginDetailButton.setOnClickListener(this);
        phoneRegBackView.setOnClickListener(this);
        phoneRegSendVerifyView.setOnClickListener(this);
        phoneRegLoginView.setOnClickListener(this);
        phoneRegDetailButton.setOnClickListener(this);
        phoneLoginLoginView.setOnClickListener(this);
        accountLoginView.setOnClickListener(this);
        registerLoginView.setOnClickListener(this);
    }
    @Override
    public void setupViews() {

        // Both register entries are shown only when the session manager and the PelvoBex instance
        // both allow registration. If either is false, both entries are hidden together.
        if (LoginSessionManager.getInstance().getShowRegisterButton()&&PelvoBex.getInstance().getShowRegister()){
            accountSimpleRegisterView.setVisibility(View.VISIBLE);
            accountRegisterView.setVisibility(View.VISIBLE);
        }else {
            accountSimpleRegisterView.setVisibility(View.GONE);
            accountRegisterView.setVisibility(View.GONE);
        }

        // The back arrow on the account panel leads to the quick-login screen, so it is shown only
        // when the session manager returns a non-null, non-empty list of stored users.
        if (LoginSessionManager.getInstance().getSortedUsers() != null && LoginSessionManager.getInstance().getSortedUsers().size() > 0) {
            accountLoginBackView.setVisibility(View.VISIBLE);
        }else {
            accountLoginBackView.setVisibility(View.GONE);
        }
    }

    /**
     * Each show method sets one panel VISIBLE and the other three GONE, so the panels take no
     * layout space while hidden and only one is ever on screen.
     */
    public void showPhoneLogin() {
        phoneLoginPanel.setVisibility(View.VISIBLE);
        accountLoginPanel.setVisibility(View.GONE);
        phoneRegisterPanel.setVisibility(View.GONE);
        registerPanel.setVisibility(View.GONE);

    }

    public void showAccountLogin() {
        phoneLoginPanel.setVisibility(View.GONE);
        accountLoginPanel.setVisibility(View.VISIBLE);
        phoneRegisterPanel.setVisibility(View.GONE);
        registerPanel.setVisibility(View.GONE);
    }
    public void showRegister() {
        phoneLoginPanel.setVisibility(View.GONE);
        accountLoginPanel.setVisibility(View.GONE);
        phoneRegisterPanel.setVisibility(View.GONE);
        registerPanel.setVisibility(View.VISIBLE);
    }
    public void showPhoneRegister(){
        phoneLoginPanel.setVisibility(View.GONE);
        accountLoginPanel.setVisibility(View.GONE);
        phoneRegisterPanel.setVisibility(View.VISIBLE);
        registerPanel.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Views are compared by reference, and each branch matches one distinct field, so the
        // order of the branches does not change the result.
        if (v == registerBackView) {
            showAccountLogin();
        } else if (v == accountChangeTypeView) {
            showPhoneLogin();
        } else if (v == accountRegisterView) {//显示手机注册
            showPhoneRegister();
        } else if (v == accountSimpleRegisterView) {//显示游客注册
           // The username fill is asynchronous, so the register panel can appear empty and be
           // filled a moment later when the config request returns.
           autoFillUsername();
           showRegister();
        } else if (v ==accountForgetPwdView) {
            PelvoBex.getInstance().showForgetPwd();
        } else if (v ==accountRuleDetailButton) {
            PelvoBex.getInstance().gethelper().openUserAgreement(this);
        } else if (v == accountLoginBackView) {
            // Starting the quick-login activity and finishing this one removes the login screen
            // from the back stack, so pressing back there does not return here.
            startActivity(new Intent(this,PelvoBexQuicklyLoginActivity.class));
            finish();
        }else if(v== phoneLoginBackView){
            showAccountLogin();
        }else if(v==phoneLoginDetailButton){
            PelvoBex.getInstance().gethelper().openUserAgreement(this);
        } else if (v== phoneLoginSendVerifyView) {
            sendLoginVerifyCode();
        } else if (v ==phoneRegBackView) {
            showAccountLogin();
        }else if(v ==phoneRegSendVerifyView){
            sendRegisterVerifyCode();
        }else if(v ==phoneRegDetailButton){
            PelvoBex.getInstance().gethelper().openUserAgreement(this);
        }else if(v ==registerRuleDetailButton){
            PelvoBex.getInstance().gethelper().openUserAgreement(this);
        }else if(v ==phoneLoginLoginView){
            // Every submit is gated by RateLimiter; a tap that comes before the interval has
            // elapsed is dropped without any message.
            if (RateLimiter.isIntervalElapsed()){
                loginWithPhone();
            }
        }else if(v ==accountLoginView){
            if (RateLimiter.isIntervalElapsed()){
                loginWithAccount();
            }
        }else if( v ==registerLoginView){
            if (RateLimiter.isIntervalElapsed()){
                registerWithAccount();
            }
        }else if(v== phoneRegLoginView){
            if (RateLimiter.isIntervalElapsed()){
                registerWithPhone();
            }
        }
    }
    /**
     * Asks for a login verification code for the phone-login number and starts the resend
     * countdown.
     */
    public void sendLoginVerifyCode() {
        final String phone = phoneLoginPhoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showMessageDialog("手机号输入不能为空");
            return;
        } else if (!TextUtils.isEmpty(phone) && phone.length()>=10){
            // The send view's listener is removed before the countdown starts, so repeat taps
            // cannot fire more requests while it runs; onCountDownFinish rebinds it.
            phoneLoginSendVerifyView.setOnClickListener(null);
            startCountDown();
            // The login flow requests its code through sendVerifyCodeType2, while the register
            // flow uses sendVerifyCodeType1.
            sendVerifyCodeType2(phone, new OnRequestListener() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {

                }

                @Override
                public void OnError(String error) {
                    // Only a failed request cancels the countdown early; on success it keeps
                    // running until it finishes on its own.
                    cancelCountDown();
                }
            });

        }else{
            showMessageDialog("手机号输入异常");
        }
    }
    /**
     * Called when the countdown ends, and it rebinds both send views, including the one whose
     * listener was never removed.
     */
    public void bindVerifyListeners() {
        phoneLoginSendVerifyView.setOnClickListener(this);
        phoneRegSendVerifyView.setOnClickListener(this);
    }
    @Override
    protected void onCountDownTick(long millisUntilFinished) {
        super.onCountDownTick(millisUntilFinished);
        try {
            // The int cast applies to millisUntilFinished before the division, and integer
            // division truncates, so 59500 ms shows 59 and 999 ms shows 0.
            phoneLoginSendVerifyView.setText(String.format(getString(ActivityHelper.getStringResId("pelvobex_loginact_phonelogin_varify_time")),String.valueOf((int) millisUntilFinished / 1000)));
            phoneRegSendVerifyView.setText(String.format(getString(ActivityHelper.getStringResId("pelvobex_loginact_phonelogin_varify_time")),String.valueOf((int) millisUntilFinished / 1000)));
        } catch (Exception e) {
            // If the string lookup or formatting throws, both views fall back to a plain seconds
            // label such as "59s".
            phoneLoginSendVerifyView.setText(String.valueOf((int) millisUntilFinished / 1000) + "s");
            phoneRegSendVerifyView.setText(String.valueOf((int) millisUntilFinished / 1000) + "s");
        }

    }

    @Override
    protected void onCountDownFinish() {
        super.onCountDownFinish();
        // Rebinding comes before the text reset, and setText gets a resource id, so the resource's
        // text replaces the countdown label.
        bindVerifyListeners();
        phoneLoginSendVerifyView.setText(ActivityHelper.getStringResId("pelvobex_loginact_phonelogin_getvarify"));
        phoneRegSendVerifyView.setText(ActivityHelper.getStringResId("pelvobex_loginact_phonelogin_getvarify"));
    }
    /**
     * Checks run in this order: phone, then code, then agreement; the first failure shows its
     * dialog and sends no request.
     */
    public void loginWithPhone() {
        final String phone = phoneLoginPhoneInput.getText().toString();
        final String verifyCode = phoneLoginVerifyInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showMessageDialog("手机号输入不能为空");
            return;
        } else if (TextUtils.isEmpty(verifyCode)) {
            showMessageDialog("验证码输入不能为空");
            return;
        } else if(!phoneLoginRuleCheck.isChecked()){
            showMessageDialog("未勾选用户协议");
            return;

        }else{
            loginByVerifyCode(phone, verifyCode, new OnRequestListener() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    // The number typed in is stored on the account because it is the identifier
                    // the user logged in with.
                    AccountInfo userInfo = new AccountInfo(jsonObject);
                    userInfo.setMobile(phone);
                    handleLoginSuccess(userInfo);
                }

                @Override
                public void OnError(String error) {
                    // Request failures are passed as text to initSdkAndShow, the same as in the
                    // other submit methods.
                    initSdkAndShow(error);
                }
            });
        }
    }
    /**
     * Requests a guest login and treats a reply as a normal login; errors are dropped without any
     * message.
     */
    public void quickRegister() {
        requestGuestLogin(new OnRequestListener() {
            @Override
            public void OnSuccess(JSONObject jsonObject) {
                AccountInfo userInfo = new AccountInfo(jsonObject);
                handleLoginSuccess(userInfo);
            }

            @Override
            public void OnError(String error) {
            }
        });
    }

    /**
     * Registers by phone through resetPassword, sending the number, the code and a new password
     * together.
     */
    public void registerWithPhone() {
        final String phone=phoneRegPhoneInput.getText().toString();
        final String pwd=phoneRegPwdInput.getText().toString();
        final String verifyCode=phoneRegVerifyInput.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            showMessageDialog("输入名称不能为空");
            return;
        } else if(!phoneRegRuleCheck.isChecked()){
            showMessageDialog("未勾选用户协议");
            return;
        }else if(pwd.length()>20 || pwd.length()<6){
            showMessageDialog("请输入6-20位密码");
            return;
        }else{
            resetPassword(phone, verifyCode, pwd, new OnRequestListener() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    AccountInfo userInfo = new AccountInfo(jsonObject);
                    userInfo.setMobile(phone);
                    handleLoginSuccess(userInfo);
                }

                @Override
                public void OnError(String error) {
                    initSdkAndShow(error);
                }
            });
        }
    }

    /**
     * Same flow as sendLoginVerifyCode with the register inputs, except that a successful send
     * also shows a confirmation dialog.
     */
    public void sendRegisterVerifyCode() {
        final String phone =phoneRegPhoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showMessageDialog("手机号输入不能为空");
            return;
        } else if (!TextUtils.isEmpty(phone) && phone.length()>=10){
            phoneRegSendVerifyView.setOnClickListener(null);
            startCountDown();
            sendVerifyCodeType1(phone, new OnRequestListener() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    showMessageDialog("发送成功");
                }

                @Override
                public void OnError(String error) {
                    cancelCountDown();
                }
            });
        }else{
            showMessageDialog("手机号输入异常");
        }
    }

    /**
     * Account login needs a non-empty username and password and a checked agreement box before the
     * request is made.
     */
    public void loginWithAccount() {
        final String username=accountUsernameInput.getText().toString();
        final String pwd=accountPwdInput.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            showMessageDialog("输入不能为空");
            return;
        }else if(!accountRuleCheck.isChecked()){
            showMessageDialog("未勾选用户协议");
            return;
        }else{
            loginWithPassword(username, pwd, new OnRequestListener() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    AccountInfo userInfo = new AccountInfo(jsonObject);
                    // The typed username is stored as the nickname on the returned account.
                    userInfo.setNickname(username);
                    handleLoginSuccess(userInfo);
                }

                @Override
                public void OnError(String error) {
                    initSdkAndShow(error);
                }
            });
        }

    }

    /**
     * Here the length bound is 6 to 20 characters inclusive, and it is checked before the
     * agreement box, unlike in registerWithPhone.
     */
    public void registerWithAccount() {
        final String username=registerUsernameInput.getText().toString();
        final String pwd =registerPwdInput.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            showMessageDialog("输入不能为空");
            return;
        } else if(pwd.length()>20 || pwd.length()<6){
            showMessageDialog("请输入6-12位密码");
            return;
        }else if(!registerRuleCheck.isChecked()){
            showMessageDialog("未勾选用户协议");
            return;
        }else{
            // The typed username and password are sent through loginByMobilePassword, and the
            // reply is treated as a login.
            loginByMobilePassword(username, pwd, new OnRequestListener() {
                @Override
                public void OnSuccess(JSONObject jsonObject) {
                    AccountInfo userInfo = new AccountInfo(jsonObject);
                    // If the reply reports no success, nothing else happens: no dialog and no
                    // login callback.
                    if (userInfo.isSuccess()){
                        try {
                            // The screen is captured while the register panel still shows the new
                            // credentials, then saved before handleLoginSuccess runs; a capture
                            // failure is only logged and the login goes on.
                            Bitmap bitmap = CommonUtil.captureScreen(PelvoBexLoginActivity.this);
                            CommonUtil.saveBitmapToUri(PelvoBexLoginActivity.this, bitmap);
                        }
                        catch (Exception e){
                            SdkLog.error(activityTag, "error catch : " + e);
                            e.printStackTrace();
                        }

                        userInfo.setNickname(username);
                        handleLoginSuccess(userInfo);
                    }
                }

                @Override
                public void OnError(String error) {
                    initSdkAndShow(error);
                }
            });
        }
    }

    /**
     * Posts the screen capture and save to the UI thread, so callers on any thread can use it.
     */
    public void saveScreenshot() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = CommonUtil.captureScreen(PelvoBexLoginActivity.this);
                CommonUtil.saveBitmapToUri(PelvoBexLoginActivity.this, bitmap);
            }
        });
    }

    /**
     * Fills in a suggested username from the config request only when the register username field
     * is empty.
     */
    public void autoFillUsername() {
        if (!TextUtils.isEmpty(registerUsernameInput.getText().toString()))
            return;

        requestConfig(new OnRequestListener() {
            @Override
            public void OnSuccess(JSONObject data) {
                ApiResponse apiResponse = new ApiResponse(data);
                // The payload is taken out of the reply through ApiResponse, and the suggested
                // name is read from its "user_name" key.
                final JSONObject jsonResult = apiResponse.getData(data);
                try {
                    final String userName = jsonResult.getString("user_name");
                    PelvoBexLoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checks again on the UI thread, so text the user typed while the
                            // request was pending is not overwritten.
                            if (TextUtils.isEmpty(registerUsernameInput.getText().toString()))
                                registerUsernameInput.setText(userName);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnError(String error) {

            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The broadcast is sent on every key-down event, whatever the key code.
        if (event.getAction() ==  KeyEvent.ACTION_DOWN) {
            // The action string is the host package name plus a fixed suffix, and the value 33 is
            // passed through to ActivityHelper.
            ActivityHelper.sendBroadcast(PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_LOGIN"), 33, this);
        }
        // Calling super keeps the default key handling, so back still closes the activity after
        // the broadcast.
        return super.onKeyDown(keyCode, event);
    }
}
