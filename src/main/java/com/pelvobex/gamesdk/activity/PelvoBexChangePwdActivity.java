/*
 * Collects the current password and a new one typed twice, validates them locally, and passes them
 * to the inherited changePassword. Only a successful answer shows a confirmation dialog and closes
 * the screen; the error callback does nothing. Back simply finishes.
 */
package com.pelvobex.gamesdk.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.widget.PelvoBexClearEditText;

import org.json.JSONObject;

public class PelvoBexChangePwdActivity extends PelvoBexBaseChangePwdActivity {
	private ImageView backView;
	private PelvoBexClearEditText originPwdInput;
	private PelvoBexClearEditText confirmPwdInput;
	private PelvoBexClearEditText newPwdInput;
	private TextView sureView;

	@Override
	public int getLayoutResId() {
		return ActivityHelper.getLayoutResId("activity_pelvobex_changepwd");
	}

	@Override
	public void initViews() {
		backView = findView(ImageView.class,
				ActivityHelper.getIdResId("iv_back"));
		originPwdInput = findView(PelvoBexClearEditText.class,
				ActivityHelper.getIdResId("et_originpwd"));
		// The confirm field is "et_secpwd" and the new-password field "et_firpwd", so the second
		// field on screen is the confirmation.
		confirmPwdInput = findView(PelvoBexClearEditText.class,
				ActivityHelper.getIdResId("et_secpwd"));
		newPwdInput = findView(PelvoBexClearEditText.class,
				ActivityHelper.getIdResId("et_firpwd"));
		sureView = findView(TextView.class,
				ActivityHelper.getIdResId("tv_sure"));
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
		sureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitChangePwd();
			}
		});
	}

	public void submitChangePwd() {
		String originPwd = originPwdInput.getText().toString();
		String newPwd = newPwdInput.getText().toString();
		String confirmPwd = confirmPwdInput.getText().toString();
		// Checks run in order and stop at the first failure: empty original, either new field
		// empty, new length outside 6 to 20, then mismatch. For example, "abc12" (5 chars) is
		// rejected for length, and a 21-character new password is reported as too long even if the
		// confirmation differs.
		if (TextUtils.isEmpty(originPwd)) {
			showMessageDialog("原密码不能为空");
		} else if (TextUtils.isEmpty(confirmPwd)
				|| TextUtils.isEmpty(newPwd)) {
			showMessageDialog("新密码不能为空");
		} else if (newPwd.length() < 6 || newPwd.length() > 20) {
			showMessageDialog("请输入6-20位密码");
		} else {
			if (!newPwd.equals(confirmPwd)) {
				showMessageDialog("输入的确认密码不一致");
				return;
			} else {
				changePassword(originPwd, newPwd, new OnRequestListener() {
					@Override
					public void OnSuccess(JSONObject result) {
						ApiResponse data = new ApiResponse(result);
						// A non-success answer neither closes the screen nor shows a message.
						if (data.isSuccess()) {
							showMessageDialog("修改成功");
							finish();
						}
					}

					@Override
					public void OnError(String message) {

					}
				});
			}
		}
	}
}
