/*
 * A WebChromeClient that shows JavaScript alerts as native dialogs. It also copies the page title
 * and load progress into views the caller may attach. Those views are set after construction
 * through setTitleView and setProgressBar. Until they are set, title and progress updates change
 * nothing.
 */
package com.pelvobex.gamesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CommonWebChromeClient extends WebChromeClient {

	Activity activity;
	private Context context;
	private ProgressBar progressBar;
	private TextView titleView;

	public CommonWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returning true tells the WebView the alert is handled here. The page's script stays blocked
	 * until result.confirm() runs, and only the positive button calls it. setCancelable(false)
	 * stops the user closing the dialog by pressing back or tapping outside without confirming.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle("");
		builder.setMessage(message);
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		});

		builder.setCancelable(false);
		builder.create();
		builder.show();

		return true;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// An empty title leaves the text already in the view.
		if (!TextUtils.isEmpty(title) && titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * A null argument is ignored, so a bar set earlier stays attached.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		if (progressBar != null) {
			this.progressBar = progressBar;
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Only a value of exactly 100 hides the bar. Any other value, such as 45, shows it and
		// sets its progress to 45.
		if (newProgress == 100) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		} else {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}
	}

	public void setTitleView(TextView tv) {
		this.titleView = tv;
	}

}
