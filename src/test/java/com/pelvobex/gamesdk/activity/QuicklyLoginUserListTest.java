/*
 * Builds the quick-login screen over two saved accounts and works its account list by clicking
 * rows. Accounts are saved through the session singleton, then the current user is cleared so the
 * screen opens on its list. After each tap or delete, the main looper is idled so posted UI work
 * finishes before the asserts.
 */
package com.pelvobex.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.SdkTestRunner;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.AccountInfo;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.widget.PelvoBexUserListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Quick login's saved accounts: each row named by mobile, else nickname; a tap picks it; delete removes it. */
@RunWith(SdkTestRunner.class)
public class QuicklyLoginUserListTest {

    /**
     * Only id, mobile and nickname are set; an empty mobile makes the row fall back to the
     * nickname.
     */
    private static AccountInfo user(String id, String mobile, String nickname) {
        AccountInfo user = new AccountInfo();
        user.setUserId(id);
        user.setMobile(mobile);
        user.setNickname(nickname);
        return user;
    }

    /**
     * Matches a row by the text of its first child. Every child is assumed to be a ViewGroup led
     * by a TextView, and the helper throws, failing the test, when no row matches.
     */
    private static ViewGroup row(PelvoBexUserListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (name.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void savedUsersArePickedAndDeleted() {
        ActivityHelper.init(RuntimeEnvironment.getApplication());
        LoginSessionManager session = LoginSessionManager.getInstance();
        // The session gets the app's package name before any record is saved.
        session.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        session.saveUserRecord(user("1001", "13800000001", "phoneuser"));
        // With an empty mobile this account is listed as "nick".
        session.saveUserRecord(user("1002", "", "nick"));
        session.clearCurrentUser();

        PelvoBexQuicklyLoginActivity activity = Robolectric.buildActivity(PelvoBexQuicklyLoginActivity.class).setup().get();
        PelvoBexUserListView list = activity.findViewById(ActivityHelper.getIdResId("mUserListView_pelvobex_act_login_menu"));
        TextView username = activity.findViewById(ActivityHelper.getIdResId("tv_username"));
        // One row per saved account: 1001 by mobile, 1002 by nickname.
        assertEquals(2, list.getChildCount());

        row(list, "13800000001").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000001", username.getText().toString());
        row(list, "nick").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nick", username.getText().toString());

        // Child 1 of a row is its delete control, which asks for confirmation in a dialog.
        row(list, "nick").getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ActivityHelper.getIdResId("pelvobex_dialog_btn_sure")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        // The saved records shrink along with the view, leaving only 1001.
        assertEquals(1, session.getSortedUsers().size());
        assertEquals("1001", session.getSortedUsers().get(0).getUserId());
        // the picked account was deleted: the one now shown is the one quick login uses
        assertEquals("13800000001", username.getText().toString());
        assertEquals("1001", activity.selectedAccount.getUserId());
    }
}
