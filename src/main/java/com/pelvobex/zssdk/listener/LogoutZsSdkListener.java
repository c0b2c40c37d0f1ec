/*
 * Callback pair reporting logout success, or failure with an error string.
 */
package com.pelvobex.zssdk.listener;

public interface LogoutZsSdkListener {

    void onLogoutSuccess();

    void onLogoutFailure(String error);

}
