/*
 * Keeps the "data" object of a reply after the base class parses it, and answers string lookups on
 * it with "" in place of null or missing values.
 */
package com.pelvobex.zssdk.entity;

import com.pelvobex.gamesdk.entity.ApiResponse;

import org.json.JSONObject;

/**
 * A reply whose "data" object is read on demand and carries "continue" ("1" goes on).
 */
public class DataResultEntity extends ApiResponse {

	// No initializer: fromJson runs inside the super constructor, and an initializer would reset
	// the parsed value afterwards.
	private JSONObject data;

	public DataResultEntity(JSONObject json) {
		super(json);
	}

	@Override
	public void fromJson(JSONObject json) {
		super.fromJson(json);
		data = getData(json);
	}

	/**
	 * "" when the reply has no data or no such key.
	 */
	protected String getDataString(String key) {
		return data == null ? "" : data.optString(key);
	}

	/**
	 * "1"继续，其它（包括缺少）不继续
	 */
	public boolean isContinue() {
		// optString turns a number into text, so both "continue":"1" and "continue":1 give true,
		// while "0" or an absent key give false.
		return "1".equals(getDataString("continue"));
	}
}
