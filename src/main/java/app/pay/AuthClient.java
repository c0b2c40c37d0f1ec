/*
 * Posts two device-related requests to fixed SDK endpoints and turns each reply into a callback on
 * the caller's listener. Each request is built with PostRequest, whose ResultListener wraps the
 * parsed JSON root in ApiResponse. A success status yields OnSuccess, an error status yields
 * OnError with the server's description, and a transport failure yields OnError with a fixed
 * message.
 */
package app.pay;

import pelvobex.sdk.SdkConstants;
import app.network.HttpTask;
import app.network.PostRequest;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both requests attach the header from DeviceHeaderInfo and hand the whole response root to the
 * listener, not an extracted payload.
 */
public class AuthClient implements AuthApi {
	private String tag = AuthClient.class.getName();

	/**
	 * The result reaches the caller only through the listener callbacks; a null listener is
	 * accepted and simply discards the result.
	 */
	@Override
	public void reportDevice(final OnRequestListener listener) {
		new PostRequest(null, SdkConstants.ApiUrl.DEVICE_URL,
				DeviceHeaderInfo.buildRequestHeader(),
				new HttpTask.ResultListener() {

					@Override
					public void onResult(JSONObject root)
							throws JSONException {
						ApiResponse apiResponse = new ApiResponse(root);
						if (apiResponse.isSuccess()) {
							if (null != listener)
								listener.OnSuccess(root);
						} else {
							if (null != listener)
								listener.OnError(apiResponse.getDesc());

						}

					}

					// There is no ApiResponse to read here, so the caller gets a fixed message
					// instead of a server description.
					@Override
					public void onFailure() {

						if (null != listener)
							listener.OnError("网络异常!");
					}

				}, true);
	}

	@Override
	public void checkAccount(final OnRequestListener listener) {
		// Same flow as reportDevice, but posted to CHECK_URL.
		new PostRequest(null, SdkConstants.ApiUrl.CHECK_URL,
				DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
					@Override
					public void onResult(JSONObject root)
							throws JSONException {
						ApiResponse apiResponse = new ApiResponse(root);
						if (apiResponse.isSuccess()) {
							if (null != listener)
								listener.OnSuccess(root);
						} else {
							if (null != listener)
								listener.OnError(apiResponse.getDesc());
						}
					}

					@Override
					public void onFailure() {
						if (null != listener)
							listener.OnError("网络异常!");
					}
				}, true);
	}

}
