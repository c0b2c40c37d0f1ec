/*
 * Callback pair that RequestModel invokes for every request: the reply JSON, or an error message.
 */
package com.pelvobex.zssdk.listener;

import org.json.JSONObject;

public interface OnRequestListener {

	void OnSuccess(JSONObject obj);

	void OnError(String errorMsg);
}
