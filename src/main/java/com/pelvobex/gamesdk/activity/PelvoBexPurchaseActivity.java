/*
 * Runs a payment page for an order whose URL, title and params arrive as intent extras. initViews
 * either loads the URL in a JavaScript-enabled WebView with a Referer header or, for a weixin:
 * URL, hands it to an external app, and weixin: links the page navigates to are handed off the
 * same way. Each successful hand-off sets paymentState, so the first resume after a pause
 * broadcasts a close code and finishes. On destroy, non-empty params go to
 * AccountManager.confirmPayment.
 */
package com.pelvobex.gamesdk.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonWebChromeClient;
import com.pelvobex.gamesdk.util.HttpUtils;

import java.util.Map;

public class PelvoBexPurchaseActivity extends PelvoBexBaseWebActivity {

	private ImageView backButton;
	private TextView titleView;

	/**
	 * Each stays empty when its extra is absent; orderId is only stored, while a non-empty params
	 * triggers the payment confirmation in onDestroy.
	 */
	private String title = "";
	private String url = "";
	private String orderId = "";
	private String params = "";

	/**
	 * Set to weixinMarker only after startActivity succeeds for a weixin link, so a missing app
	 * leaves the page open on resume.
	 */
	private String paymentState = "";
	private String weixinMarker = "ToWechat";
	private boolean paused = false;


	@Override
	public int getLayoutResId() {
		return ActivityHelper.getLayoutResId("activity_pelvobex_purchase");
	}
	
	@Override
	public void readIntentData() {
		Intent intent = getIntent();
		if(intent!=null){
			if(intent.hasExtra("APPAAME_title")){
				this.title = intent.getStringExtra("APPAAME_title");
			}
			if(intent.hasExtra("APPAAME_url")){
				this.url = intent.getStringExtra("APPAAME_url");
			}
			if(intent.hasExtra("APPAAME_id")){
				this.orderId = intent.getStringExtra("APPAAME_id");
			}
			if(intent.hasExtra("APPAAME_params")){
				this.params = intent.getStringExtra("APPAAME_params");
			}
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		backButton = findView(ImageView.class,ActivityHelper.getIdResId("iv_back"));
		titleView = findView(TextView.class,ActivityHelper.getIdResId("tv_title"));
		getWebView().getSettings().setUseWideViewPort(true);
		getWebView().getSettings().setJavaScriptEnabled(true);
		CommonWebChromeClient client = new CommonWebChromeClient(this);
		getWebView().setWebChromeClient(client);
		getWebView().setWebViewClient(createWebViewClient());
		// Offline, the WebView is configured but nothing is loaded or launched.
		if(!HttpUtils.isNetworkAvailable(PelvoBexPurchaseActivity.this)){
			ActivityHelper.showToast(ActivityHelper.getStringResId("pelvobex_hint_has_not_network"));
			return;
		}

		// url must already be filled by readIntentData here; an empty url fails this test and goes
		// to loadUrl.
		if(url.startsWith("weixin:")){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				startActivity(intent);
				paymentState = weixinMarker;
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(PelvoBexPurchaseActivity.this, "未检测到微信客户端", Toast.LENGTH_SHORT).show();
			}
		} else {
			getWebView().loadUrl(url,buildHeaders());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 从微信支付返回后关闭页面. The first resume after onCreate comes before the app takes
		// focus, so only a resume that follows a pause closes the page.
		if (paused && weixinMarker.equals(paymentState)) {
			sendCloseBroadcast("", 27);
			finish();
		}
	}

	/**
	 * Referer replaces any value under that key in the map from buildExtraHeaders.
	 */
	protected Map<String, String> buildHeaders() {
		Map<String, String> extraHeaders = buildExtraHeaders();
		// 设置Referer
		extraHeaders.put("Referer", "http://site.example/");
		return extraHeaders;
	}

	@Override
	protected WebViewClient createWebViewClient() {
		return new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the link itself. An .apk link
				// opens outside, and both weixin branches launch the external app the same way,
				// with the second catching any other weixin: scheme.
				if (url.endsWith(".apk")) {
					// 下载 App 客户端
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				} else if (url.startsWith("weixin://wap/pay?")) {				
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
						paymentState = weixinMarker;
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(PelvoBexPurchaseActivity.this, "未检测到微信客户端", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else if(url.startsWith("weixin:")){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
						paymentState = weixinMarker;
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(PelvoBexPurchaseActivity.this, "未检测到微信客户端", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error instead of continuing.
				handler.cancel();
			}
		};
	}


	@Override
	public void setupViews() {
		titleView.setText(title);
	}

	private void sendCloseBroadcast(String userClose, int code) {
		Bundle bundle = new Bundle();
		bundle.putString("ordercode", "");
		// The inherited flag field picks the action: the two menu flags get the message action and
		// everything else gets the voucher-center action. Both carry 37, the given code and an
		// empty ordercode.
		String action = PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_VOUCHERCENTER");
		if("flag_menu".equals(flag) || "flag_manual_menu".equals(flag)){
			ActivityHelper.sendBroadcast(PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_MESSAGE_POSTFIX"),37, code, this, bundle);
		}else {
			ActivityHelper.sendBroadcast(action,37, code, this, bundle);
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks WebView history first, so only a page with no history leaves the activity.
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PelvoBexPurchaseActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy while params is set, whether the user tapped back, finished or the
		// page closed after a weixin return.
		if(!TextUtils.isEmpty(params)){
			AccountManager.getInstance().confirmPayment(params);
		}
	}
}
