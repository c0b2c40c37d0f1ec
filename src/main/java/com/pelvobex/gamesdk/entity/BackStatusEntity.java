/*
 * Reads the integer back_status from an API response's data object after the base ApiResponse
 * parsing; isBackStatus is true only when it equals 1.
 */
package com.pelvobex.gamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BackStatusEntity extends ApiResponse {
    public final int version = 1;

    public static final String KEY_BACK_STATUS = "back_status";
    private int backStatus;

    public BackStatusEntity() {
        super();
    }

    public BackStatusEntity(final JSONObject json) {
        super(json);

        fromJson(json);
    }

    @Override
    public void fromJson(final JSONObject json) {
        super.fromJson(json);

        final JSONObject data = getData(json);
        try {
            // A missing or non-numeric back_status makes getInt throw; the trace is printed and
            // backStatus keeps its old value.
            backStatus = data.getInt(KEY_BACK_STATUS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getBackStatus() {
        return backStatus;
    }

    public Boolean isBackStatus() {
        return getBackStatus() == 1 ? true : false;
    }
}
