/*
 * Callback pair telling the caller whether initialization succeeded or failed, with a reason.
 */
package com.pelvobex.zssdk.listener;

public interface InitZsSdkListener {

    public void onInitSuccess();

    public void onInitFailure(String error);

}
