/*
 * Full-screen web page host: readIntentData takes the title and url from APPAAME_-prefixed intent
 * extras, setupViews shows the title, and initViews configures the WebView and loads the url if
 * the device has a network. Navigation inside the page is routed through the custom WebViewClient,
 * which hands .apk links to the system and reloads every other link in place with the same extra
 * headers. System back walks the WebView history first, while the on-screen back arrow always
 * closes the activity.
 */
package com.pelvobex.gamesdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonWebChromeClient;
import com.pelvobex.gamesdk.util.HttpUtils;

public class PelvoBexWebviewActivity extends PelvoBexBaseWebActivity {

    private ImageView backButton;
    private TextView titleText;
    private TextView versionText;

    private String title = "";
    private String url = "";
    private String id = "";
    private String sdkVersion = "";
    /**
     * Nothing shown here sets this to true; while it is false, back navigation follows the WebView
     * history.
     */
    private boolean noBackNavigation = false;

    @Override
    public int getLayoutResId() {
        return ActivityHelper.getLayoutResId("activity_pelvobex_basewebview");
    }

    @Override
    public void initViews() {
        // The base setup runs first; everything after it works on getWebView().
        super.initViews();
        backButton = findView(ImageView.class, ActivityHelper.getIdResId("iv_back"));
        titleText = findView(TextView.class, ActivityHelper.getIdResId("tv_title"));
        versionText = findView(TextView.class, ActivityHelper.getIdResId("web_text_version"));

        getWebView().getSettings().setUseWideViewPort(true);
        getWebView().getSettings().setJavaScriptEnabled(true);
        CommonWebChromeClient webChromeClient = new CommonWebChromeClient(this);
        getWebView().setWebChromeClient(webChromeClient);
        getWebView().setWebViewClient(createWebViewClient());
        // Without a network only a toast is shown and no page is loaded; nothing here tries the
        // load again later.
        if (!HttpUtils.isNetworkAvailable(PelvoBexWebviewActivity.this)) {
            ActivityHelper.showToast(ActivityHelper.getStringResId("pelvobex_hint_has_not_network"));
        } else {
            // Loads the url field with the extra headers from buildExtraHeaders. If no url extra was
            // given, the field is still "".
            getWebView().loadUrl(url, buildExtraHeaders());
        }
    }

    /**
     * Builds the WebViewClient. Every navigation is handled here rather
     * than by the default WebView behaviour.
     */
    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.endsWith(".apk")) {//下载apk
                    // An .apk link is opened with ACTION_VIEW by whatever app handles it, instead
                    // of in this WebView.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Loading the link here and returning true keeps the headers from
                // buildExtraHeaders on every in-page navigation, not only on the first load.
                getWebView().loadUrl(url, buildExtraHeaders());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load; there is no path that proceeds past it.
                handler.cancel();
            }
        };
    }

    @Override
    public void setupViews() {
        titleText.setText(title);
    }

    @Override
    public void readIntentData() {
        Intent intent = getIntent();
        // Each field changes only when its extra is present, so missing extras keep the ""
        // defaults.
        if (intent != null) {

            if (intent.hasExtra("APPAAME_title")) {
                title = intent.getStringExtra("APPAAME_title");
            }

            if (intent.hasExtra("APPAAME_url")) {
                url = intent.getStringExtra("APPAAME_url");
            }

            if (intent.hasExtra("APPAAME_id")) {
                id = intent.getStringExtra("APPAAME_id");
            }

            if (intent.hasExtra("APPAAME_ISSHOW_SDKVERSION")) {
                sdkVersion = intent.getStringExtra("APPAAME_ISSHOW_SDKVERSION");
            }
        }

    }

    @Override
    public void onBackPressed() {
        // System back steps back through the page history while there is one; with no history it
        // falls back to the default behaviour.
        if (webView.canGoBack() && !noBackNavigation) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelvoBexWebviewActivity.this.finish();
            }
        });

    }
}
