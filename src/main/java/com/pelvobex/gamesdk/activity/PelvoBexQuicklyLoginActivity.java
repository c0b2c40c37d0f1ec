/*
 * Shows the saved accounts from LoginSessionManager and displays the first one's name. The user
 * can open a drop-down list to pick another account, delete one after a confirmation dialog, or
 * log in with the selected account. Clicks in the list are not handled directly: the list posts
 * message 110 (select) or 112 (delete) to messageHandler, which calls selectUser or
 * confirmDeleteUser. initViews loads the accounts and setupViews then selects the first one.
 * accounts, selectedAccount and scrollerHidden are shared by every handler, and scrollerHidden
 * must match the scroller's visibility.
 */
package com.pelvobex.gamesdk.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.AccountInfo;
import com.pelvobex.gamesdk.listener.OnLoginVerifyListener;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.DialogUtils;
import com.pelvobex.gamesdk.util.HandlerUtils;
import com.pelvobex.gamesdk.util.HttpUtils;
import com.pelvobex.gamesdk.widget.PelvoBexUserListView;

import app.network.DialogHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Quick-login screen listing stored accounts. When the list is empty it hands over to
 * PelvoBexLoginActivity and closes itself.
 */
public class PelvoBexQuicklyLoginActivity extends PelvoBexBaseLoginActivity {
    private PelvoBexUserListView userListView;
    private Button protocolButton;
    private ImageButton moreButton;
    private TextView otherLoginText;
    private TextView usernameText;
    private TextView quickLoginText;
    private CheckBox agreeCheckBox;
    private ScrollView userListScroller;
    private LinearLayout agreementLayout;
    /**
     * Filled from getSortedUsers in initViews. removeUser deletes from this list in place and then
     * redraws the view from it.
     */
    ArrayList<AccountInfo> accounts;
    /**
     * The account the quick-login text logs in with. It is set by refreshUserList and selectUser,
     * and stays null if no non-empty list was ever loaded.
     */
    AccountInfo selectedAccount;
    private DialogUtils confirmDialog;
    /**
     * Tracks whether userListScroller is GONE. Each place that shows or hides the scroller also
     * updates this flag, so the more button knows which way to toggle.
     */
    private Boolean scrollerHidden = true;

    @Override
    public int getLayoutResId() {
        return ActivityHelper.getLayoutResId("activity_pelvobex_quicklylogin");
    }

    @Override
    public void initViews() {
        this.usernameText = findView(TextView.class, ActivityHelper.getIdResId("tv_username"));
        this.otherLoginText = findView(TextView.class, ActivityHelper.getIdResId("tv_otherlogin"));
        this.moreButton = findView(ImageButton.class, ActivityHelper.getIdResId("btn_more_id"));
        this.userListView = findView(PelvoBexUserListView.class, ActivityHelper.getIdResId("mUserListView_pelvobex_act_login_menu"));
        this.quickLoginText = findView(TextView.class, ActivityHelper.getIdResId("tv_quickly_login"));

        this.agreementLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("pelvobex_lin_agreement"));

        this.agreeCheckBox = findView(CheckBox.class, ActivityHelper.getIdResId("mAgreeView_pelvobex_act_login_menu"));
        this.protocolButton = findView(Button.class, ActivityHelper.getIdResId("mProtocolView_pelvobex_act_login_menu"));
        this.userListScroller = findView(ScrollView.class, ActivityHelper.getIdResId("mScrollerView"));
        // The list starts hidden, which is why scrollerHidden starts true. The first click on the
        // more button therefore opens it.
        this.userListScroller.setVisibility(View.GONE);

        // The accounts are loaded before refreshUserList runs. If the list is empty, that call can
        // already start the login screen and finish this activity.
        accounts = LoginSessionManager.getInstance().getSortedUsers();
        refreshUserList(accounts);
    }

    @Override
    public void setupViews() {
        // The first account is selected again, this time through selectUser, which also checks it
        // against the current session. refreshUserList has already shown its name.
        if(CommonUtil.isNotEmpty(this.accounts)) {
            AccountInfo user = this.accounts.get(0);
            selectUser(user);
        }
    }

    @Override
    public void bindListeners() {
        this.otherLoginText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 暂定用页面来切换到登录页面
                PelvoBexQuicklyLoginActivity.this.openLoginScreen();
            }
        });

        this.quickLoginText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens when no account is selected or the selected account has no user
                // id.
                if(selectedAccount != null && selectedAccount.getUserId() != null) {
                    loginWithUser(selectedAccount);
                }
            }
        });

        this.protocolButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PelvoBex.getInstance().gethelper().openUserAgreement(PelvoBexQuicklyLoginActivity.this);
            }
        });

        /**
         *  设置【更多】按钮的事件监听器。主要是切换选择列表的显隐。
         */
        this.moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtil.isNotNull(userListScroller))
                {
                    // The list is scrolled back to the top on every toggle, so reopening it always
                    // starts at the first account.
                    userListScroller.scrollTo(0, 0);
                }
                if (scrollerHidden) {
                    // With no accounts the list stays closed and scrollerHidden stays true.
                    if(accounts.size() == 0){
                        ActivityHelper.showLongToast(ActivityHelper.getStringResId("pelvobex_hint_other_user_empty"));
                        return;
                    }
                    userListScroller.setVisibility(View.VISIBLE);
                    // Slides the list down from one full height above its place to its place over
                    // 500 ms. Only opening is animated; closing just hides it.
                    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                            Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                    animation.setDuration(500L);
                    userListView.startAnimation(animation);
                    scrollerHidden = false;
                } else {
                    userListScroller.setVisibility(View.GONE);
                    scrollerHidden = true;
                }
            }
        });
    }

    @Override
    public void readIntentData() {
    }

    /**
     * Shows and selects the first account. An empty, non-null list switches to the full login
     * screen. A null list does neither. The list view is rebuilt on every call.
     */
    private void refreshUserList(ArrayList<AccountInfo> accounts) {
        if ((accounts != null) && (accounts.size() >= 1)) {
            AccountInfo user = accounts.get(0);
            showUsername(user);
            selectedAccount = user;
        }
        if ((accounts != null) && (accounts.size() == 0)) {
            // 暂定用页面来切换到登录页面
            openLoginScreen();
        }

        // The list view is given a new listener on each refresh. Item taps post 110 with the
        // tapped account and delete taps post 112, and messageHandler acts on both.
        this.userListView.init(accounts, new PelvoBexUserListView.UserListListener() {
            @Override
            public void onItemClick(int position) {
                HandlerUtils.sendMessage(PelvoBexQuicklyLoginActivity.this.messageHandler,
                        110, (AccountInfo) userListView.getItem(position));
                // Picking an account also closes the list and resets scrollerHidden, keeping the
                // two in step.
                userListScroller.setVisibility(View.GONE);
                scrollerHidden = true;
            }

            @Override
            public void onDeleteClick(int position) {
                HandlerUtils.sendMessage(PelvoBexQuicklyLoginActivity.this.messageHandler, 112,
                        (AccountInfo) userListView.getItem(position));
            }
        });
    }

    /**
     * Builds a confirm/cancel dialog naming the account. Cancel only dismisses it. Confirm posts
     * 114, removes the user, posts 115 and then dismisses, in that order.
     */
    private void confirmDeleteUser(final AccountInfo user) {
        String content = "是否删除 " + user.getNickname();
        String sure = "确认";
        String cancel = "取消";
        if (CommonUtil.isNotNull(user)) {
            this.confirmDialog = new DialogUtils(this, content, sure, cancel, new DialogUtils.OnDialogClickListener() {

                @Override
                public void onButtonClick(View view) {
                    int id = view.getId();
                    if (ActivityHelper.getIdResId("pelvobex_dialog_btn_cannel") == id) {
                        confirmDialog.dismiss();
                    }

                    if (ActivityHelper.getIdResId("pelvobex_dialog_btn_sure") == id) {
                        HandlerUtils.sendMessage(PelvoBexQuicklyLoginActivity.this.messageHandler,
                                114);
                        // removeUser redraws the list. If this was the last account, it may open
                        // the full login screen before the dialog is dismissed.
                        PelvoBexQuicklyLoginActivity.this.removeUser(user);
                        HandlerUtils.sendMessage(PelvoBexQuicklyLoginActivity.this.messageHandler,
                                115);
                        confirmDialog.dismiss();
                    }
                }
            });
            this.confirmDialog.show();
        }
    }

    /**
     * Chooses the display text by priority: mobile if non-empty, else nickname if non-empty, else
     * the user id. For example, an empty mobile with nickname "abc" shows "abc". A null user
     * leaves the text as it was.
     */
    public void showUsername(AccountInfo user) {
        if (user == null) {
            return;
        }
        if ((user.getMobile() != null) && (!TextUtils.isEmpty(user.getMobile()))) {
            this.usernameText.setText(user.getMobile());
        } else if ((user.getNickname() != null)
                && (!TextUtils.isEmpty(user.getNickname()))) {
            this.usernameText.setText(user.getNickname());
        } else {
            this.usernameText.setText(user.getUserId());
        }
    }

    /**
     * If the account matches both the user id and the login key held by LoginSessionManager, and
     * that id is non-empty, it only shows an "already logged in" toast. Otherwise it shows the
     * name and scrolls the list to the top. In both cases the account becomes selectedAccount.
     */
    private void selectUser(AccountInfo user) {
        String userId = LoginSessionManager.getInstance().getUserId();
        String phone = LoginSessionManager.getInstance().getLoginKey();
        if ((user.getUserId().equals(userId)) && (user.getLoginKey().equals(phone))
                && (!TextUtils.isEmpty(userId))) {
            ActivityHelper.showToast("已经登录了");
        } else {
            showUsername(user);
            ScrollView scroller = findView(ScrollView.class, ActivityHelper.getIdResId("mScrollerView"));
            if(CommonUtil.isNotNull(scroller)){
                scroller.scrollTo(0,0);
            }
        }

        this.selectedAccount = user;
    }

    private void loginWithUser(final AccountInfo user) {
        if (HttpUtils.isNetworkAvailable(this)) {
            // The network check comes first, so an offline device gets the no-network toast even
            // if the agreement box is unchecked.
            if (!agreeCheckBox.isChecked()) {
                ActivityHelper.showLongToast(ActivityHelper.getStringResId("pelvobex_hint_agree_clause"));
                return;
            }
            loginWithAccount(user, new OnRequestListener() {
                @Override
                public void OnSuccess(JSONObject jResult) {
                    // The server reply builds a new AccountInfo. Mobile and nickname are copied
                    // from the stored account before it is handed to handleLoginVerified.
                    AccountInfo newUser = new AccountInfo(jResult);
                    newUser.setMobile(user.getMobile());
                    newUser.setNickname(user.getNickname());

                    handleLoginVerified(newUser, new OnLoginVerifyListener() {
                        @Override
                        public void OnLoginError(String hint) {
                        }

                        @Override
                        public void OnLoginError(AccountInfo failedUser) {
                            // When verification rejects the account, the stored copy is removed on
                            // the UI thread, since removeUser redraws views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //1. 删除该用户在client的数据
                                    removeUser(user);
                                }
                            });
                        }
                    });
                }

                @Override
                public void OnError(String error) {
                    // A failed request shows the same no-network toast as being offline.
                    ActivityHelper.showToast(ActivityHelper.getStringResId("pelvobex_hint_has_not_network"));
                }
            });
        } else {
            ActivityHelper.showToast(ActivityHelper.getStringResId("pelvobex_hint_has_not_network"));
        }

    }

    /**
     * Removes the first entry whose user id equals the given one, marks that user logged out in
     * LoginSessionManager and redraws the list. Nothing happens for a null user, an empty list or
     * no match.
     */
    public void removeUser(AccountInfo user) {
        if (CommonUtil.isNotEmpty(this.accounts) && CommonUtil.isNotNull(user)) {
            for (int i = 0; i < this.accounts.size(); i++) {
                AccountInfo temp = this.accounts.get(i);
                if (CommonUtil.isNotNull(temp)) {
                    if (user.getUserId().equals(temp.getUserId())) {
                        this.accounts.remove(i);
                        LoginSessionManager.getInstance().markUserLoggedOut(user);
                        refreshUserList(this.accounts);
                        return;
                    }
                }
            }
        }
    }

    public void openLoginScreen() {
        Intent intent = new Intent();
        intent.setClass(this, PelvoBexLoginActivity.class);
        startActivity(intent);
        // Finishing after starting the login screen means going back does not return here.
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down, back included, is consumed here. Only other key actions reach the
        // default handling.
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns list events into actions by message code. 110 selects the account in msg.obj, and 112
     * asks before deleting it.
     */
    DialogHandler messageHandler = new DialogHandler(this,
            new DialogHandler.MessageListener() {
                @Override
                public void onMessage(Message msg) {
                    if (106 == msg.what) {

                    } else if (110 == msg.what) {
                        // 选中
                        selectUser((AccountInfo) msg.obj);
                    } else if (112 == msg.what) {
                        // 删除
                        confirmDeleteUser((AccountInfo) msg.obj);
                    }
                }
            });

    /**
     * 用来监听点击透明区域
     */
    private OnTouchListener outsideTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Any touch-down it receives closes an open list. It returns false so the touch still
            // goes on to normal handling.
            if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN)) {
                //倘若更多列表不是显示的，则不需要处理触摸事件
                if(!scrollerHidden) {
                    userListScroller.setVisibility(View.GONE);
                    scrollerHidden = true;
                }
            }
            return false;
        }
    };
}
