/*
 * Screen for the signed-in user: it shows the mobile number or nickname from LoginSessionManager,
 * and links to certification, password change and account switching. initViews looks up the views
 * by resource name and fills in the username, bindListeners wires the taps, and setupViews hides
 * the certification icon. onResume reruns setupViews, so that state is re-read whenever the screen
 * returns to the front. Each link goes through openActivity, which tags the launched screen with a
 * ShowType extra. Switching accounts goes through a confirm dialog whose confirm path hands off to
 * MenuHelper.handleLoginToggle and then closes this screen.
 */
package com.pelvobex.gamesdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.MenuHelper;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.DialogUtils;

/**
 * 用户中心
 */

public class PelvoBexUserCenterActivity extends PelvoBexBaseActivity {

    private ImageView backButton;
    private TextView switchUserText;
    private RelativeLayout modifyPwdLayout;
    private RelativeLayout certificationLayout;
    private TextView certificationText;
    private ImageView certificationIcon;
    private DialogUtils switchDialog;
    private TextView usernameText;
    /**
     * Captured from PelvoBex.getPackageName() in initViews and passed along when the user confirms
     * an account switch; it stays "" until initViews runs.
     */
    String packageName = "";


    @Override
    public int getLayoutResId() {
        return ActivityHelper.getLayoutResId("activity_pelvobex_usercenter");
    }

    @Override
    public void initViews() {
        // Views are found by resource name through ActivityHelper, so each name must match an id
        // in the inflated layout.
        backButton = findView(ImageView.class, ActivityHelper.getIdResId("iv_back"));
        switchUserText = findView(TextView.class, ActivityHelper.getIdResId("tv_switch_user"));
        modifyPwdLayout = findView(RelativeLayout.class, ActivityHelper.getIdResId("rl_modifypwd"));
        certificationLayout = findView(RelativeLayout.class, ActivityHelper.getIdResId("rl_certificaiton"));
        certificationText = findView(TextView.class, ActivityHelper.getIdResId("tv_switch_user"));
        certificationText = findView(TextView.class, ActivityHelper.getIdResId("tv_certification"));
        certificationIcon = findView(ImageView.class, ActivityHelper.getIdResId("iv_iscertification"));
        usernameText = findView(TextView.class, ActivityHelper.getIdResId("tv_username"));

        // With no user token the username view keeps its layout text. When both values are present,
        // the nickname wins because it is set last.
        if (LoginSessionManager.getInstance().hasUserToken()) {
            if (!TextUtils.isEmpty(LoginSessionManager.getInstance().getMobile())) {
                usernameText.setText(LoginSessionManager.getInstance().getMobile());
            }
            if (!TextUtils.isEmpty(LoginSessionManager.getInstance().getNickname())) {
                usernameText.setText(LoginSessionManager.getInstance().getNickname());
            }
        }

        packageName = PelvoBex.getPackageName();
    }

    /**
     * Hides the certification icon while isCertified() is true; nothing here makes it visible
     * again.
     */
    @Override
    public void setupViews() {

        if (LoginSessionManager.getInstance().isCertified()) {
            certificationIcon.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        // Reruns setupViews on every resume, so a certification finished in a screen opened from
        // here hides the icon when the user comes back.
        super.onResume();
        this.setupViews();
    }

    @Override
    public void readIntentData() {

    }

    @Override
    public void bindListeners() {
        // The back arrow finishes only this screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelvoBexUserCenterActivity.this.finish();
            }
        });
        switchUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchUserDialog();
            }
        });

        certificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While isCertified() is true, tapping shows a message instead of opening
                // certification again.
                if (LoginSessionManager.getInstance().isCertified()) {
                    showMessageDialog("用户已认证");
                    return;
                }
                openActivity(PelvoBexCertificationActivity.class);
            }
        });

        modifyPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(PelvoBexChangePwdActivity.class);
            }
        });
    }

    public void showSwitchUserDialog() {
        // Each call builds a new dialog and stores it in switchDialog, which the click callback
        // reads to dismiss the dialog it belongs to.
        switchDialog = new DialogUtils(PelvoBexUserCenterActivity.this, "切换账号?", "确认", "取消", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onButtonClick(View view) {
                // Both buttons share one callback and are told apart by comparing the clicked
                // view's id with ids looked up by name; a click on any other view does nothing.
                int id = view.getId();
                if (ActivityHelper.getIdResId("pelvobex_dialog_btn_cannel") == id) {
                    switchDialog.dismiss();
                }
                if (ActivityHelper.getIdResId("pelvobex_dialog_btn_sure") == id) {
                    // Confirm runs in this order: close the dialog, hand the switch to MenuHelper
                    // with the package name captured in initViews, then finish this screen.
                    switchDialog.dismiss();
                    MenuHelper.handleLoginToggle(PelvoBexUserCenterActivity.this, flag, packageName);
                    PelvoBexUserCenterActivity.this.finish();
                }
            }
        });
        switchDialog.show();
    }

    /**
     * Chooses the password screen by user level: 1 opens PelvoBexChangePwdActivity, 2 opens
     * PelvoBexChangePhonePwdActivity, and any other level opens nothing.
     */
    public void openChangePwdByLevel() {
        // getLoginType() is read separately for each check; the two values cannot both match, so
        // at most one screen opens.
        if (LoginSessionManager.getInstance().getLoginType() == 1) {
            openActivity(PelvoBexChangePwdActivity.class);
        }
        if (LoginSessionManager.getInstance().getLoginType() == 2) {
            openActivity(PelvoBexChangePhonePwdActivity.class);
        }
    }

    public void openActivity(Class<?> activityClass) {
        // Every screen launched through here carries the extra ShowType = "UserCenter"; the target
        // class is given by the caller.
        Intent intent = new Intent();
        intent.putExtra("ShowType", "UserCenter");
        intent.setClass(PelvoBexUserCenterActivity.this, activityClass);
        startActivity(intent);
    }
}
