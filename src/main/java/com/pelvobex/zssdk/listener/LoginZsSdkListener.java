/*
 * Callback pair delivering a ZsSdkUserInfo on login success, or an error text.
 */
package com.pelvobex.zssdk.listener;

import com.pelvobex.zssdk.extra.ZsSdkUserInfo;

public interface LoginZsSdkListener {

    void onLoginSuccess(ZsSdkUserInfo userInfo);

    void onLoginFailure(String error);

}
