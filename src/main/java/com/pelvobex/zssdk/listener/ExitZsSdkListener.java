/*
 * Callback pair reporting that an exit succeeded, or failed with an error text.
 */
package com.pelvobex.zssdk.listener;

public interface ExitZsSdkListener {

    void onSuccess();

    void onError(String error);
}
