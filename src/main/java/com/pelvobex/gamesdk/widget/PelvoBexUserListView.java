/*
 * Builds one horizontal row per saved account inside a vertical layout, each with a name label and
 * a delete mark, and reports taps back by list index through UserListListener. Every call to init
 * throws away the old rows and rebuilds them from the given list, so the indices the listener
 * receives match that list until the next init.
 */
package com.pelvobex.gamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.gamesdk.entity.AccountInfo;

import java.util.ArrayList;

/**
 * 已保存账号的列表: 每行显示账号名, 右侧为删除按钮.
 */
public class PelvoBexUserListView extends LinearLayout {
    /**
     * Held by reference, not copied; getItem reads from whichever list the last init received.
     */
    private ArrayList<AccountInfo> users = new ArrayList<AccountInfo>();

    public interface UserListListener {
        void onItemClick(int position);

        void onDeleteClick(int position);
    }

    public PelvoBexUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 按users重建所有行.
     */
    public void init(ArrayList<AccountInfo> users, final UserListListener listener) {
        // A null list is treated as empty, which leaves no rows.
        this.users = users == null ? new ArrayList<AccountInfo>() : users;
        removeAllViews();
        for (int i = 0; i < this.users.size(); i++) {
            // Each row's listeners capture their own index; with three accounts, the second row
            // reports 1.
            final int position = i;
            AccountInfo user = this.users.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = new TextView(getContext());
            // 显示顺序: 手机号, 昵称, 用户Id
            name.setText(!TextUtils.isEmpty(user.getMobile()) ? user.getMobile()
                    : !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : user.getUserId());
            name.setPadding(20, 20, 20, 20);
            // Width 0 with weight 1 lets the name take all the space left after the delete mark.
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(getContext());
            delete.setText("×");
            delete.setPadding(20, 20, 20, 20);
            row.addView(delete);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            // The delete mark has its own click listener, so tapping it reports only onDeleteClick
            // and not the row's onItemClick.
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteClick(position);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * position must lie in 0..size-1 of the list last passed to init.
     */
    public Object getItem(int position) {
        return users.get(position);
    }
}
