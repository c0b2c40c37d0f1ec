/*
 * Reads the valid string from an API response's data object after the base parsing; isValid is
 * true only for the exact text "1".
 */
package com.pelvobex.gamesdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidEntity extends ApiResponse {
    public static final String KEY_VALID = "valid";
    private String valid;

    public ValidEntity() {
        valid = "";
    }

    public ValidEntity(final JSONObject json) {
        super(json);
        // Set to "" first so that when valid is missing and getString throws, isValid still
        // returns false.
        valid = "";

        fromJson(json);
    }

    @Override
    public void fromJson(final JSONObject json) {
        super.fromJson(json);

        final JSONObject data = getData(json);
        try {
            valid = data.getString(KEY_VALID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getValid() {
        return valid;
    }

    public Boolean isValid() {
        return "1".equals(valid);
    }
}
