/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface, logging each call and
 * forwarding its arguments unchanged to one callback. The callback may be null, in which case
 * every call only logs. Behaviour lives wholly in the callback implementation.
 */
package com.pelvobex.gamesdk.jsobjectinterface;

import android.webkit.JavascriptInterface;

import com.pelvobex.gamesdk.util.SdkLog;

/**
 * js回调Android代码
 */
public class CommonInterface {
    private String TAG = CommonInterface.class.getName();
    /**
     * May be null; every bridge method checks it before forwarding.
     */
    private PelvoBexPaymentInJavascriptCallback mCallback;

    public CommonInterface(PelvoBexPaymentInJavascriptCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Like every method here, this runs on the WebView's bridge thread rather than the main
     * thread, so callbacks that touch views must post to the UI thread.
     */
    @JavascriptInterface
    public void alert(String data) {
        SdkLog.debug(TAG, data);
        if (null != mCallback) {
            mCallback.alert(data);
        }
    }

    @JavascriptInterface
    public void logout() {
        SdkLog.debug(TAG, "logout");
        if (null != mCallback) {
            mCallback.logout();
        }
    }

    @JavascriptInterface
    public void pop(String data) {
        SdkLog.debug(TAG, "pop");
        if (null != mCallback) {
            mCallback.pop(data);
        }
    }

    @JavascriptInterface
    public void copy(String data) {
        SdkLog.debug(TAG, "copy");
        if (null != mCallback) {
            mCallback.copy(data);
        }
    }

    @JavascriptInterface
    public void open(String data) {
        SdkLog.debug(TAG, "open: " + data);
        if (null != mCallback) {
            mCallback.open(data);
        }
    }

    @JavascriptInterface
    public void toast(String data) {
        SdkLog.debug(TAG, "toast: " + data);
        if (null != mCallback) {
            mCallback.toast(data);
        }
    }

    @JavascriptInterface
    public void push(String deliverChannel, String totalFee, String tradeOrderId, String timestamp) {
        // The four values are joined with no separator, so arguments "a", "1", "b", "2" log as
        // "push: a1b2".
        SdkLog.debug(TAG, "push: " + deliverChannel + totalFee + tradeOrderId + timestamp);
        if (null != mCallback) {
            mCallback.push(deliverChannel, totalFee, tradeOrderId, timestamp);
        }
    }

    /**
     * Receives each bridge call with the same arguments the page passed in.
     */
    public interface PelvoBexPaymentInJavascriptCallback {
        void alert(String data);

        void logout();

        void pop(String data);

        void copy(String data);

        void open(String data);

        void toast(String data);

        void push(String deliverChannel, String totalFee, String tradeOrderId, String timestamp);
    }
}
