/*
 * Resets a password by phone: the user requests an SMS code, waits out a countdown shown on the
 * request button, then submits phone, code and new password to the forget-password endpoint. The
 * request button's listener is removed when a code is requested and rebound when the countdown
 * finishes, while an error from the code request cancels the countdown. A successful reset shows a
 * dialog and closes. The guest link hands off to the SDK helper's guest login.
 */
package com.pelvobex.gamesdk.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.listener.OnRequestListener;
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

public class PelvoBexFindForgetActivity extends PelvoBexBaseActivity implements
		View.OnClickListener {
	private ImageView backView;
	private TextView guestView;
	/**
	 * The phone field is bound to the id "tv_phone", not an "et_" id like the other inputs.
	 */
	private PelvoBexClearEditText phoneInput;
	private EditText verifyInput;
	private TextView getVerifyView;
	private PelvoBexClearEditText pwdInput;
	private TextView commitView;

	@Override
	public int getLayoutResId() {
		return ActivityHelper.getLayoutResId("activity_pelvobex_forgetpwd");
	}

	@Override
	public void initViews() {
		backView = findView(ImageView.class,
				ActivityHelper.getIdResId("iv_back"));
		
		guestView = findView(TextView.class,
				ActivityHelper.getIdResId("tv_toguest"));
		phoneInput = findView(PelvoBexClearEditText.class,
				ActivityHelper.getIdResId("tv_phone"));
		verifyInput = findView(EditText.class,
				ActivityHelper.getIdResId("et_varify"));
		getVerifyView = findView(TextView.class,
				ActivityHelper.getIdResId("tv_varify"));
		pwdInput = findView(PelvoBexClearEditText.class,
				ActivityHelper.getIdResId("et_pwd"));
		commitView = findView(TextView.class,
				ActivityHelper.getIdResId("tv_commit"));
	}

	@Override
	public void setupViews() {

	}

	@Override
	public void readIntentData() {

	}

	@Override
	public void bindListeners() {
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This button uses the activity itself as listener so bindGetVerifyListener can reattach
		// the same handler after it is cleared.
		getVerifyView.setOnClickListener(this);
		commitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPasswordReset();
			}
		});
		guestView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//游客唤起事件 游客跳转
				PelvoBex.getInstance().gethelper().startGuestLogin(PelvoBexFindForgetActivity.this);
			}
		});
	}
	
	@Override
	protected void onCountDownTick(long millisUntilFinished) {
		super.onCountDownTick(millisUntilFinished);
		// Sets the plain "get code" text first, then replaces it with the formatted remaining
		// time; if formatting fails the catch writes a bare seconds value.
		getVerifyView.setText(ActivityHelper
				.getStringResId("pelvobex_loginact_phonelogin_getvarify"));
		try {
			String tips = getString(ActivityHelper
					.getStringResId("pelvobex_loginact_phonelogin_varify_time"));
			// The cast applies to millisUntilFinished before dividing, and integer division
			// truncates: 59,999 ms gives 59.
			getVerifyView.setText(String.format(tips,
					String.valueOf((int) millisUntilFinished / 1000)));
		} catch (Exception e) {
			// Fallback when the tip string cannot be loaded or formatted, for example 59,999 ms
			// becomes "59s".
			getVerifyView.setText(String.valueOf((int) millisUntilFinished
					/ 1000) + "s");
		}
	}

	@Override
	protected void onCountDownFinish() {
		super.onCountDownFinish();
		// requestVerifyCode cleared the listener, so it has to be rebound here before the button
		// works again.
		bindGetVerifyListener();// 获取验证码
		getVerifyView.setText(ActivityHelper
				.getStringResId("pelvobex_loginact_phonelogin_getvarify"));
	}

	private void bindGetVerifyListener() {
		getVerifyView.setOnClickListener(this);
	}

	public void submitPasswordReset() {
		String phone = phoneInput.getText().toString();
		String verifyCode = verifyInput.getText().toString();
		String newPwd = pwdInput.getText().toString();
		// Phone and code are checked one at a time with their own messages; the new password has
		// no length rule here, unlike the change-password screen.
		if (TextUtils.isEmpty(phone)) {
			showMessageDialog("手机号输入不能为空");
		} else if (TextUtils.isEmpty(verifyCode)) {
			showMessageDialog("验证码输入不能为空");
		} else {
			// Phone and code are already known non-empty at this point, so only newPwd decides
			// between sending the request and the generic message.
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verifyCode)
					&&  !TextUtils.isEmpty(newPwd)) {
				requestPasswordReset(phone, verifyCode, newPwd);
			} else {
				showMessageDialog("输入不能为空");
			}
		}
	}

	public void requestPasswordReset(String phone, String verifyCode,
			String newPwd) {
		// The new password is run through PasswordEncoder first, then, like the other fields,
		// through encryptString.
		String encodedPwd = PasswordEncoder.encode(newPwd);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", LoginSessionManager
				.getInstance().encryptString(phone)));
		params.add(new BasicNameValuePair("verify_code", LoginSessionManager
				.getInstance().encryptString(verifyCode)));
		params.add(new BasicNameValuePair("password", LoginSessionManager
				.getInstance().encryptString(encodedPwd)));

		new PostRequest(PelvoBexFindForgetActivity.this,
				SdkConstants.ApiUrl.FORGET_PASSWORD_URL, params,
				DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {

					@Override
					public void onResult(JSONObject result)
							throws JSONException {
						SdkLog.info(activityTag, "发送报道信息结果：" + result);

						ApiResponse response = new ApiResponse(result);
						// Only a successful response closes the screen; a failed request or
						// non-success answer leaves the inputs in place.
						if (response.isSuccess()) {
							showMessageDialog("修改成功");
							finish();
						}
					}

					@Override
					public void onFailure() {
					}
				}, true);
	}

	@Override
	public void onClick(View v) {
		// Only the verify-code button is routed here; the other views have their own anonymous
		// listeners.
		if (v == getVerifyView) {
			requestVerifyCode();
		}
	}

	public void requestVerifyCode() {
		String phone = phoneInput.getText().toString();
		// Rejects numbers shorter than 10 characters, e.g. a 9-digit entry; no upper bound or
		// digit check is applied.
		if (TextUtils.isEmpty(phone)) {
			showMessageDialog("手机号输入不能为空");
		} else if (phone.length() < 10) {
			showMessageDialog("手机号输入异常");
		} else {
			// Removing the listener before starting the countdown keeps further clicks from
			// sending more requests until onCountDownFinish rebinds it.
			getVerifyView.setOnClickListener(null);
			startCountDown();
			sendVerifyCodeType3(phone, new OnRequestListener() {

				@Override
				public void OnSuccess(JSONObject result) {

				}

				@Override
				public void OnError(String message) {
					// The success callback leaves the countdown running; only an error stops it
					// here.
					cancelCountDown();// 停止倒计时
				}
			});
		}
	}
}
