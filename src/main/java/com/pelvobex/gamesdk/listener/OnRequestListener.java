/*
 * Request callback: parsed JSON on success, error text on failure.
 */
package com.pelvobex.gamesdk.listener;

import org.json.JSONObject;

public interface OnRequestListener {
    void OnSuccess(JSONObject jsonObject);

    void OnError(String errorText);
}
