/*
 * Callback set for account switching: success and cancel both carry a UserInfo, while failure
 * carries an error string.
 */
package com.pelvobex.zssdk.listener;

import com.pelvobex.zssdk.entity.UserInfo;

public interface SwitchAccountZsSdkListener {

    public void onSwitchAccountSuccess(UserInfo user);

    public void onSwitchAccountFailure(String error);

    public void onSwitchAccountCancel(UserInfo user);
}
