/*
 * Shows a notice page: the title and URL come from the intent extras and are shown in a header and
 * a web_container WebView. The page loads with extra headers when a network is available;
 * otherwise a toast is shown and nothing loads. Link taps reload inside the same WebView with the
 * same headers, except .apk links, which are handed to the system. The back key is ignored, so
 * only the close icon closes the page, and on destroy the helper is told the notice was closed.
 */
package com.pelvobex.gamesdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.HttpUtils;

/**
 * 公告
 */
public class PelvoBexNoticeActivity extends PelvoBexBaseWebActivity {
    public static final String TAG = PelvoBexNoticeActivity.class.getSimpleName();
    ImageView closeIcon;//关闭页面
    /**
     * Default to "" so a missing extra leaves an empty title or URL rather than null.
     */
    private String title = "";
    private String url = "";
    TextView titleView;

    @Override
    public int getLayoutResId() {
        return ActivityHelper.getLayoutResId("activity_pelvobex_notice");
    }

    @Override
    public void initViews() {
        super.initViews();
        // This call already loads the url field, so it only sees a URL that readIntentData stored
        // before initViews ran.
        setupWebView();
        titleView = findView(TextView.class, ActivityHelper.getIdResId("tv_title"));
        closeIcon = findView(ImageView.class, ActivityHelper.getIdResId("iv_close"));

    }

    @Override
    public void setupViews() {
        titleView.setText(title);
    }

    @Override
    public void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("APPAAME_title")) {
                title = intent.getStringExtra("APPAAME_title");
            }
            if (intent.hasExtra("APPAAME_url")) {
                url = intent.getStringExtra("APPAAME_url");
            }
        }
    }

    @Override
    public void bindListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setupWebView() {

        // Besides configuring the web_container WebView, this method starts the page load.
        webView = findViewByName(WebView.class, "web_container");
        if (CommonUtil.isNotNull(webView)) {

            // 自适应屏幕
            webView.requestFocus();
            webView.getSettings().setUseWideViewPort(true);
            // No caching, so each load of the notice fetches the page again.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不缓存
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebViewClient(createWebViewClient());
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        }
        // Without a network it shows a toast and loads nothing; there is no retry when the network
        // returns.
        if (!HttpUtils.isNetworkAvailable(this)) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("pelvobex_hint_has_not_network"));
        } else {
            getWebView().loadUrl(url, buildExtraHeaders());
        }
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links ending in .apk are passed to the system with ACTION_VIEW; returning true
                // stops the WebView from loading them itself.
                if (url.endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Other links are loaded by hand so that buildExtraHeaders is sent with every
                // navigation; returning true skips the default load, which would go out without
                // those headers.
                getWebView().loadUrl(url, buildExtraHeaders());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error cancels the load instead of continuing with the page.
                handler.cancel();

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so the helper sees the notice as closed however the page ended.
        PelvoBex.getInstance().gethelper().setNoticeClosed(true);
    }

    /**
     * No call to super, so the back key does nothing here and the page stays open until the close
     * icon finishes it.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
