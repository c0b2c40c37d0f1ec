/*
 * Callback pair receiving a payment's result text when it ends, or an error message.
 */
package com.pelvobex.zssdk.listener;

public interface PayZsSdkListener {

    void onPayEnd(String resultInfo);

    void onPayFailure(String errormsg);
}
