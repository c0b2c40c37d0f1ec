/*
 * Hosts one web page and keeps navigation inside its WebView. initData copies the url, back flag
 * and extra string out of the arguments, and initView configures the WebView and loads the url
 * when the network is available. initListeners shows or hides the back view according to the flag.
 * The custom WebViewClient hands links ending in .apk to the system, loads every other link itself
 * with buildHeaders, and cancels pages that have certificate errors. onPopped reloads the starting
 * url.
 */
package com.pelvobex.gamesdk.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.SoftKeyboardResizer;
import com.pelvobex.gamesdk.util.HttpUtils;

public class WebviewFragment extends BaseWebviewFragment {
    public static final String KEY_URL = "Url";
    public static final String KEY_SHOW_BACK = "ShowBackIV";
    /**
     * Set only in onPopped within this class.
     */
    protected Boolean pageLoaded = false;
    String url = "";

    @Override
    public void initView(View view) {
        super.initView(view);
        setupWebViewAndLoad();
        SoftKeyboardResizer.getInstance(getActivity()).bindToView(view);
    }

    public static WebviewFragment newInstance(Bundle params) {
        WebviewFragment fragment = new WebviewFragment();
        if (params != null) {
            fragment.setArguments(params);
        }
        return fragment;
    }

    /**
     * The flag is written into the caller's own bundle. With null params the flag is dropped and
     * the fragment gets no arguments.
     */
    public static WebviewFragment newInstance(Bundle params, Boolean showBack) {
        WebviewFragment fragment = new WebviewFragment();
        if (params != null) {
            params.putBoolean(KEY_SHOW_BACK, showBack);
            fragment.setArguments(params);
        }
        return fragment;
    }

    /**
     * Loading here depends on url having been set by initData; if it is still empty or null, the
     * WebView is configured but nothing loads.
     */
    private void setupWebViewAndLoad() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (CommonUtil.isNotNull(webView)) {
            webView.requestFocus();
            WebSettings ws = webView.getSettings();
            ws.setUseWideViewPort(true);
            // LOAD_NO_CACHE makes every load go to the network, including the reload in onPopped.
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
            ws.setSupportZoom(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebViewClient(createWebViewClient());
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            initWebView(rootView);
        }

        // When offline, only a toast is shown; the page is not loaded and this method does not
        // retry.
        if (!HttpUtils.isNetworkAvailable(getActivity()))
            ActivityHelper.showToast(ActivityHelper
                    .getStringResId("pelvobex_hint_has_not_network"));
       else if (!TextUtils.isEmpty(url)) {
            getWebView().loadUrl(url, buildHeaders());
        }
        bindTitleView(webTitleView);
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        if (webBackView != null) {
            webBackView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pop();
                }
            });
        }

    }

    @Override
    public void initListeners() {
        if (closeable) {
            if (webBackView != null) {
                webBackView.setVisibility(View.VISIBLE);
            }

        } else {
            if (webBackView != null) {
                webBackView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void initData(Bundle params) {
        if (params != null) {
            url = params.getString(KEY_URL);
            // A missing KEY_SHOW_BACK reads as false, so the back view stays hidden.
            closeable = params.getBoolean(KEY_SHOW_BACK);
            extInfo = params.getString("extra");
        }
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // APK links are handed to the system instead of the web view
                if (url.endsWith(".apk")) {
                    // The check is case-sensitive and looks at the end of the whole url, so a link
                    // with a query string after ".apk" stays in the WebView.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Returning true after loading the link here stops the WebView from loading it a
                // second time, and this way every in-page navigation carries buildHeaders.
                getWebView().loadUrl(url, buildHeaders());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling stops the page load on any certificate error, and nothing is shown to
                // the user here.
                handler.cancel();
            }
        };
    }

    @Override
    protected void onPopped() {
        super.onPopped();
        pageLoaded = true;
        // reload the page on the UI thread once this fragment is back on top
        if (this.getActivity() != null && this.webView != null
                && !TextUtils.isEmpty(url)) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Reloads the url from the arguments, not the last page navigated to, so any
                    // in-page navigation is lost.
                    getWebView().loadUrl(url, buildHeaders());
                }
            });

        }
    }

}
