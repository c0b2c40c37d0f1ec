/*
 * Posts one user id, encrypted, to the logout endpoint with the device request headers, and
 * returns without waiting for the reply.
 */
package app.pay;

import pelvobex.sdk.SdkConstants;
import app.network.HttpTask;
import app.network.PostRequest;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutRequest implements LogoutReporter {
	@Override
	public void sendUserId(String userId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The caller passes userId in plain form; it is posted encrypted as "user_id".
		userId= LoginSessionManager.getInstance().encryptString(userId);

		// The parameter was already replaced by its encrypted form, so only the encrypted id goes
		// into the form field.
		NameValuePair pair = new BasicNameValuePair("user_id", userId);
		params.add(pair);
		new PostRequest(null, SdkConstants.ApiUrl.LOG_OUT_URL, params,DeviceHeaderInfo.buildRequestHeader(),
				new HttpTask.ResultListener() {

					// The reply and any failure are ignored, so the caller gets no result.
					@Override
					public void onResult(JSONObject root) throws JSONException {
					}

					@Override
					public void onFailure() {

					}

				}, true);
	}

}
