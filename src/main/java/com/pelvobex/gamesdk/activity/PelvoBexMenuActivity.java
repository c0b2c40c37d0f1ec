/*
 * Shows the floating menu screen with the logged-in user's display name and entries for the user
 * center, gifts, messages, customer service and strategy. readIntentData picks the name from
 * LoginSessionManager and setupViews shows it, so the name appears only if readIntentData has run
 * first. The entries open their screens through the PelvoBex helper or by starting an activity.
 * onDestroy reports the menu as closed, whatever path closed it.
 */
package com.pelvobex.gamesdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.util.ActivityHelper;

/**
 * PelvoBex menu view
 */
public class PelvoBexMenuActivity extends PelvoBexBaseActivity {

    private TextView usernameView;
    private ImageView exitIcon;
    private TextView messageView, giftView, guideView, guestView;
    private LinearLayout userCenterLayout; // 用户中心入口
    /**
     * Filled by readIntentData; each step there assigns either a value or "", so the field is
     * never null once it has run.
     */
    private String username;


    @Override
    public int getLayoutResId() {
        return ActivityHelper.getLayoutResId("activity_pelvobex_menu");
    }

    @Override
    public void initViews() {

        userCenterLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_usercenter"));
        usernameView = findView(TextView.class, ActivityHelper.getIdResId("tv_username"));
        exitIcon = findView(ImageView.class, ActivityHelper.getIdResId("iv_exit"));
        messageView = findView(TextView.class, ActivityHelper.getIdResId("tv_message"));
        giftView = findView(TextView.class, ActivityHelper.getIdResId("tv_gift"));
        guideView = findView(TextView.class, ActivityHelper.getIdResId("tv_guide"));
        guestView = findView(TextView.class, ActivityHelper.getIdResId("tv_guest"));
    }

    /**
     * 展示菜单栏数据
     */
    @Override
    public void setupViews() {
        usernameView.setText(username);
    }

    /**
     * 读取要显示的用户名
     */
    @Override
    public void readIntentData() {
        // Takes the first non-empty value among mobile, nickname and user id. For example, an
        // empty mobile and a nickname of "abc" give "abc", and if all three are empty the result
        // is "".
        username = TextUtils.isEmpty(LoginSessionManager.getInstance().getMobile()) ? "" : LoginSessionManager.getInstance().getMobile();
        if (TextUtils.isEmpty(username)) {
            username = TextUtils.isEmpty(LoginSessionManager.getInstance().getNickname()) ? "" : LoginSessionManager.getInstance().getNickname();
        }
        if (TextUtils.isEmpty(username)) {
            username = TextUtils.isEmpty(LoginSessionManager.getInstance().getUserId()) ? "" : LoginSessionManager.getInstance().getUserId();
        }
    }

    /**
     * 绑定监听器
     */
    @Override
    public void bindListeners() {
        // Opens the user center on top of the menu; the menu stays open underneath.
        userCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTargetActivity(PelvoBexUserCenterActivity.class);
            }
        });

        exitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelvoBex.getInstance().gethelper().openGifts(PelvoBexMenuActivity.this);
            }
        });

        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelvoBex.getInstance().gethelper().openMessages(PelvoBexMenuActivity.this);
            }
        });

        // Only the customer-service entry also finishes the menu after opening its screen; the
        // other entries leave it open.
        guestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelvoBex.getInstance().gethelper().openService(PelvoBexMenuActivity.this);
                finish();
            }
        });


        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelvoBex.getInstance().gethelper().openStrategy(PelvoBexMenuActivity.this);
            }
        });
    }

    /**
     * 启动目标 activity
     *
     * @param targetActivity
     */
    public void startTargetActivity(Class<?> targetActivity) {
        // Explicit intent with this activity as the context, so the target must be an activity
        // class in this app.
        Intent intent = new Intent();
        intent.setClass(PelvoBexMenuActivity.this, targetActivity);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether the exit icon, the service entry or the system closed the
        // menu.
        notifyMenuClosed();
    }

}
