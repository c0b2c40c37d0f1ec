package com.pelvobex.gamesdk.listener;

import com.pelvobex.gamesdk.entity.AccountInfo;

/**
 * Both methods are named OnLoginError; one gets raw JSON text, the other an AccountInfo.
 */
public interface OnLoginVerifyListener {
    void OnLoginError(String json);

    void OnLoginError(AccountInfo userInfo);
}
