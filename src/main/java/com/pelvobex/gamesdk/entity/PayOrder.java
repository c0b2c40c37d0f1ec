/*
 * Parses a payment order reply. After the envelope fields, it reads a payment sign, channel,
 * finish value, refresh value and order id as strings from the data object.
 */
package com.pelvobex.gamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder extends ApiResponse{

	public static final String KEY_PAY_SIGN="pay_sign";
	public static final String KEY_PAY_CHANNEL="pay_channel";
	public static final String KEY_PAY_FINISH="pay_finish";
	public static final String KEY_REFRESH="refresh";
	public static final String KEY_ORDER_ID="order_id";
	
	private String paySign;
	private String payChannel;
	private String payFinish;
	private String refresh;
	private String orderId;
	
	// 标识常量
	public final String flagOne = "1";
	public final String flagOneB = "1";
	public final String flagZero = "0";
	public final String flagOneC = "1";
	public final String flagTwo = "2";
	public final String flagThree = "3";
	public final String flagFour = "4";
	public final String flagFive = "5";
	public final String flagNine = "9";
	public final String flagTen = "10";
	public final String flagTwelve = "12";
	

	public PayOrder() {
		super();
	}

	public PayOrder(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		super.fromJson(jsonObject);
		// Only JSONException is caught below. A reply without a data object leaves data null, and
		// the NullPointerException propagates out of the constructor.
		JSONObject data = getData(jsonObject);
		try {
			// getString throws on a missing key, so fields fill in order until the first absent
			// one. A reply without refresh keeps paySign, payChannel and payFinish but leaves
			// refresh and orderId null.
			paySign = data.getString(KEY_PAY_SIGN);
			payChannel = data.getString(KEY_PAY_CHANNEL);
			payFinish = data.getString(KEY_PAY_FINISH);
			refresh = data.getString(KEY_REFRESH);
			orderId = data.getString(KEY_ORDER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPaySign() {
		return paySign;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public String getPayFinish() {
		return payFinish;
	}

	public String getRefresh() {
		return refresh;
	}

	public String getOrderId() {
		return orderId;
	}

	
}
