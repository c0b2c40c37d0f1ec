package com.pelvobex.gamesdk.listener;

import com.pelvobex.gamesdk.entity.UserInfo2;

/**
 * Both methods are named OnLoginError; one gets raw JSON text, the other a UserInfo2.
 */
public interface OnLoginVerifyListener {
    void OnLoginError(String json);

    void OnLoginError(UserInfo2 userInfo);
}
