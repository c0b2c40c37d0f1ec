/*
 * Base for HTTP calls that run off the main thread. A subclass stores url, params, header and
 * listener, then calls one of three execute methods. Each starts a new thread that calls the
 * matching perform method and turns the reply into a JSONObject, either plain or decoded by
 * JsonCodec with the session cipher key. Failed requests become error objects from
 * createErrorObject. The result goes to listener.onResult on that worker thread. Exceptions that
 * escape are posted to a main-looper handler, which calls onFailure.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.HttpUtils;
import com.pelvobex.gamesdk.util.JsonCodec;
import com.pelvobex.gamesdk.util.SdkLog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import pelvobex.sdk.SdkConstants.StatusCodes;

//This class will store and manage web service calls

public abstract class HttpTask {

	private static final String TAG = HttpTask.class.getSimpleName();

	String url;
	ArrayList<NameValuePair> params;
	ResultListener listener;
	String requestHeader;
	String resultCode = "0";
	int retryCount = 0;
	/**
	 * Defaults to true, so subclasses that never set it decode replies through JsonCodec in
	 * parseResponse.
	 */
	boolean encrypted = true;

	/**
	 * Bound to the main looper, so onFailure runs on the UI thread, whereas onResult is called on
	 * the worker thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// -8888: the request could not be completed
			if (StatusCodes.EVENT_EXCEPTION == msg.what) {
				listener.onFailure();
			}
		}
	};


	/**
	 * Without a usable reply, the listener gets the request-fail hint with the HTTP status
	 * appended. A 500 reply gives the hint followed by "500". With no reply at all, nothing is
	 * appended, and a timeout gives the timeout hint instead.
	 */
	public void executeAsync() 	{

		// Each call starts a new thread that reads the fields, so they must already be set.
		new Thread() {

			public void run() {

				//execute heavy task here
				super.run();

				HttpResponse response = null;
				JSONObject error = null;

				try {

					response = performRequest();

				} catch (Exception e) {
					try {
						e.printStackTrace();
						SdkLog.error(TAG, "http error msg" + e.getMessage());
						// If building the error object throws, failure goes to the main thread and
						// this thread ends. Otherwise processing continues with a null response,
						// and the listener gets that error object.
						error = buildErrorResponse(e);
					} catch (Exception e2) {
						postMessage(StatusCodes.EVENT_EXCEPTION, e2);
						e2.printStackTrace();
						return;
					}

				}

				try {

					String sc = "";
					//解析Response中的StateCode值
					JSONObject result = null;

					if (CommonUtil.isNotNull(response))
						sc = response.getStatusLine().getStatusCode() + "";

					if (CommonUtil.isNotNull(response)
							&& HttpUtils.isResponseOk(response)) {
						String respStr = HttpUtils.getResponseText(response);
						result = parseResponse(respStr);
					} else {
						SdkLog.error(TAG, "response is error:" + response);
						// An error built from a thrown exception takes precedence over the
						// status-code message.
						result = error != null ? error : createErrorObject(ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_hint_http_request_fail")) + sc);
						showErrorDialog(result);
					}

					if(CommonUtil.isNull(result)){
						SdkLog.error(TAG, "result is is nulll:" + response.toString());
						result = createErrorObject(ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_hint_http_request_fail")) + sc);
						showErrorDialog(result);
					}

					// If onResult throws, the catch below still posts EVENT_EXCEPTION, so the
					// listener can receive onFailure after onResult.
					listener.onResult(result);

				} catch (Exception e) {
					postMessage(StatusCodes.EVENT_EXCEPTION, e);
					e.printStackTrace();
				}
			}
		}.start();
	}


	/**
	 * Same flow as executeAsync, but it sends through performRequestNoParams and guards its
	 * logging against a null reply.
	 */
	public void executeAsyncNoParams() 	{

		new Thread() {

			public void run() {

				//execute heavy task here
				super.run();
				HttpResponse response = null;
				JSONObject error = null;

				try {
					response = performRequestNoParams();
					if(response==null) SdkLog.error(TAG,"response is null");
				} catch (Exception e) {
					try {
						e.printStackTrace();
						SdkLog.error(TAG, "http error msg" + e.getMessage());
						error = buildErrorResponse(e);
					} catch (Exception e2) {
						postMessage(StatusCodes.EVENT_EXCEPTION, e2);
						SdkLog.error(TAG, "requesr error: "+ e2);
						e2.printStackTrace();
						return;
					}

				}

				try {

					String sc = "";
					//解析Response中的StateCode值
					JSONObject result = null;

					if (CommonUtil.isNotNull(response))
						sc = response.getStatusLine().getStatusCode() + "";

					if (CommonUtil.isNotNull(response)
							&& HttpUtils.isResponseOk(response)) {
						String respStr = HttpUtils.getResponseText(response);
						result = parseResponse(respStr);
					} else {
						if(response!=null) SdkLog.error(TAG, "response is error:" + response.toString());
						result = error != null ? error : createErrorObject(ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_hint_http_request_fail")) + sc);
						showErrorDialog(result);
					}

					if(CommonUtil.isNull(result)){
						SdkLog.error(TAG, "result is is nulll:" + response.toString());
						result = createErrorObject(ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_hint_http_request_fail")) + sc);
						showErrorDialog(result);
					}

					listener.onResult(result);

				} catch (Exception e) {
					postMessage(StatusCodes.EVENT_EXCEPTION, e);
					SdkLog.error(TAG, "requesr error: "+ e);
					e.printStackTrace();
				}
			}
		}.start();
	}


	/**
	 * Shows the reply's description only when it is not a success, its dialog flag is set and an
	 * application context exists. A null result does nothing.
	 */
	public void showErrorDialog(JSONObject result){
		if (result == null) {
			return;
		}

		ApiResponse response = new ApiResponse(result);

		if (!response.isSuccess() && response.isDialog()) {
			if (ActivityHelper.getGlobalApplicationContext() != null)
				PelvoBex.getInstance().showDialog(response.getDesc());
		}
	}


	/**
	 * Tries the URLs in order. For {A, B, C}: if A returns a non-OK status, i becomes 1 and B is
	 * tried. If B then throws, the fail hint is delivered and C is never tried. An empty array
	 * delivers the fail hint at once.
	 */
	public void executeFallback(final String[] urls) {

		new Thread() {

			public void run() {

				//execute heavy task here
				super.run();

				// urls that give no usable response are skipped; the first usable
				// response, or the error from a failed attempt, is delivered
				int i = 0;
				while (true) {
					JSONObject result = null;

					try {
						if (i < urls.length) {
							HttpResponse resp = performRequestFor(urls[i]);
							if (!CommonUtil.isNotNull(resp)
									|| !HttpUtils.isResponseOk(resp)) {
								i++;
								continue;
							}
							String respStr = HttpUtils.getResponseText(resp);
							result = parseResponse(respStr);
						}

					} catch (Exception e) {
						// Only logging sits in this try. If logging throws, failure is posted and
						// the thread ends. Otherwise result stays null and the fail hint is
						// delivered below, so an exception on one URL ends the loop without trying
						// the rest.
						try {
							e.printStackTrace();
							SdkLog.error(TAG, "error msg" + e.getMessage());
						} catch (Exception e2) {
							postMessage(StatusCodes.EVENT_EXCEPTION, e2);
							e2.printStackTrace();
							return;
						}

					}

					try {
						// Null here when every URL was skipped, the array is empty or an attempt
						// threw. Unlike executeAsync, no status code is appended to this hint.
						if (CommonUtil.isNull(result)) {
							result = createErrorObject(ActivityHelper
									.getString(ActivityHelper
											.getStringResId("pelvobex_hint_http_request_fail")));
						}

						listener.onResult(result);
					} catch (Exception e) {
						postMessage(StatusCodes.EVENT_EXCEPTION, e);
						e.printStackTrace();
					}
					return;
				}
			}
		}.start();
	}

	private JSONObject buildErrorResponse(Exception e) {

		// The three timeout types give the timeout hint; every other exception gives the generic
		// fail hint.
		if ((e instanceof TimeoutException)
				|| (e instanceof ConnectTimeoutException)
				|| e instanceof SocketTimeoutException) {
			return createErrorObject(ActivityHelper.getString(ActivityHelper
					.getStringResId("pelvobex_hint_http_request_timeout")));

		}

		return createErrorObject(ActivityHelper.getString(ActivityHelper
				.getStringResId("pelvobex_hint_http_request_fail")));

	}

	/**
	 * Wraps msg in an ApiResponse and returns its JSON form, so showErrorDialog and listeners can
	 * read it back through ApiResponse like a server reply.
	 */
	public static JSONObject createErrorObject(String msg) {
		ApiResponse response = new ApiResponse(
				0, msg,
				1);

		return response.toJson();
	}

	/**
	 * Never returns null. Plain JSON that fails to parse, or a payload JsonCodec cannot decode
	 * with the session cipher key, becomes a fail-hint object.
	 */
	private JSONObject parseResponse(String strResp) {
		JSONObject result = null;
		if (!encrypted) {
			try {
				result = new JSONObject(strResp);
			} catch (Exception ex) {
				ex.printStackTrace();
				result = HttpTask.createErrorObject(ActivityHelper
						.getString(ActivityHelper
								.getStringResId("pelvobex_hint_http_request_fail")));
			}

		} else{
			result = JsonCodec
					.fetchJson(strResp, LoginSessionManager.getInstance().getCipherKey());


			if (CommonUtil.isNull(result)) {
				result = createErrorObject(ActivityHelper
						.getString(ActivityHelper
								.getStringResId("pelvobex_hint_http_request_fail")));

			} else {
				ApiResponse response = new ApiResponse(result);

				// Unlike showErrorDialog, this shows the description whenever the dialog flag is
				// set, whether the reply is a success or not.
				if (ActivityHelper.getGlobalApplicationContext() != null && response.isDialog()) {
					PelvoBex.getInstance().showDialog(response.getDesc());
				}
			}
		}

		return result;
	}

	public abstract HttpResponse performRequest() throws Exception;

	public abstract HttpResponse performRequestNoParams() throws Exception;

	public abstract HttpResponse performRequestFor(String url) throws Exception;

	public interface ResultListener {
		public void onResult(JSONObject response) throws JSONException;

		public void onFailure();
	}

	/**
	 * Messages are obtained from and sent to the main-looper handler. obj is attached only when
	 * non-null, and that handler reads just what.
	 */
	public void postMessage(int what, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;

		if (obj != null)
			msg.obj = obj;

		handler.sendMessage(msg);
	}




}
