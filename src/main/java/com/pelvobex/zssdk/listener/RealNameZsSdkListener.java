/*
 * Callback pair receiving a name and userIdcard value on success; failure carries no detail.
 */
package com.pelvobex.zssdk.listener;

public interface RealNameZsSdkListener {

    void onSuccess(String userName, String userIdcard);

    void onFailure();

}
