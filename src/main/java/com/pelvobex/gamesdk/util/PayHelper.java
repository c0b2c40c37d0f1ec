/*
 * Sends payment requests for one Activity. The payViaChannel methods pass pay data to
 * UnifyPayPlugin, each with its own fixed channel code. payViaUppayAssist starts UPPayAssistEx
 * with the trade number read from a JSON string. handleActivityResult takes the result intent and
 * reads its "pay_result" extra.
 */
package com.pelvobex.gamesdk.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {
	private Activity activity;

	public PayHelper(Activity activity) {
		this.activity = activity;
		checkActivity();
	}

	public void checkActivity() {
		if (activity == null)
			return;
	}

	@Deprecated
	private void payViaChannel01(String payData) {
		UnifyPayRequest msg = new UnifyPayRequest();
		msg.payChannel = "01";
		msg.payData = payData;
		UnifyPayPlugin.getInstance(activity).sendPayRequest(msg);
	}

	/**
	 * Empty pay data is logged and dropped without sending. Results reaching the listener set here
	 * are only logged.
	 */
	public void payViaChannel02(String payData) {
		if (TextUtils.isEmpty(payData)) {
			SdkLog.error("TAG", "pay_sign = null");
			return;
		}
		UnifyPayRequest msg = new UnifyPayRequest();
		msg.payChannel = "02";
		msg.payData = payData;
		UnifyPayPlugin.getInstance(activity).sendPayRequest(msg);
		UnifyPayPlugin.getInstance(activity).setListener(new UnifyPayListener() {
			@Override
			public void onResult(String respCode, String respMessage) {
				SdkLog.debug("TAG", "");
			}
		});
	}

	public void payViaChannel04(String payData) {
		if (TextUtils.isEmpty(payData)) {
			SdkLog.error("TAG", "pay_sign = null");
			return;
		}
		UnifyPayRequest msg = new UnifyPayRequest();
		msg.payChannel = "04";
		msg.payData = payData;
		UnifyPayPlugin.getInstance(activity).sendPayRequest(msg);
		UnifyPayPlugin.getInstance(activity).setListener(new UnifyPayListener() {
			@Override
			public void onResult(String respCode, String respMessage) {
				SdkLog.debug("TAG", "");
			}
		});
	}

	/**
	 * Unlike channels 02 and 04, this sends the data without an emptiness check and sets no
	 * listener.
	 */
	public void payViaChannel03(String payData) {
		UnifyPayRequest msg = new UnifyPayRequest();
		msg.payChannel = "03";
		msg.payData = payData;
		UnifyPayPlugin.getInstance(activity).sendPayRequest(msg);
	}

	/**
	 * If the JSON does not parse or lacks "tn", tradeNo stays "" and payment is still started with
	 * that empty value.
	 */
	public void payViaUppayAssist(String json) {

		String tradeNo = "";
		try {
			JSONObject jb = new JSONObject(json);
			tradeNo = jb.getString("tn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		UPPayAssistEx.startPay(activity, null, null, tradeNo, "00");
		Log.d("test", "" + tradeNo);

	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("ddebug", "---onActivityResult---");
		// A result with no intent is ignored. Otherwise the intent must carry an extras bundle
		// with "pay_result", or the calls below throw.
		if (data == null) {
			return;
		}

		Bundle bundle = data.getExtras();
		String message = bundle.getString("pay_result");
		if (!message.equalsIgnoreCase("success") && !message.equalsIgnoreCase("fail")) {
			message.equalsIgnoreCase("cancel");
		}

	}

	public void release() {
	}
}
