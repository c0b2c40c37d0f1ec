/*
 * Base for one-shot HTTP calls: subclasses set url, params, user agent, result handler and the
 * encryption flag, then call one of the exec methods, which run the subclass's doRequest on a new
 * thread. The response body becomes a JSONObject, either parsed directly or decoded with the app
 * key, and a failure is replaced by a JSON built by createSendFailJSON, so the result handler
 * normally gets a non-null object. The result callback runs on that worker thread; only exceptions
 * thrown while building or delivering the result are posted to a main-looper Handler, which calls
 * doExceptionHandler.
 */
package com.pelvobex.zssdk.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.JsonCodec;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.zssdk.ZsHelper;
import com.pelvobex.zssdk.utils.Extra;
import com.pelvobex.zssdk.utils.Helper;
import com.pelvobex.zssdk.utils.NetworkHelper;
import com.pelvobex.zssdk.utils.ZsSdkData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用Handler
 * 
 */
public abstract class CommonEventHandler {
	private static final String  TAG = CommonEventHandler.class.getSimpleName();
	String mEncodePrefix = "0";
	int mRandomStringLength = 0; // 随机串长度
	Handler eventHandler;
	// 显示数据的Handler
	ResultHandlerInEvent resultHandler;
	// 请求参数
	ArrayList<NameValuePair> params;
	String url;

	String useragent1;
	

	/**
	 * When true (the default), getResultJson decodes the body with JsonCodec and the app key; when
	 * false it parses the body as plain JSON.
	 */
	boolean isEncrypt = true;//默认需要加密

	// 初始化Handler
	{
		// This instance initializer runs before any subclass constructor body, so the handler
		// exists before a constructor starts a request. It is bound to the main looper, so
		// doExceptionHandler runs on the UI thread; messages with any other what are ignored.
		eventHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (Extra.MessageKey.EVENT_EXCEPTION == msg.what) {
					// 处理异常
					resultHandler.doExceptionHandler();
				}
			};
		};
	}

	/**
	 * http请求
	 * 
	 * @return
	 * @throws Exception
	 */
	public abstract HttpResponse doRequest() throws Exception;
	public abstract HttpResponse doRequestNoparams() throws Exception;

	public abstract HttpResponse doRequest(String url) throws Exception;

	/**
	 * 执行http请求
	 */
	public void execRequest() {
		new Thread() {
			public void run() {
				super.run();
				HttpResponse response = null;
				JSONObject result = null;
				try {
					// If this throws, result is preset to a timeout or failure JSON and response
					// stays null, so both checks below are skipped and that JSON goes straight to
					// the handler.
					response = doRequest();
				} catch (Exception ex) {
					try {
						ex.printStackTrace();
						SdkLog.error(TAG,"http error msg"+ex.getMessage());
						result = getErrorJson(ex);
					} catch (Exception e) {
						// Reached only if building the error JSON itself failed; the handler then
						// gets doExceptionHandler instead of a result.
						sendMessage(Extra.MessageKey.EVENT_EXCEPTION, e);
						e.printStackTrace();
						return;
					}
				}
				try {
					// Holds the HTTP status as text, e.g. "500", appended to the failure message;
					// stays empty when there is no response.
					String code = "";
					if (Helper.isNotNull(response)) {
						code += response.getStatusLine().getStatusCode();
					}
					if (Helper.isNotNull(response) && NetworkHelper.isHttpResponseSuccess(response)) {
						String resultStr = NetworkHelper.getHttpResponseString(response);
						result = getResultJson(resultStr);
					} else if (Helper.isNull(result)) {
						if (response != null) {
							SdkLog.error(TAG, "response is error:" + response.toString());
						}
						result = createSendFailJSON(ActivityHelper
								.getString(ActivityHelper.getStringResId("ZsSdk_hint_http_request_fail"))
								+ code);
						showRequestError(result);
					}
					if (Helper.isNull(result)) {
						SdkLog.error(TAG, "result is is nulll:" + response.toString());
						result = createSendFailJSON(ActivityHelper
								.getString(ActivityHelper.getStringResId("ZsSdk_hint_http_request_fail"))
								+ code);
						showRequestError(result);
					}
					// Called on this worker thread, not the main thread; an exception from it is
					// posted to eventHandler.
					resultHandler.doResultHanler(result);
				} catch (Exception e) {
					sendMessage(Extra.MessageKey.EVENT_EXCEPTION, e);
					e.printStackTrace();
				}
			};
		}.start();

	}
	/**
	 * Same flow as execRequest, but sends through doRequestNoparams.
	 */
	public void execRequestNoresponse() {
		new Thread() {
			public void run() {
				super.run();
				HttpResponse response = null;
				JSONObject result = null;
				try {
					response = doRequestNoparams();
					if(response==null){
						SdkLog.error(TAG, "response is null");
					}
				} catch (Exception ex) {
					try {
						ex.printStackTrace();
						SdkLog.error(TAG,"http error msg"+ex.getMessage());
						result = getErrorJson(ex);
					} catch (Exception e) {
						sendMessage(Extra.MessageKey.EVENT_EXCEPTION, e);
						SdkLog.error(TAG, "requesr error: "+e);
						e.printStackTrace();
						return;
					}
				}
				try {
					String code = "";
					if (Helper.isNotNull(response)) {
						code += response.getStatusLine().getStatusCode();
					}
					if (Helper.isNotNull(response) && NetworkHelper.isHttpResponseSuccess(response)) {
						String resultStr = NetworkHelper.getHttpResponseString(response);
						result = getResultJson(resultStr);
					} else if (Helper.isNull(result)) {
						if(response!=null) {
							SdkLog.error(TAG, "response is error:" + response.toString());
						}
						result = createSendFailJSON(ActivityHelper
								.getString(ActivityHelper.getStringResId("ZsSdk_hint_http_request_fail"))
								+ code);
						showRequestError(result);
					}
					if (Helper.isNull(result)) {
						SdkLog.error(TAG, "result is is nulll:" + response.toString());
						result = createSendFailJSON(ActivityHelper
								.getString(ActivityHelper.getStringResId("ZsSdk_hint_http_request_fail"))
								+ code);
						showRequestError(result);
					}
					resultHandler.doResultHanler(result);
				} catch (Exception ex) {
					sendMessage(Extra.MessageKey.EVENT_EXCEPTION, ex);
					SdkLog.error(TAG, "requesr error: "+ex);
					ex.printStackTrace();
				}
			};
		}.start();
	}

	public void showRequestError(JSONObject result) {
		if (result == null) {
			return;
		}
		new ApiResponse(result);
	}

	public void execRequest(final String[] urls) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				JSONObject result = null;
				try {
					// URLs are tried in order and the loop stops at the first success; an
					// exception from any call ends the loop, so later URLs are not tried and the
					// failure JSON below is sent.
					for (int i = 0; i < urls.length; i++) {
						HttpResponse response = doRequest(urls[i]);
						if (Helper.isNotNull(response) && NetworkHelper.isHttpResponseSuccess(response)) {
							String resultStr = NetworkHelper.getHttpResponseString(response);
							result = getResultJson(resultStr);
							Log.e(TAG, "------result:" + result);
							break;
						}
					}
				} catch (Exception e) {
					try {
						e.printStackTrace();
						SdkLog.error(TAG, "error msg" + e.getMessage());
					} catch (Exception e1) {
						sendMessage(Extra.MessageKey.EVENT_EXCEPTION, e1);
						e1.printStackTrace();
						return;
					}
				}
				try {
					if (Helper.isNull(result)) {
						// Unlike the single-URL path, this message carries no status code.
						result = createSendFailJSON(ActivityHelper
								.getString(ActivityHelper.getStringResId("ZsSdk_hint_http_request_fail")));
					}
					resultHandler.doResultHanler(result);
				} catch (Exception e) {
					sendMessage(Extra.MessageKey.EVENT_EXCEPTION, e);
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * The three timeout exception types map to the timeout hint; every other exception maps to the
	 * generic request-failure hint.
	 */
	private JSONObject getErrorJson(Exception ex) {
		JSONObject result;
		// 区分网络超时与其他异常
		if (((ex instanceof TimeoutException) || (ex instanceof ConnectTimeoutException) || (ex instanceof SocketTimeoutException))) {
			result = createSendFailJSON(ActivityHelper
					.getString(ActivityHelper.getStringResId("ZsSdk_hint_http_request_timeout")));
		} else {
			result = createSendFailJSON(ActivityHelper
					.getString(ActivityHelper.getStringResId("ZsSdk_hint_http_request_fail")));
		}
		return result;
	}

	/**
	 * 创建提示发送失败的JSON
	 * 
	 * @return
	 */
	public static JSONObject createSendFailJSON(String desc) {
		// Wraps the given text in an ApiResponse and returns its JSON form.
		return new ApiResponse(0, desc, 1).toJson();
	}

	private JSONObject getResultJson(String resultStr) {
		JSONObject jsonObject = null;


		if (!isEncrypt) {
			try {
				jsonObject = new JSONObject(resultStr);
			} catch (Exception e) {
				e.printStackTrace();
				jsonObject = createSendFailJSON(ActivityHelper
						.getString(ActivityHelper.getStringResId("ZsSdk_hint_http_request_fail")));
			}
		} else {
			jsonObject = JsonCodec.fetchJson(resultStr, ZsSdkData.getInstance().getAppKey());
			// A null from the decoder becomes the generic failure JSON.
			if (Helper.isNull(jsonObject)) {
				jsonObject = createSendFailJSON(ActivityHelper
						.getString(ActivityHelper.getStringResId("ZsSdk_hint_http_request_fail")));
			} else {
				// 如果弹提示
				ApiResponse entity = new ApiResponse(jsonObject);
				// The dialog is shown only when a global application context exists and the
				// decoded response asks for one; it is called from the worker thread running
				// getResultJson.
				if (ActivityHelper.getGlobalApplicationContext() != null) {
					if (entity.isDialog()) {
						SdkLog.error("TAG","showToast");
						ZsHelper.getInstance().showdialog(entity.getDesc());
					}
				}
			}
		}
		return jsonObject;
	}

	/**
	 * 交给Handler处理
	 * 
	 * @param code
	 * @param obj
	 */
	public void sendMessage(int code, Object obj) {
		// obtainMessage returns a pooled Message already targeted at eventHandler; obj is left
		// unset when null.
		Message message = eventHandler.obtainMessage();
		message.what = code;
		if (obj != null) {
			message.obj = obj;
		}
		eventHandler.sendMessage(message);
	}

	/**
	 * Handler处理接口
	 * 
	 * 
	 */
	public interface ResultHandlerInEvent {
		/**
		 * 处理被前面加密的Http结果
		 * 
		 * @param resultJson
		 * @throws JSONException
		 */
		void doResultHanler(JSONObject resultJson) throws JSONException;

		/**
		 * 异常Handler
		 */
		void doExceptionHandler();
	}

}
