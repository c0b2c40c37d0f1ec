/*
 * Collects a real name and ID number, posts both encrypted to the certification endpoint, and
 * reports the outcome through broadcasts whose action is built from the package name.
 * submitCertification saves the inputs into fields and calls requestCertification. A valid answer
 * marks the session certified, sends a success broadcast carrying the saved values and closes. An
 * invalid answer clears the current and last login user and closes. Back, cancel and the back key
 * send a close broadcast instead, unless the real-name preference read into isRealName is set,
 * which hides those views and swallows the back key.
 */
package com.pelvobex.gamesdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.ValidEntity;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.PayPrefs;
import com.pelvobex.gamesdk.util.SdkLog;

import app.network.HttpTask;
import app.network.PostRequest;
import pelvobex.sdk.SdkConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PelvoBexCertificationActivity extends PelvoBexBaseActivity implements View.OnClickListener {

	private ImageView backView;

	private EditText usernameInput;
	private EditText userCodeInput;

	private TextView queryView;
	private TextView cancelView;

	/**
	 * Overwritten in setupViews from the "ShowType" extra, so it can become null when the extra is
	 * absent; onDestroy's TextUtils.isEmpty check covers both null and empty.
	 */
	private String showType = "";
	private Boolean isRealName = false;// 为true时不能关闭本页面

	/**
	 * Set only in the valid-certification branch, before finish, so onDestroy can tell a completed
	 * certification from a plain close.
	 */
	private Boolean realNameDone = false;// 实名认证是否完成

	/**
	 * Copies of the last submitted input, read later by sendSuccessBroadcast; they are overwritten
	 * even when validation then rejects the input.
	 */
	private String username = "", userCode = "";

	@Override
	public int getLayoutResId() {
		return ActivityHelper
				.getLayoutResId("activity_pelvobex_certification");
	}

	@Override
	public void initViews() {
		backView = findViewByName(ImageView.class, "iv_back");
		usernameInput = findViewByName(EditText.class,
				"et_certification_username");
		userCodeInput = findViewByName(EditText.class,
				"et_certification_usercode");
		queryView = findViewByName(TextView.class,
				"tv_certification_query");
		cancelView = findViewByName(TextView.class,
				"tv_certification_cancel");

		// Depends on isRealName; while it still holds its default false, both close views are made
		// visible.
		updateCloseViews();
	}

	@Override
	public void setupViews() {
		showType = getIntent().getStringExtra("ShowType");
		if ("UserCenter".equals(showType)) {// 不能关闭
			cancelView.setVisibility(View.GONE);
		}
	}

	@Override
	public void readIntentData() {
		isRealName = PayPrefs.getCheckComfirmRealName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Besides skipping the broadcast, this guards the test below: every string ends with the
		// empty string, and a null receiver argument would throw.
		if (TextUtils.isEmpty(showType)) {
			return;
		}

		// The literal is the receiver, so this holds when showType is "After_login" or any ending
		// of it.
		if ("After_login".endsWith(showType)) {
			if (realNameDone) {
				// flag is an inherited field; the action is the package name plus a fixed suffix,
				// sent only after a completed certification.
				flag = PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_LOGIN");
				ActivityHelper.sendLoginSuccessBroadcast(false, 17, PelvoBexCertificationActivity.this, flag);
			}
		}
	}

	public void updateCloseViews() {
		if (isRealName) {
			backView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
		} else {
			backView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindListeners() {
		backView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		queryView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and cancel behave the same: close broadcast first, then finish.
		if (v == backView) {
			sendCloseBroadcast();
			finish();
		} else if (v == cancelView) {
			sendCloseBroadcast();
			finish();
		} else if (v == queryView) {
			submitCertification();
		}
	}

	public void submitCertification() {
		String uname = usernameInput.getText().toString();
		String ucode = userCodeInput.getText().toString();
		this.username = uname;
		this.userCode = ucode;

		// Both fields must be non-empty; nothing is trimmed, so a value of only spaces passes.
		if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(ucode)) {
			requestCertification(uname, ucode);
		} else {
			showMessageDialog("输入不能为空");
		}
	}

	public void requestCertification(String username, String userIdcode) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		// Name and ID number each pass through encryptString before being posted.
		params.add(new BasicNameValuePair("user_name", LoginSessionManager
				.getInstance().encryptString(username)));

		params.add(new BasicNameValuePair("id_card", LoginSessionManager
				.getInstance().encryptString(userIdcode)));

		new PostRequest(PelvoBexCertificationActivity.this,
				SdkConstants.ApiUrl.CERTIFICATION_URL, params,
				DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {

					@Override
					public void onResult(JSONObject result) throws JSONException {
						SdkLog.info(activityTag, "发送报道信息结果：" + result);

						ValidEntity data = new ValidEntity(result);
						// When isSuccess is false neither branch runs, so the page stays open with
						// no message.
						if (data.isSuccess()) {
							if (data.isValid()) {
								LoginSessionManager.getInstance().setCertification(1);//通过实名认证
								// Must be set before finish so the onDestroy that follows sees the
								// completed state.
								realNameDone = true;

								// 验证成功
								sendSuccessBroadcast();
								finish();
							} else {
								// A rejected name and number logs the user out by clearing both
								// stored users; no broadcast is sent from this branch.
								LoginSessionManager.getInstance()
										.clearCurrentUser();
								LoginSessionManager.getInstance()
										.clearLastLoginUser();
								finish();
							}
						}
					}

					@Override
					public void onFailure() {
					}
				}, true);
	}

	public void sendSuccessBroadcast() {
		// Success and close share this action and are told apart only by the code passed, 40 here
		// and 41 in sendCloseBroadcast.
		String actionCertification = PelvoBex.getPackageName().concat("PELVOBEX_REALNMAE_ACTION");
		Bundle bundle = new Bundle();
		bundle.putString("KEY_UserName", username);
		bundle.putString("KEY_UserCode", userCode);
		ActivityHelper.sendBroadcast(actionCertification, 40, this, bundle);
	}

	public void sendCloseBroadcast() {
		String actionCertification = PelvoBex.getPackageName().concat("PELVOBEX_REALNMAE_ACTION");

		Bundle bundle = new Bundle();
		ActivityHelper.sendBroadcast(actionCertification, 41, this, bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When real-name confirmation is required, back is consumed before any broadcast, so the
		// page cannot be dismissed with the key.
		if (isRealName && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		// Otherwise the close broadcast is sent before the key is passed on to the default
		// handling.
		if (event.getAction() == 4 || keyCode == KeyEvent.KEYCODE_BACK) {
			sendCloseBroadcast();
		}
		return super.onKeyDown(keyCode, event);
	}
}
