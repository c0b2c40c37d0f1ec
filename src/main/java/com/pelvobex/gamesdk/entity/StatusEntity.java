/*
 * Reads the integer status from an API response's data object, but only when the base ApiResponse
 * reports success; otherwise status stays 0.
 */
package com.pelvobex.gamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusEntity extends ApiResponse {
    public static final String KEY_STATUS = "status";
    public static final int STATUS_OK = 1;

    private int status;

    public StatusEntity(final JSONObject json) {
        super(json);

        fromJson(json);
    }

    @Override
    public void fromJson(final JSONObject json) {
        super.fromJson(json);

        if(isSuccess()) {
            final JSONObject data = getData(json);
            try {
                // A missing or non-numeric status is printed and leaves the field unchanged.
                status = data.getInt(KEY_STATUS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
