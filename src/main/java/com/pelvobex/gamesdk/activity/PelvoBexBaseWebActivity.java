/*
 * Base for in-SDK web pages. initViews finds the "web_container" WebView, configures it without
 * cache or zoom, and installs the subclass's WebViewClient. URLs are loaded with SDK headers and
 * recorded on the class's own history stack, separate from the WebView's history. goBack,
 * canGoBack and reloadPage work from that stack.
 */
package com.pelvobex.gamesdk.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * description: 浏览网页基类
 */
public abstract class PelvoBexBaseWebActivity extends PelvoBexBaseActivity {

    protected WebView webView;
    // 用于后退
    private ArrayList<String> urlHistory = new ArrayList<String>();
    private static final String TAG = PelvoBexBaseWebActivity.class.getSimpleName();

    /**
     * Sent as extra headers with every loadUrl call; SDK-EXT is always empty.
     */
    protected Map<String, String> buildExtraHeaders() {
        // The user-info header reuses the same device header string as the HTTP requests, and the
        // app id comes from LoginSessionManager.
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("Sdk-Userinfo", DeviceHeaderInfo.buildRequestHeader());
        extras.put("Sdk-Appid", String.valueOf(LoginSessionManager.getInstance().getAppId()));
        extras.put("SDK-EXT", "");
        return extras;

    }


    @Override
    public void initViews() {
        setupWebView();
    }


    protected void setupWebView() {

        // The settings are applied only when the view is found; otherwise webView stays null.
        webView = findViewByName(WebView.class, "web_container");
        if (CommonUtil.isNotNull(webView)) {
            webView.requestFocus();
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 关闭缩放
            webView.getSettings().setSupportZoom(false);
            // 支持插件
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // 关闭缩放控件
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebViewClient(createWebViewClient());
            // 滚动条覆盖在内容内部
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        }

    }

    /**
     * 重新加载界面
     */
    protected void reloadPage() {
        // With history, the top URL is reloaded through loadUrl, which does not push it again
        // because it equals the top. With an empty history, it falls back to the WebView's own
        // reload.
        if (CommonUtil.isNotEmpty(currentUrl())) {
            loadUrl(currentUrl());
        } else {
            // 刷新界面
            webView.reload();
        }
    }

    /**
     * WebView
     **/
    public void setWebView(WebView mWebView) {
        webView = mWebView;
    }

    protected abstract WebViewClient createWebViewClient();

    protected WebView getWebView() {
        return webView;
    }

    /**
     * 执行js代码
     *
     * @param js js代码
     */
    protected void executeJs(String js) {
        getWebView().loadUrl("javascript:" + js);
    }

    /**
     * 清理堆栈url
     */
    protected void clearHistory() {
        urlHistory.clear();
    }

    /**
     * 将url 压入堆栈
     *
     * @param newUrl
     */
    protected void pushHistory(String newUrl) {
        urlHistory.add(newUrl);
    }

    /**
     * Does nothing when the history is empty.
     */
    protected void popHistory() {
        if (urlHistory.size() > 0) {
            urlHistory.remove(urlHistory.size() - 1);
        }
    }


    /**
     * Returns the empty string when no URL has been recorded.
     */
    protected String currentUrl() {
        String currenturl = "";
        if (urlHistory.size() > 0) {
            currenturl = urlHistory.get(urlHistory.size() - 1);
        }
        return currenturl;
    }

    /**
     * 加载url
     *
     * @param url 待加载地址
     */
    protected void loadUrl(final String url) {
        if (CommonUtil.isEmpty(url)) {
            return;
        }
        // Consecutive loads of the same URL add one entry; for example, loading a, b, then b gives
        // [a, b].
        if (!currentUrl().equals(url)) {
            pushHistory(url);
        }
        // Every load carries the extra headers from buildExtraHeaders.
        getWebView().loadUrl(url, buildExtraHeaders());
    }

    protected boolean canGoBack() {
        // At least two entries are needed, because goBack drops the current page and loads the one
        // before it. For example, [a, b] goes back to a, and a is not pushed again because it is
        // then the top.
        return urlHistory.size() > 1;
    }

    protected void goBack() {
        // With a single entry, popping empties the history and loadUrl receives an empty url, so
        // nothing loads.
        popHistory();
        loadUrl(currentUrl());
    }
}
