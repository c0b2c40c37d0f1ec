/*
 * Implements BaseRequestModel as five form POSTs. Each method encrypts every value through
 * ZsSdkData.getInstance().encryptParams, pairs it with a form key, and hands the list, an
 * Extra.URL endpoint and the ParamsHelper.getUserHeader() headers to a new EventHandler2Post.
 * Every method judges the reply with ApiResponse in an identical anonymous handler, so any change
 * to success or error reporting has to be made in all five. The class keeps no state between calls
 * beyond its TAG string.
 */
package com.pelvobex.zssdk.model;

import android.app.Activity;

import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.zssdk.data.CommonEventHandler;
import com.pelvobex.zssdk.data.EventHandler2Post;
import com.pelvobex.zssdk.extra.ZsOrderInfo;
import com.pelvobex.zssdk.listener.OnRequestListener;
import com.pelvobex.zssdk.utils.Extra;
import com.pelvobex.zssdk.utils.ParamsHelper;
import com.pelvobex.zssdk.utils.ZsSdkData;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestModel implements BaseRequestModel {

	/**
	 * TAG holds the fully qualified name of this class.
	 */
	private String TAG = RequestModel.class.getName();

	/**
	 * 初始化
	 */
	@Override
	public void initDevice(Activity activity, String appID, String appKey, final OnRequestListener listener) {
		ArrayList<NameValuePair> params = new ArrayList<>();
		// 初始化参数
		String launch_behind = ZsSdkData.getInstance().encryptParams("1");
		// The init form carries a single field, whose value is the encrypted constant "1".
		params.add(new BasicNameValuePair("launch_behind", launch_behind));
		// Success is decided by ApiResponse. On success the listener gets the whole response
		// object. On failure it gets only the entity description, and a transport exception gives
		// the fixed text "网络异常" instead.
		new EventHandler2Post(null, Extra.URL.DeviceInit, params, ParamsHelper.getUserHeader(),
				new CommonEventHandler.ResultHandlerInEvent() {
					@Override
					public void doResultHanler(JSONObject result) throws JSONException {
						// isSuccess() alone picks the branch. doResultHanler is declared to throw
						// JSONException, so a parsing error propagates to its caller instead of
						// reaching the listener here.
						ApiResponse entity = new ApiResponse(result);
						if (entity.isSuccess()) {
							// A null listener is allowed; the outcome is then discarded.
							if (listener != null)
								listener.OnSuccess(result);
						} else {
							if (listener != null) {
								listener.OnError(entity.getDesc());
							}
						}
					}

					@Override
					public void doExceptionHandler() {
						if (listener != null) {
							listener.OnError("网络异常");
						}
					}
				}, true);
	}

	/**
	 * 登录
	 */
	@Override
	public void login(Activity activity, String userToken, String userId, String userPhone,
			final OnRequestListener listener) {

		// The login form carries three encrypted fields: token, user ID and phone.
		ArrayList<NameValuePair> params = new ArrayList<>();
		// 添加登录参数
		String user_token = ZsSdkData.getInstance().encryptParams(userToken);
		String user_id = ZsSdkData.getInstance().encryptParams(userId);
		String user_mobile = ZsSdkData.getInstance().encryptParams(userPhone);
		params.add(new BasicNameValuePair("user_token", user_token));
		params.add(new BasicNameValuePair("user_id", user_id));
		// userPhone is sent under the form key user_mobile, not under its parameter name.
		params.add(new BasicNameValuePair("user_mobile", user_mobile));
		// Same ApiResponse handling as initDevice; only the endpoint, Extra.URL.UserLogin, and the
		// form differ.
		new EventHandler2Post(null, Extra.URL.UserLogin, params, ParamsHelper.getUserHeader(),
				new CommonEventHandler.ResultHandlerInEvent() {
					@Override
					public void doResultHanler(JSONObject result) throws JSONException {
						ApiResponse entity = new ApiResponse(result);
						if (entity.isSuccess()) {
							if (listener != null)
								listener.OnSuccess(result);
						} else {
							if (listener != null) {
								listener.OnError(entity.getDesc());
							}
						}
					}

					@Override
					public void doExceptionHandler() {
						if (listener != null) {
							listener.OnError("网络异常");
						}
					}
				}, true);
	}

	@Override
	public void userReport(final OnRequestListener listener) {
		// Unlike the other methods, this one uses the EventHandler2Post constructor without a
		// parameter list. It is given no form fields of its own, only the endpoint, the user
		// headers and the handler.
		new EventHandler2Post(null, Extra.URL.RoleReport, ParamsHelper.getUserHeader(),
				new CommonEventHandler.ResultHandlerInEvent() {
					@Override
					public void doResultHanler(JSONObject result) throws JSONException {
						ApiResponse entity = new ApiResponse(result);
						// Success here depends only on ApiResponse, exactly as for the calls that
						// send a form.
						if (entity.isSuccess()) {
							if (listener != null)
								listener.OnSuccess(result);
						} else {
							if (listener != null) {
								listener.OnError(entity.getDesc());
							}
						}
					}

					@Override
					public void doExceptionHandler() {
						if (listener != null) {
							listener.OnError("网络异常");
						}
					}
				}, true);
	}

	/**
	 * 玩家下单参数
	 */
	@Override
	public void loadOrder(Activity activity, ZsOrderInfo orderInfo, final OnRequestListener listener) {
		// orderInfo is dereferenced without a check, so a null order throws NullPointerException
		// before any request is built.
		ArrayList<NameValuePair> params = new ArrayList<>();
		// 添加下单参数
		String pay_order_id = ZsSdkData.getInstance().encryptParams(orderInfo.getOrderID());
		String pay_goods_id = ZsSdkData.getInstance().encryptParams(orderInfo.getGoodsID());
		String pay_goods_name = ZsSdkData.getInstance().encryptParams(orderInfo.getGoodsName());
		// getGoodsAccount() supplies the value that is sent as pay_goods_count.
		String pay_goods_count = ZsSdkData.getInstance().encryptParams(orderInfo.getGoodsAccount());
		String pay_goods_price = ZsSdkData.getInstance().encryptParams(orderInfo.getGoodsPrices());
		String pay_goods_unit = ZsSdkData.getInstance().encryptParams(orderInfo.getGoodsUnit());
		String pay_callback_url = ZsSdkData.getInstance().encryptParams(orderInfo.getCallbackUrl());
		String pay_ext = ZsSdkData.getInstance().encryptParams(orderInfo.getExtraParams());
		params.add(new BasicNameValuePair("pay_order_id", pay_order_id));
		// The form key is pay_goods_code, although the local variable is named pay_goods_id.
		params.add(new BasicNameValuePair("pay_goods_code", pay_goods_id));
		params.add(new BasicNameValuePair("pay_goods_name", pay_goods_name));
		params.add(new BasicNameValuePair("pay_goods_count", pay_goods_count));
		params.add(new BasicNameValuePair("pay_goods_price", pay_goods_price));
		params.add(new BasicNameValuePair("pay_goods_unit", pay_goods_unit));
		params.add(new BasicNameValuePair("pay_callback_url", pay_callback_url));
		params.add(new BasicNameValuePair("pay_ext", pay_ext));
		// The eight encrypted order fields are posted to Extra.URL.PayReport with the same result
		// handling as the other calls.
		new EventHandler2Post(null, Extra.URL.PayReport, params, ParamsHelper.getUserHeader(),
				new CommonEventHandler.ResultHandlerInEvent() {
					@Override
					public void doResultHanler(JSONObject result) throws JSONException {
						ApiResponse entity = new ApiResponse(result);
						if (entity.isSuccess()) {
							if (listener != null)
								listener.OnSuccess(result);
						} else {
							if (listener != null) {
								listener.OnError(entity.getDesc());
							}
						}
					}

					@Override
					public void doExceptionHandler() {
						if (listener != null) {
							listener.OnError("网络异常");
						}
					}
				}, true);
	}

	@Override
	public void logout(String userId, final OnRequestListener listener) {

		ArrayList<NameValuePair> params = new ArrayList<>();
		// 添加登出参数
		String user_id = ZsSdkData.getInstance().encryptParams(userId);
		// The logout form carries only the encrypted user ID; no token goes with it.
		params.add(new BasicNameValuePair("user_id", user_id));
		new EventHandler2Post(null, Extra.URL.UserLogout, params, ParamsHelper.getUserHeader(),
				new CommonEventHandler.ResultHandlerInEvent() {
					@Override
					public void doResultHanler(JSONObject result) throws JSONException {
						// Logout success or failure is decided solely by ApiResponse.isSuccess(),
						// as in the other four methods.
						ApiResponse entity = new ApiResponse(result);
						if (entity.isSuccess()) {
							if (listener != null)
								listener.OnSuccess(result);
						} else {
							if (listener != null) {
								listener.OnError(entity.getDesc());
							}
						}
					}

					@Override
					public void doExceptionHandler() {
						if (listener != null) {
							listener.OnError("网络异常");
						}
					}
				}, true);
	}

}
