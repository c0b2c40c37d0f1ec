/*
 * Holds the shared envelope of a server reply: an integer result, a description and a dialog flag.
 * fromJson parses these fields and toJson writes them back. Subclasses override fromJson to read
 * their own fields from the nested data object through getData. Because the JSONObject constructor
 * calls fromJson, those overrides run before the subclass's field initializers and constructor
 * body.
 */
package com.pelvobex.gamesdk.entity;

import com.pelvobex.gamesdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse extends JsonEntity{

	public static final String KEY_RESULT="result";
	public static final String KEY_DESC="desc";
	public static final String KEY_DIALOG="dialog";
	public static final String KEY_DATA="data";
	
	private int result;
	private String desc;
	private int dialog;
	
	/**
	 * Yields null when data is absent or is not an object, and also when jsonObject is null,
	 * because that exception is swallowed.
	 */
	public JSONObject getData(JSONObject jsonObject) {
		JSONObject data = null;
		try {
			data = jsonObject.optJSONObject(KEY_DATA);
		} catch (Exception e) {
		}
		return data;
	}
	
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getDialog() {
		return dialog;
	}
	public void setDialog(int dialog) {
		this.dialog = dialog;
	}
	
	
	public ApiResponse() {
		super();
	}

	public ApiResponse(int result, String desc) {
		super();
		this.result = result;
		this.desc = desc;
	}
	
	public ApiResponse(int result, String desc, int dialog) {
		super();
		this.result = result;
		this.desc = desc;
		this.dialog = dialog;
	}

	public ApiResponse(JSONObject jsonObject) {
		fromJson(jsonObject);
	}
	
	/**
	 * Malformed JSON is only printed, and every field keeps its default.
	 */
	public ApiResponse(String jsonString){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			fromJson(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put(KEY_RESULT, this.result).put(KEY_DESC, this.desc).put(KEY_DIALOG, this.dialog);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		if (CommonUtil.isNotEmpty(jsonObject)) {
			this.result = jsonObject.optInt(KEY_RESULT);
			this.desc = jsonObject.optString(KEY_DESC);
			this.dialog = jsonObject.optInt(KEY_DIALOG);
		}
	}

	/**
	 * Only a result of exactly 1 succeeds, and a missing result key reads as 0 and fails.
	 */
	public boolean isSuccess(){
		return getResult()==1;
	}
	
	public boolean isDialog(){
		return getDialog()==1;
	}
	
}
